/*
 * Holds int resource identifiers in nested holder classes, plus Styleable, whose int arrays list
 * identifiers and whose INDEX constants name positions in those arrays. No code runs here. Each
 * holder has a private constructor, so it is never instantiated. Every int field is a compile-time
 * constant that Java inlines into any class reading it, so a changed value takes effect only when
 * those classes are recompiled. Within each holder the values rise with the numbered names, and
 * all values in one holder share the same leading hex digits.
 */
package app.appcheck;

/**
 * Final with a private constructor, so the class serves only as a namespace for its nested
 * holders.
 */
public final class AppCheckResources {
    private AppCheckResources() {
    }
    /**
     * Attribute identifiers. Several reappear inside the Styleable arrays as repeated literals
     * rather than as references to these fields, so changing one here leaves the matching array
     * entry unchanged.
     */
    public static final class Attr {
        private Attr() {}
        /**
         * ATTR_1 is also the fourth entry of Styleable.ATTRS_1.
         */
        public static final int ATTR_1 = 0x7f04002f;
        public static final int ATTR_2 = 0x7f0400a5;
        public static final int ATTR_3 = 0x7f0400d7;
        public static final int ATTR_4 = 0x7f0400f9;
        public static final int ATTR_5 = 0x7f040115;
        public static final int ATTR_6 = 0x7f040188;
        /**
         * ATTR_7 through ATTR_12 run without gaps and make up the first six entries of
         * Styleable.ATTRS_4.
         */
        public static final int ATTR_7 = 0x7f04018a;
        public static final int ATTR_8 = 0x7f04018b;
        public static final int ATTR_9 = 0x7f04018c;
        public static final int ATTR_10 = 0x7f04018d;
        public static final int ATTR_11 = 0x7f04018e;
        public static final int ATTR_12 = 0x7f04018f;
        public static final int ATTR_13 = 0x7f040191;
        public static final int ATTR_14 = 0x7f040192;
        public static final int ATTR_15 = 0x7f040193;
        public static final int ATTR_16 = 0x7f0401b7;
        public static final int ATTR_17 = 0x7f0401b8;
        public static final int ATTR_18 = 0x7f0401d8;
        public static final int ATTR_19 = 0x7f0401e0;
        public static final int ATTR_20 = 0x7f0401e1;
        public static final int ATTR_21 = 0x7f0401e3;
        public static final int ATTR_22 = 0x7f040214;
        public static final int ATTR_23 = 0x7f04021f;
        public static final int ATTR_24 = 0x7f040220;
        public static final int ATTR_25 = 0x7f04030e;
        public static final int ATTR_26 = 0x7f040362;
        public static final int ATTR_27 = 0x7f0403f5;
    }

    /**
     * Fifteen identifiers. COLOR_1 to COLOR_11 are consecutive, after which the values jump, so
     * the number in a name is not an offset from COLOR_1.
     */
    public static final class Color {
        private Color() {}
        public static final int COLOR_1 = 0x7f060063;
        public static final int COLOR_2 = 0x7f060064;
        public static final int COLOR_3 = 0x7f060065;
        public static final int COLOR_4 = 0x7f060066;
        public static final int COLOR_5 = 0x7f060067;
        public static final int COLOR_6 = 0x7f060068;
        public static final int COLOR_7 = 0x7f060069;
        public static final int COLOR_8 = 0x7f06006a;
        public static final int COLOR_9 = 0x7f06006b;
        public static final int COLOR_10 = 0x7f06006c;
        public static final int COLOR_11 = 0x7f06006d;
        public static final int COLOR_12 = 0x7f0600e1;
        public static final int COLOR_13 = 0x7f0600e2;
        public static final int COLOR_14 = 0x7f0600fe;
        public static final int COLOR_15 = 0x7f060100;
    }

    /**
     * Identifiers in two consecutive blocks: DIMEN_1 to DIMEN_7, then DIMEN_8 to DIMEN_22 starting
     * at a much higher value.
     */
    public static final class Dimen {
        private Dimen() {}
        public static final int DIMEN_1 = 0x7f07006d;
        public static final int DIMEN_2 = 0x7f07006e;
        public static final int DIMEN_3 = 0x7f07006f;
        public static final int DIMEN_4 = 0x7f070070;
        public static final int DIMEN_5 = 0x7f070071;
        public static final int DIMEN_6 = 0x7f070072;
        public static final int DIMEN_7 = 0x7f070073;
        public static final int DIMEN_8 = 0x7f070147;
        public static final int DIMEN_9 = 0x7f070148;
        public static final int DIMEN_10 = 0x7f070149;
        public static final int DIMEN_11 = 0x7f07014a;
        public static final int DIMEN_12 = 0x7f07014b;
        public static final int DIMEN_13 = 0x7f07014c;
        public static final int DIMEN_14 = 0x7f07014d;
        public static final int DIMEN_15 = 0x7f07014e;
        public static final int DIMEN_16 = 0x7f07014f;
        public static final int DIMEN_17 = 0x7f070150;
        public static final int DIMEN_18 = 0x7f070151;
        public static final int DIMEN_19 = 0x7f070152;
        public static final int DIMEN_20 = 0x7f070153;
        public static final int DIMEN_21 = 0x7f070154;
        public static final int DIMEN_22 = 0x7f070155;
    }

    /**
     * DRAWABLE_1 to DRAWABLE_19 are consecutive, DRAWABLE_20 and DRAWABLE_21 form an adjacent
     * pair, and DRAWABLE_22 to DRAWABLE_33 are consecutive again.
     */
    public static final class Drawable {
        private Drawable() {}
        public static final int DRAWABLE_1 = 0x7f08007f;
        public static final int DRAWABLE_2 = 0x7f080080;
        public static final int DRAWABLE_3 = 0x7f080081;
        public static final int DRAWABLE_4 = 0x7f080082;
        public static final int DRAWABLE_5 = 0x7f080083;
        public static final int DRAWABLE_6 = 0x7f080084;
        public static final int DRAWABLE_7 = 0x7f080085;
        public static final int DRAWABLE_8 = 0x7f080086;
        public static final int DRAWABLE_9 = 0x7f080087;
        public static final int DRAWABLE_10 = 0x7f080088;
        public static final int DRAWABLE_11 = 0x7f080089;
        public static final int DRAWABLE_12 = 0x7f08008a;
        public static final int DRAWABLE_13 = 0x7f08008b;
        public static final int DRAWABLE_14 = 0x7f08008c;
        public static final int DRAWABLE_15 = 0x7f08008d;
        public static final int DRAWABLE_16 = 0x7f08008e;
        public static final int DRAWABLE_17 = 0x7f08008f;
        public static final int DRAWABLE_18 = 0x7f080090;
        public static final int DRAWABLE_19 = 0x7f080091;
        public static final int DRAWABLE_20 = 0x7f0800e9;
        public static final int DRAWABLE_21 = 0x7f0800ea;
        public static final int DRAWABLE_22 = 0x7f0801a2;
        public static final int DRAWABLE_23 = 0x7f0801a3;
        public static final int DRAWABLE_24 = 0x7f0801a4;
        public static final int DRAWABLE_25 = 0x7f0801a5;
        public static final int DRAWABLE_26 = 0x7f0801a6;
        public static final int DRAWABLE_27 = 0x7f0801a7;
        public static final int DRAWABLE_28 = 0x7f0801a8;
        public static final int DRAWABLE_29 = 0x7f0801a9;
        public static final int DRAWABLE_30 = 0x7f0801aa;
        public static final int DRAWABLE_31 = 0x7f0801ab;
        public static final int DRAWABLE_32 = 0x7f0801ac;
        public static final int DRAWABLE_33 = 0x7f0801ad;
    }

    /**
     * Eighty-two identifiers. ID_1 to ID_33 are consecutive, but from ID_34 on the values skip:
     * ID_35 is 2 above ID_34, and ID_36 is 3 above ID_35.
     */
    public static final class Id {
        private Id() {}
        public static final int ID_1 = 0x7f0a000d;
        public static final int ID_2 = 0x7f0a000e;
        public static final int ID_3 = 0x7f0a000f;
        public static final int ID_4 = 0x7f0a0010;
        public static final int ID_5 = 0x7f0a0011;
        public static final int ID_6 = 0x7f0a0012;
        public static final int ID_7 = 0x7f0a0013;
        public static final int ID_8 = 0x7f0a0014;
        public static final int ID_9 = 0x7f0a0015;
        public static final int ID_10 = 0x7f0a0016;
        public static final int ID_11 = 0x7f0a0017;
        public static final int ID_12 = 0x7f0a0018;
        public static final int ID_13 = 0x7f0a0019;
        public static final int ID_14 = 0x7f0a001a;
        public static final int ID_15 = 0x7f0a001b;
        public static final int ID_16 = 0x7f0a001c;
        public static final int ID_17 = 0x7f0a001d;
        public static final int ID_18 = 0x7f0a001e;
        public static final int ID_19 = 0x7f0a001f;
        public static final int ID_20 = 0x7f0a0020;
        public static final int ID_21 = 0x7f0a0021;
        public static final int ID_22 = 0x7f0a0022;
        public static final int ID_23 = 0x7f0a0023;
        public static final int ID_24 = 0x7f0a0024;
        public static final int ID_25 = 0x7f0a0025;
        public static final int ID_26 = 0x7f0a0026;
        public static final int ID_27 = 0x7f0a0027;
        public static final int ID_28 = 0x7f0a0028;
        public static final int ID_29 = 0x7f0a0029;
        public static final int ID_30 = 0x7f0a002a;
        public static final int ID_31 = 0x7f0a002b;
        public static final int ID_32 = 0x7f0a002c;
        public static final int ID_33 = 0x7f0a002d;
        public static final int ID_34 = 0x7f0a0040;
        public static final int ID_35 = 0x7f0a0042;
        public static final int ID_36 = 0x7f0a0045;
        public static final int ID_37 = 0x7f0a004f;
        public static final int ID_38 = 0x7f0a0050;
        public static final int ID_39 = 0x7f0a0053;
        public static final int ID_40 = 0x7f0a0054;
        public static final int ID_41 = 0x7f0a0067;
        public static final int ID_42 = 0x7f0a006a;
        public static final int ID_43 = 0x7f0a0075;
        public static final int ID_44 = 0x7f0a0076;
        public static final int ID_45 = 0x7f0a009f;
        public static final int ID_46 = 0x7f0a00b3;
        public static final int ID_47 = 0x7f0a00c1;
        public static final int ID_48 = 0x7f0a00dd;
        public static final int ID_49 = 0x7f0a012e;
        public static final int ID_50 = 0x7f0a014e;
        public static final int ID_51 = 0x7f0a014f;
        public static final int ID_52 = 0x7f0a0150;
        public static final int ID_53 = 0x7f0a0167;
        public static final int ID_54 = 0x7f0a016b;
        public static final int ID_55 = 0x7f0a017c;
        public static final int ID_56 = 0x7f0a017e;
        public static final int ID_57 = 0x7f0a017f;
        public static final int ID_58 = 0x7f0a0180;
        public static final int ID_59 = 0x7f0a01b9;
        public static final int ID_60 = 0x7f0a01ba;
        public static final int ID_61 = 0x7f0a01bc;
        public static final int ID_62 = 0x7f0a01bd;
        public static final int ID_63 = 0x7f0a01be;
        public static final int ID_64 = 0x7f0a01f3;
        public static final int ID_65 = 0x7f0a01f4;
        public static final int ID_66 = 0x7f0a01f5;
        public static final int ID_67 = 0x7f0a0241;
        public static final int ID_68 = 0x7f0a0242;
        public static final int ID_69 = 0x7f0a0255;
        public static final int ID_70 = 0x7f0a0256;
        public static final int ID_71 = 0x7f0a0257;
        public static final int ID_72 = 0x7f0a0258;
        public static final int ID_73 = 0x7f0a025c;
        public static final int ID_74 = 0x7f0a025e;
        public static final int ID_75 = 0x7f0a025f;
        public static final int ID_76 = 0x7f0a0260;
        public static final int ID_77 = 0x7f0a0262;
        public static final int ID_78 = 0x7f0a0265;
        public static final int ID_79 = 0x7f0a027a;
        public static final int ID_80 = 0x7f0a027c;
        public static final int ID_81 = 0x7f0a0281;
        public static final int ID_82 = 0x7f0a02a8;
    }

    /**
     * Two identifiers that are not adjacent in value.
     */
    public static final class Layout {
        private Layout() {}
        public static final int LAYOUT_1 = 0x7f0b000a;
        public static final int LAYOUT_2 = 0x7f0b0012;
    }

    /**
     * Seven identifiers. Only MENU_2/MENU_3, MENU_4/MENU_5 and MENU_6/MENU_7 are adjacent pairs,
     * and MENU_1 stands well below the rest.
     */
    public static final class Menu {
        private Menu() {}
        public static final int MENU_1 = 0x7f0d0035;
        public static final int MENU_2 = 0x7f0d0085;
        public static final int MENU_3 = 0x7f0d0086;
        public static final int MENU_4 = 0x7f0d008d;
        public static final int MENU_5 = 0x7f0d008e;
        public static final int MENU_6 = 0x7f0d0092;
        public static final int MENU_7 = 0x7f0d0093;
    }

    public static final class Plurals {
        private Plurals() {}
        public static final int PLURALS_1 = 0x7f110007;
    }

    /**
     * STRING_1 to STRING_18 are consecutive, and STRING_19 stands apart well above them.
     */
    public static final class Strings {
        private Strings() {}
        public static final int STRING_1 = 0x7f120046;
        public static final int STRING_2 = 0x7f120047;
        public static final int STRING_3 = 0x7f120048;
        public static final int STRING_4 = 0x7f120049;
        public static final int STRING_5 = 0x7f12004a;
        public static final int STRING_6 = 0x7f12004b;
        public static final int STRING_7 = 0x7f12004c;
        public static final int STRING_8 = 0x7f12004d;
        public static final int STRING_9 = 0x7f12004e;
        public static final int STRING_10 = 0x7f12004f;
        public static final int STRING_11 = 0x7f120050;
        public static final int STRING_12 = 0x7f120051;
        public static final int STRING_13 = 0x7f120052;
        public static final int STRING_14 = 0x7f120053;
        public static final int STRING_15 = 0x7f120054;
        public static final int STRING_16 = 0x7f120055;
        public static final int STRING_17 = 0x7f120056;
        public static final int STRING_18 = 0x7f120057;
        public static final int STRING_19 = 0x7f120174;
    }

    /**
     * Ascending but with gaps: STYLE_2 to STYLE_3 skips one value, and STYLE_5 to STYLE_6 jumps
     * far.
     */
    public static final class Styles {
        private Styles() {}
        public static final int STYLE_1 = 0x7f130140;
        public static final int STYLE_2 = 0x7f130141;
        public static final int STYLE_3 = 0x7f130143;
        public static final int STYLE_4 = 0x7f130146;
        public static final int STYLE_5 = 0x7f130148;
        public static final int STYLE_6 = 0x7f1301f8;
        public static final int STYLE_7 = 0x7f1301f9;
        public static final int STYLE_8 = 0x7f130230;
    }

    /**
     * Pairs int arrays of identifiers with INDEX constants naming positions in them. The names
     * give no link between an index and its array, and the index values restart at 0 for each run.
     */
    public static final class Styleable {
        /**
         * INDEX_1 to INDEX_10 count 0 to 9. Index 9 is in range only for ATTRS_5 and ATTRS_6, the
         * arrays with at least ten entries.
         */
        public static final int INDEX_1 = 0;
        public static final int INDEX_2 = 1;
        public static final int INDEX_3 = 2;
        public static final int INDEX_4 = 3;
        public static final int INDEX_5 = 4;
        public static final int INDEX_6 = 5;
        public static final int INDEX_7 = 6;
        public static final int INDEX_8 = 7;
        public static final int INDEX_9 = 8;
        public static final int INDEX_10 = 9;
        /**
         * INDEX_11 to INDEX_22 count 0 to 11. Index 11 is in range only for ATTRS_6, the sole
         * twelve-entry array.
         */
        public static final int INDEX_11 = 0;
        public static final int INDEX_12 = 1;
        public static final int INDEX_13 = 2;
        public static final int INDEX_14 = 3;
        public static final int INDEX_15 = 4;
        public static final int INDEX_16 = 5;
        public static final int INDEX_17 = 6;
        public static final int INDEX_18 = 7;
        public static final int INDEX_19 = 8;
        public static final int INDEX_20 = 9;
        public static final int INDEX_21 = 10;
        public static final int INDEX_22 = 11;
        /**
         * INDEX_23 and INDEX_24 form a two-slot run, 0 and 1.
         */
        public static final int INDEX_23 = 0;
        public static final int INDEX_24 = 1;
        /**
         * INDEX_25 to INDEX_30 give each of 0, 1 and 2 twice, so neighbouring names need not point
         * at different slots. INDEX_31 and INDEX_32 then continue with 3 and 4.
         */
        public static final int INDEX_25 = 0;
        public static final int INDEX_26 = 0;
        public static final int INDEX_27 = 1;
        public static final int INDEX_28 = 1;
        public static final int INDEX_29 = 2;
        public static final int INDEX_30 = 2;
        public static final int INDEX_31 = 3;
        public static final int INDEX_32 = 4;
        /**
         * INDEX_33 to INDEX_35 count 0 to 2, then INDEX_36 and INDEX_37 count 0 to 1.
         */
        public static final int INDEX_33 = 0;
        public static final int INDEX_34 = 1;
        public static final int INDEX_35 = 2;
        public static final int INDEX_36 = 0;
        public static final int INDEX_37 = 1;
        /**
         * INDEX_38 to INDEX_44 and INDEX_45 to INDEX_51 each count 0 to 6. That is seven slots,
         * the length of both ATTRS_3 and ATTRS_4.
         */
        public static final int INDEX_38 = 0;
        public static final int INDEX_39 = 1;
        public static final int INDEX_40 = 2;
        public static final int INDEX_41 = 3;
        public static final int INDEX_42 = 4;
        public static final int INDEX_43 = 5;
        public static final int INDEX_44 = 6;
        public static final int INDEX_45 = 0;
        public static final int INDEX_46 = 1;
        public static final int INDEX_47 = 2;
        public static final int INDEX_48 = 3;
        public static final int INDEX_49 = 4;
        public static final int INDEX_50 = 5;
        public static final int INDEX_51 = 6;
        /**
         * Entries ascend, as in every array here, with the 0x0101-prefixed values first, and
         * ATTR_1 sits at position 3. Inserting an entry shifts every later position, so any index
         * constant aimed past it must change too.
         */
        public static final int[] ATTRS_1 = { 0x010101a5, 0x0101031f, 0x01010647, 0x7f04002f, 0x7f0401d9 };
        /**
         * Holds ATTR_18 and ATTR_26, in that order.
         */
        public static final int[] ATTRS_2 = { 0x7f0401d8, 0x7f040362 };
        /**
         * Holds ATTR_19 to ATTR_24 at positions 1 to 6, after one 0x0101-prefixed value.
         */
        public static final int[] ATTRS_3 = { 0x010100b3, 0x7f0401e0, 0x7f0401e1, 0x7f0401e3, 0x7f040214, 0x7f04021f, 0x7f040220 };
        /**
         * Positions 0 to 5 hold ATTR_7 to ATTR_12. The last value lies between ATTR_12 and ATTR_13
         * and matches no Attr constant.
         */
        public static final int[] ATTRS_4 = { 0x7f04018a, 0x7f04018b, 0x7f04018c, 0x7f04018d, 0x7f04018e, 0x7f04018f, 0x7f040190 };
        /**
         * Five 0x0101-prefixed values come first, then ATTR_6, ATTR_13, ATTR_14, ATTR_15 and
         * ATTR_27 at positions 5 to 9.
         */
        public static final int[] ATTRS_5 = { 0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f040188, 0x7f040191, 0x7f040192, 0x7f040193, 0x7f0403f5 };
        /**
         * All twelve entries carry the 0x0101 prefix, so none matches an Attr constant.
         */
        public static final int[] ATTRS_6 = { 0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513 };
        /**
         * Starts with the same value as ATTRS_1, followed by one more 0x0101-prefixed value.
         */
        public static final int[] ATTRS_7 = { 0x010101a5, 0x01010514 };
        /**
         * Holds ATTR_3, ATTR_16 and ATTR_17.
         */
        public static final int[] ATTRS_8 = { 0x7f0400d7, 0x7f0401b7, 0x7f0401b8 };
        /**
         * Holds ATTR_2, ATTR_4 and ATTR_25.
         */
        public static final int[] ATTRS_9 = { 0x7f0400a5, 0x7f0400f9, 0x7f04030e };

        /**
         * Keeps Styleable from being instantiated, like the other holders.
         */
        private Styleable() {}
    }
}
