/*
 * Holds int resource identifiers grouped into nested holder classes, each with a private
 * constructor so none can be instantiated. All are compile-time constants, inlined into any class
 * that reads them, so edits need those classes recompiled.
 */
package app.res;

public final class AppResources {
    private AppResources() {
    }

    public static final class Drawables {
        private Drawables() {}
        public static final int DRAWABLE_1 = 0x7f020003;
        public static final int DRAWABLE_2 = 0x7f020004;
        public static final int DRAWABLE_3 = 0x7f020005;
        public static final int DRAWABLE_4 = 0x7f020006;
        public static final int DRAWABLE_5 = 0x7f020007;
        public static final int DRAWABLE_6 = 0x7f020008;
    }

    public static final class Ids {
        private Ids() {}
        public static final int ID_1 = 0x7f0a012f;
        public static final int ID_2 = 0x7f0a0234;
        public static final int ID_3 = 0x7f0a02a3;
    }

    public static final class Styleables {
        private Styleables() {}
        public static final int INDEX_1 = 0;
        public static final int INDEX_2 = 1;
        public static final int INDEX_3 = 2;
        public static final int INDEX_4 = 0;
        public static final int INDEX_5 = 1;
        /**
         * Both arrays ascend and start with the same value, and ATTRS_2 is ATTRS_1 without its
         * middle entry. INDEX_1 to INDEX_3 count 0 to 2 and INDEX_4 to INDEX_5 count 0 to 1,
         * matching the two array lengths.
         */
        public static final int[] ATTRS_1 = { 0x01010003, 0x010100d0, 0x010100d1 };
        public static final int[] ATTRS_2 = { 0x01010003, 0x010100d1 };
    }

    public static final class Integers {
        private Integers() {}
        public static final int INTEGER_1 = 0x7f01001d;
    }
}
