/*
 * Holds integer identifiers grouped by kind in nested holder classes, plus int arrays of attribute
 * identifiers and small index values. Nothing here computes anything. Values set inline are
 * compile-time constants, which the compiler copies into calling code. Values assigned in the
 * static blocks are read at run time, and the first such read initializes their nested class. Each
 * class has a private constructor, so it is used only through its static fields.
 */
package app.resource;

public final class AppResources {
    private AppResources() {}

    /**
     * Drawable identifiers. Fields 01, 03, 05 and 14 have no initializer and are set in the static
     * block below, so they are plain static reads rather than constants. The others are constants,
     * and callers keep an old number until they are recompiled.
     */
    public static final class DrawableIds {
        private DrawableIds() {}
        /**
         * Blank final: the compiler demands exactly one assignment, made in the static block, and
         * the field cannot be a switch case label the way drawableId02 can.
         */
        public static final int drawableId01;
        public static final int drawableId02 = 2131230982;
        public static final int drawableId03;
        public static final int drawableId04 = 2131230984;
        public static final int drawableId05;
        public static final int drawableId06 = 2131230986;
        /**
         * A second consecutive run starts here, 2131231138 through 2131231149, with drawableId14
         * (2131231145) filled in by the static block.
         */
        public static final int drawableId07 = 2131231138;
        public static final int drawableId08 = 2131231139;
        public static final int drawableId09 = 2131231140;
        public static final int drawableId10 = 2131231141;
        public static final int drawableId11 = 2131231142;
        public static final int drawableId12 = 2131231143;
        public static final int drawableId13 = 2131231144;
        public static final int drawableId14;
        public static final int drawableId15 = 2131231146;
        public static final int drawableId16 = 2131231147;
        public static final int drawableId17 = 2131231148;
        public static final int drawableId18 = 2131231149;

        static {
            // These interleave with the inline values: 2131230981 here, 2131230982 on drawableId02
            // and 2131230983 for drawableId03. Fields 01 to 06 therefore form one consecutive run.
            drawableId01 = 2131230981;
            drawableId03 = 2131230983;
            drawableId05 = 2131230985;
            drawableId14 = 2131231145;
        }
    }

    /**
     * Style identifiers, all initialized inline and so all compile-time constants; the values
     * ascend but skip numbers, for example 2131951937 then 2131951939.
     */
    public static final class StyleIds {
        private StyleIds() {}
        public static final int styleId01 = 2131951936;
        public static final int styleId02 = 2131951937;
        public static final int styleId03 = 2131951939;
        public static final int styleId04 = 2131951942;
        public static final int styleId05 = 2131951944;
        public static final int styleId06 = 2131952120;
        public static final int styleId07 = 2131952121;
    }

    /**
     * Layout identifiers; layoutId02 to 04 get their values in the static block, so only 01 and 05
     * to 07 can be used as constant expressions.
     */
    public static final class LayoutIds {
        private LayoutIds() {}
        public static final int layoutId01 = 2131558453;
        public static final int layoutId02;
        public static final int layoutId03;
        public static final int layoutId04;
        public static final int layoutId05 = 2131558542;
        public static final int layoutId06 = 2131558546;
        public static final int layoutId07 = 2131558547;

        static {
            layoutId02 = 2131558533;
            layoutId03 = 2131558534;
            layoutId04 = 2131558541;
        }
    }

    /**
     * Dimension identifiers in two ascending runs, each mixing inline and static-block
     * assignments: dimenId01 to 07 cover 2131165293 to 2131165299, and dimenId08 to 22 cover
     * 2131165511 to 2131165525.
     */
    public static final class DimenIds {
        private DimenIds() {}
        public static final int dimenId01 = 2131165293;
        public static final int dimenId02 = 2131165294;
        public static final int dimenId03 = 2131165295;
        public static final int dimenId04 = 2131165296;
        public static final int dimenId05 = 2131165297;
        public static final int dimenId06;
        public static final int dimenId07;
        public static final int dimenId08 = 2131165511;
        public static final int dimenId09 = 2131165512;
        public static final int dimenId10;
        public static final int dimenId11 = 2131165514;
        public static final int dimenId12 = 2131165515;
        public static final int dimenId13;
        public static final int dimenId14 = 2131165517;
        public static final int dimenId15 = 2131165518;
        public static final int dimenId16;
        public static final int dimenId17 = 2131165520;
        public static final int dimenId18;
        public static final int dimenId19;
        public static final int dimenId20;
        public static final int dimenId21;
        public static final int dimenId22;

        static {
            // Only fields declared without an initializer may be assigned here, because a final
            // field takes exactly one assignment; assigning an inline-initialized one fails to
            // compile.
            dimenId06 = 2131165298;
            dimenId07 = 2131165299;
            dimenId10 = 2131165513;
            dimenId13 = 2131165516;
            dimenId16 = 2131165519;
            dimenId18 = 2131165521;
            dimenId19 = 2131165522;
            dimenId20 = 2131165523;
            dimenId21 = 2131165524;
            dimenId22 = 2131165525;
        }
    }

    /**
     * View identifiers. Only viewId13, 14, 16, 17, 19, 21, 24, 25 and 52 are set inline; the rest
     * come from the static block. Field numbers do not follow value order: viewId27 holds
     * 2131361805, below viewId01's 2131361831.
     */
    public static final class ViewIds {
        private ViewIds() {}
        public static final int viewId01;
        public static final int viewId02;
        public static final int viewId03;
        public static final int viewId04;
        public static final int viewId05;
        public static final int viewId06;
        public static final int viewId07;
        public static final int viewId08;
        public static final int viewId09;
        public static final int viewId10;
        public static final int viewId11;
        public static final int viewId12;
        public static final int viewId13 = 2131361895;
        public static final int viewId14 = 2131361909;
        public static final int viewId15;
        public static final int viewId16 = 2131361985;
        public static final int viewId17 = 2131362094;
        public static final int viewId18;
        public static final int viewId19 = 2131362127;
        public static final int viewId20;
        public static final int viewId21 = 2131362155;
        public static final int viewId22;
        public static final int viewId23;
        public static final int viewId24 = 2131362234;
        public static final int viewId25 = 2131362236;
        public static final int viewId26;
        public static final int viewId27;
        public static final int viewId28;
        public static final int viewId29;
        public static final int viewId30;
        public static final int viewId31;
        public static final int viewId32;
        public static final int viewId33;
        public static final int viewId34;
        public static final int viewId35;
        public static final int viewId36;
        public static final int viewId37;
        public static final int viewId38;
        public static final int viewId39;
        public static final int viewId40;
        public static final int viewId41;
        public static final int viewId42;
        public static final int viewId43;
        public static final int viewId44;
        public static final int viewId45;
        public static final int viewId46;
        public static final int viewId47;
        public static final int viewId48;
        public static final int viewId49;
        public static final int viewId50;
        public static final int viewId51;
        /**
         * viewId52 (2131362398) is the one inline value in this stretch; it fits between viewId50
         * (2131362397) and viewId54 (2131362399) in the even-numbered run set below.
         */
        public static final int viewId52 = 2131362398;
        public static final int viewId53;
        public static final int viewId54;
        public static final int viewId55;
        public static final int viewId56;
        public static final int viewId57;
        public static final int viewId58;
        public static final int viewId59;
        public static final int viewId60;
        public static final int viewId61;
        public static final int viewId62;
        public static final int viewId63;
        public static final int viewId64;
        public static final int viewId65;
        public static final int viewId66;
        public static final int viewId67;
        public static final int viewId68;
        public static final int viewId69;
        public static final int viewId70;
        public static final int viewId71;
        public static final int viewId72;

        static {
            // viewId01 to 07 take 2131361831 to 2131361837, continuing straight after viewId72's
            // 2131361830.
            viewId01 = 2131361831;
            viewId02 = 2131361832;
            viewId03 = 2131361833;
            viewId04 = 2131361834;
            viewId05 = 2131361835;
            viewId06 = 2131361836;
            viewId07 = 2131361837;
            viewId08 = 2131361856;
            viewId09 = 2131361858;
            viewId10 = 2131361861;
            viewId11 = 2131361871;
            viewId12 = 2131361872;
            viewId15 = 2131361951;
            viewId18 = 2131362126;
            viewId20 = 2131362151;
            viewId22 = 2131362175;
            viewId23 = 2131362176;
            viewId26 = 2131362237;
            // From viewId27 to viewId66 the assignments alternate. Odd-numbered fields climb by
            // one from 2131361805. Even-numbered fields climb from 2131362238 with gaps, for
            // example viewId60 at 2131362402 then viewId62 at 2131362405.
            viewId27 = 2131361805;
            viewId28 = 2131362238;
            viewId29 = 2131361806;
            viewId30 = 2131362292;
            viewId31 = 2131361807;
            viewId32 = 2131362293;
            viewId33 = 2131361808;
            viewId34 = 2131362389;
            viewId35 = 2131361809;
            viewId36 = 2131362390;
            viewId37 = 2131361810;
            viewId38 = 2131362391;
            viewId39 = 2131361811;
            viewId40 = 2131362392;
            viewId41 = 2131361812;
            viewId42 = 2131362393;
            viewId43 = 2131361813;
            viewId44 = 2131362394;
            viewId45 = 2131361814;
            viewId46 = 2131362395;
            viewId47 = 2131361815;
            viewId48 = 2131362396;
            viewId49 = 2131361816;
            viewId50 = 2131362397;
            viewId51 = 2131361817;
            viewId53 = 2131361818;
            viewId54 = 2131362399;
            viewId55 = 2131361819;
            viewId56 = 2131362400;
            viewId57 = 2131361820;
            viewId58 = 2131362401;
            viewId59 = 2131361821;
            viewId60 = 2131362402;
            viewId61 = 2131361822;
            viewId62 = 2131362405;
            viewId63 = 2131361823;
            viewId64 = 2131362426;
            viewId65 = 2131361824;
            viewId66 = 2131362428;
            // The alternation stops here: viewId67 to 72 run consecutively from 2131361825 to
            // 2131361830.
            viewId67 = 2131361825;
            viewId68 = 2131361826;
            viewId69 = 2131361827;
            viewId70 = 2131361828;
            viewId71 = 2131361829;
            viewId72 = 2131361830;
        }
    }

    /**
     * Boolean identifiers; boolId03 to 05 are assigned in the static block, so boolId05
     * (2131099873) and boolId06 (2131099874) are adjacent values set in different ways.
     */
    public static final class BoolIds {
        private BoolIds() {}
        public static final int boolId01 = 2131099677;
        public static final int boolId02 = 2131099678;
        public static final int boolId03;
        public static final int boolId04;
        public static final int boolId05;
        public static final int boolId06 = 2131099874;

        static {
            boolId03 = 2131099734;
            boolId04 = 2131099735;
            boolId05 = 2131099873;
        }
    }

    /**
     * A single identifier set in the static block, so reading integerId01 initializes this class
     * and the value is not copied into callers.
     */
    public static final class IntegerIds {
        private IntegerIds() {}
        public static final int integerId01;

        static {
            integerId01 = 2131427346;
        }
    }

    /**
     * Each int array lists attribute identifiers in ascending numeric order. The index fields hold
     * values from 0 to 11. Read as positions, each must stay below the length of the array it is
     * used with. Inserting or removing an array entry shifts every later position.
     */
    public static final class StyleableIds {
        private StyleableIds() {}
        /**
         * styleableIndexA01 and B02 are 8 and 9; only the ten-entry styleableArray05 and the
         * twelve-entry styleableArray06 are long enough for them. For example, position 8 of
         * styleableArray05 is 2130968979, the value of attrId12.
         */
        public static final int styleableIndexA01;
        public static final int styleableIndexB02;
        public static final int styleableIndexD03;
        public static final int styleableIndexE04;
        public static final int styleableIndexF05;
        public static final int styleableIndexG06;
        public static final int styleableIndexH07;
        public static final int styleableIndexI08;
        public static final int styleableIndexJ09;
        public static final int styleableIndexK10;
        public static final int styleableIndexL11;
        public static final int styleableIndexM12;
        public static final int styleableIndexN13;
        public static final int styleableIndexO14;
        public static final int styleableIndexQ15;
        public static final int styleableIndexR16;
        /**
         * Unlike the index fields around them, these two are initialized inline, so they are
         * compile-time constants and may appear as switch labels.
         */
        public static final int styleableConstB17 = 0;
        public static final int styleableConstC18 = 1;
        public static final int styleableIndexE19;
        public static final int styleableIndexF20;
        public static final int styleableIndexG21;
        public static final int styleableIndexH22;
        public static final int styleableIndexI23;
        public static final int styleableIndexK24;
        public static final int styleableIndexL25;
        public static final int styleableIndexM26;
        public static final int styleableIndexN27;
        public static final int styleableIndexO28;
        public static final int styleableIndexP29;
        public static final int styleableIndexQ30;
        public static final int styleableIndexS31;
        public static final int styleableIndexT32;
        public static final int styleableIndexU33;
        public static final int styleableIndexV34;
        public static final int styleableIndexW35;
        public static final int styleableIndexX36;
        public static final int styleableIndexY37;
        public static final int styleableIndexZ38;
        /**
         * Two entries, equal to attrId15 and attrId16 in that order.
         */
        public static final int[] styleableArray02 = new int[] {
                2130969324,
                2130969395,
        };
        /**
         * Five entries: three smaller values followed by attrId01 and attrId13. The first value,
         * 16843173, also opens styleableArray07.
         */
        public static final int[] styleableArray03 = new int[] {
                16843173,
                16843551,
                16844359,
                2130968623,
                2130969049,
        };
        /**
         * Seven consecutive values equal to attrId03 through attrId09, so position k holds
         * 2130968970 plus k.
         */
        public static final int[] styleableArray04 = new int[] {
                2130968970,
                2130968971,
                2130968972,
                2130968973,
                2130968974,
                2130968975,
                2130968976,
        };
        /**
         * Ten entries: five smaller values, then attrId02, attrId10, attrId11, attrId12 and
         * attrId17.
         */
        public static final int[] styleableArray05 = new int[] {
                16844082,
                16844083,
                16844095,
                16844143,
                16844144,
                2130968968,
                2130968977,
                2130968978,
                2130968979,
                2130969589,
        };
        /**
         * Twelve entries, none equal to an AttrIds constant. The run 0 to 11 given to D03 through
         * O14 spans exactly this many positions.
         */
        public static final int[] styleableArray06 = new int[] {
                16843165,
                16843166,
                16843169,
                16843170,
                16843171,
                16843172,
                16843265,
                16843275,
                16844048,
                16844049,
                16844050,
                16844051,
        };
        /**
         * Two entries; the first is shared with styleableArray03.
         */
        public static final int[] styleableArray07 = new int[] {
                16843173,
                16844052,
        };

        static {
            // Index values restart at 0 for each group: D03 to O14 count 0 to 11, and E19 to I23
            // count 0 to 4. Equal values, such as A01 and L11 (both 8), pick the same position in
            // any one array.
            styleableIndexA01 = 8;
            styleableIndexB02 = 9;
            styleableIndexD03 = 0;
            styleableIndexE04 = 1;
            styleableIndexF05 = 2;
            styleableIndexG06 = 3;
            styleableIndexH07 = 4;
            styleableIndexI08 = 5;
            styleableIndexJ09 = 6;
            styleableIndexK10 = 7;
            styleableIndexL11 = 8;
            styleableIndexM12 = 9;
            styleableIndexN13 = 10;
            styleableIndexO14 = 11;
            styleableIndexQ15 = 0;
            styleableIndexR16 = 1;
            styleableIndexE19 = 0;
            styleableIndexF20 = 1;
            styleableIndexG21 = 2;
            styleableIndexH22 = 3;
            styleableIndexI23 = 4;
            styleableIndexK24 = 0;
            styleableIndexL25 = 1;
            styleableIndexM26 = 2;
            styleableIndexN27 = 3;
            styleableIndexO28 = 4;
            styleableIndexP29 = 5;
            styleableIndexQ30 = 6;
            styleableIndexS31 = 0;
            styleableIndexT32 = 1;
            styleableIndexU33 = 2;
            styleableIndexV34 = 3;
            styleableIndexW35 = 4;
            styleableIndexX36 = 5;
            styleableIndexY37 = 6;
            styleableIndexZ38 = 7;
        }
    }

    /**
     * Every constant here except attrId14 (2130969257) equals an entry in a StyleableIds array;
     * for instance attrId03 to 09 make up styleableArray04.
     */
    public static final class AttrIds {
        private AttrIds() {}
        public static final int attrId01;
        public static final int attrId02 = 2130968968;
        public static final int attrId03 = 2130968970;
        public static final int attrId04 = 2130968971;
        public static final int attrId05 = 2130968972;
        public static final int attrId06 = 2130968973;
        public static final int attrId07 = 2130968974;
        public static final int attrId08 = 2130968975;
        public static final int attrId09 = 2130968976;
        public static final int attrId10 = 2130968977;
        public static final int attrId11 = 2130968978;
        public static final int attrId12 = 2130968979;
        public static final int attrId13;
        public static final int attrId14;
        public static final int attrId15 = 2130969324;
        public static final int attrId16 = 2130969395;
        public static final int attrId17 = 2130969589;

        static {
            attrId01 = 2130968623;
            attrId13 = 2130969049;
            attrId14 = 2130969257;
        }
    }

    /**
     * String identifiers, all assigned in the static block; stringId01 to 07 are consecutive from
     * 2131886139, while stringId08 (2131886452) lies apart.
     */
    public static final class StringIds {
        private StringIds() {}
        public static final int stringId01;
        public static final int stringId02;
        public static final int stringId03;
        public static final int stringId04;
        public static final int stringId05;
        public static final int stringId06;
        public static final int stringId07;
        public static final int stringId08;

        static {
            stringId01 = 2131886139;
            stringId02 = 2131886140;
            stringId03 = 2131886141;
            stringId04 = 2131886142;
            stringId05 = 2131886143;
            stringId06 = 2131886144;
            stringId07 = 2131886145;
            stringId08 = 2131886452;
        }
    }
}
