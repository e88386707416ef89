/*
 * Groups fixed integer constants into eleven nested holder classes, each of which, like the outer
 * class, has only a private constructor and static members. Ten holders carry large int values,
 * many in runs that rise by one, and the last holder carries int arrays plus small index values.
 * Many array elements equal constants declared in the first holder, so the two must stay in step
 * when values change. Each static final int field is a compile-time constant, so Java copies its
 * value into every class that reads it, and an edit here takes effect only after those readers are
 * recompiled.
 */
package com.google.firebase.storage;

/**
 * Serves only as a namespace: its sole constructor is private and empty and it has no instance
 * fields, so the nested holders are reached by qualified name.
 */
public final class o_2 {

    /**
     * Holds twenty-seven constants whose declaration order, with the uppercase name first, differs
     * from value order; several arrays in k_2 repeat these values element for element, as noted on
     * each array.
     */
    public static final class a_2 {
        /**
         * Largest value in this holder and also the last element of k_2.z, so the two need to
         * change together to keep that match.
         */
        public static final int A = 2130969589;
        /**
         * Values rise with each letter from here to z, with uneven gaps; the run g to l is
         * consecutive and matches the first six elements of k_2.r.
         */
        public static final int a = 2130968623;
        public static final int b = 2130968741;
        public static final int c = 2130968791;
        public static final int d = 2130968825;
        public static final int e = 2130968853;
        public static final int f = 2130968968;
        public static final int g = 2130968970;
        public static final int h = 2130968971;
        public static final int i = 2130968972;
        public static final int j = 2130968973;
        public static final int k = 2130968974;
        public static final int l = 2130968975;
        public static final int m = 2130968977;
        public static final int n = 2130968978;
        public static final int o = 2130968979;
        public static final int p = 2130969015;
        public static final int q = 2130969016;
        public static final int r = 2130969048;
        public static final int s = 2130969056;
        public static final int t = 2130969057;
        public static final int u = 2130969059;
        public static final int v = 2130969108;
        public static final int w = 2130969119;
        public static final int x = 2130969120;
        public static final int y = 2130969358;
        public static final int z = 2130969442;

        /**
         * Private so the holder cannot be instantiated; every nested holder and the outer class
         * close the same way.
         */
        private a_2() {
        }
    }

    /**
     * Fifteen constants: a to k run consecutively from 2131099747 to 2131099757, l and m form a
     * consecutive pair, and n and o stand apart.
     */
    public static final class b_2 {
        public static final int a = 2131099747;
        public static final int b = 2131099748;
        public static final int c = 2131099749;
        public static final int d = 2131099750;
        public static final int e = 2131099751;
        public static final int f = 2131099752;
        public static final int g = 2131099753;
        public static final int h = 2131099754;
        public static final int i = 2131099755;
        public static final int j = 2131099756;
        public static final int k = 2131099757;
        public static final int l = 2131099873;
        public static final int m = 2131099874;
        public static final int n = 2131099902;
        public static final int o = 2131099904;

        private b_2() {
        }
    }

    /**
     * Twenty-two constants in two consecutive runs: a to g cover 2131165293 to 2131165299, and h
     * to v cover 2131165511 to 2131165525.
     */
    public static final class c_2 {
        public static final int a = 2131165293;
        public static final int b = 2131165294;
        public static final int c = 2131165295;
        public static final int d = 2131165296;
        public static final int e = 2131165297;
        public static final int f = 2131165298;
        public static final int g = 2131165299;
        public static final int h = 2131165511;
        public static final int i = 2131165512;
        public static final int j = 2131165513;
        public static final int k = 2131165514;
        public static final int l = 2131165515;
        public static final int m = 2131165516;
        public static final int n = 2131165517;
        public static final int o = 2131165518;
        public static final int p = 2131165519;
        public static final int q = 2131165520;
        public static final int r = 2131165521;
        public static final int s = 2131165522;
        public static final int t = 2131165523;
        public static final int u = 2131165524;
        public static final int v = 2131165525;

        private c_2() {
        }
    }

    /**
     * Thirty-three constants: a to s run consecutively from 2131230847, t and u follow as a pair,
     * and v through z continue straight into uppercase A to G, ending at 2131231149, even though
     * the uppercase names are declared first.
     */
    public static final class d_2 {
        public static final int A = 2131231143;
        public static final int B = 2131231144;
        public static final int C = 2131231145;
        public static final int D = 2131231146;
        public static final int E = 2131231147;
        public static final int F = 2131231148;
        public static final int G = 2131231149;
        public static final int a = 2131230847;
        public static final int b = 2131230848;
        public static final int c = 2131230849;
        public static final int d = 2131230850;
        public static final int e = 2131230851;
        public static final int f = 2131230852;
        public static final int g = 2131230853;
        public static final int h = 2131230854;
        public static final int i = 2131230855;
        public static final int j = 2131230856;
        public static final int k = 2131230857;
        public static final int l = 2131230858;
        public static final int m = 2131230859;
        public static final int n = 2131230860;
        public static final int o = 2131230861;
        public static final int p = 2131230862;
        public static final int q = 2131230863;
        public static final int r = 2131230864;
        public static final int s = 2131230865;
        public static final int t = 2131230953;
        public static final int u = 2131230954;
        public static final int v = 2131231138;
        public static final int w = 2131231139;
        public static final int x = 2131231140;
        public static final int y = 2131231141;
        public static final int z = 2131231142;

        private d_2() {
        }
    }

    /**
     * Largest holder here: a to z and then A to G form one consecutive run from 2131361805, after
     * which H to Z, a0 to z0 and A0 to D0 keep ascending with gaps. Names are declared in sorted
     * order, each letter beside its zero-suffixed twin, so values jump back and forth when read
     * top to bottom.
     */
    public static final class e_2 {
        public static final int A = 2131361831;
        public static final int A0 = 2131362426;
        public static final int B = 2131361832;
        public static final int B0 = 2131362428;
        public static final int C = 2131361833;
        public static final int C0 = 2131362433;
        public static final int D = 2131361834;
        public static final int D0 = 2131362472;
        public static final int E = 2131361835;
        public static final int F = 2131361836;
        public static final int G = 2131361837;
        public static final int H = 2131361856;
        public static final int I = 2131361858;
        public static final int J = 2131361861;
        public static final int K = 2131361871;
        public static final int L = 2131361872;
        public static final int M = 2131361875;
        public static final int N = 2131361876;
        public static final int O = 2131361895;
        public static final int P = 2131361898;
        public static final int Q = 2131361909;
        public static final int R = 2131361910;
        public static final int S = 2131361951;
        public static final int T = 2131361971;
        public static final int U = 2131361985;
        public static final int V = 2131362013;
        public static final int W = 2131362094;
        public static final int X = 2131362126;
        public static final int Y = 2131362127;
        public static final int Z = 2131362128;
        public static final int a = 2131361805;
        public static final int a0 = 2131362151;
        public static final int b = 2131361806;
        public static final int b0 = 2131362155;
        public static final int c = 2131361807;
        public static final int c0 = 2131362172;
        public static final int d = 2131361808;
        public static final int d0 = 2131362174;
        public static final int e = 2131361809;
        public static final int e0 = 2131362175;
        public static final int f = 2131361810;
        public static final int f0 = 2131362176;
        public static final int g = 2131361811;
        public static final int g0 = 2131362233;
        public static final int h = 2131361812;
        public static final int h0 = 2131362234;
        public static final int i = 2131361813;
        public static final int i0 = 2131362236;
        public static final int j = 2131361814;
        public static final int j0 = 2131362237;
        public static final int k = 2131361815;
        public static final int k0 = 2131362238;
        public static final int l = 2131361816;
        public static final int l0 = 2131362291;
        public static final int m = 2131361817;
        public static final int m0 = 2131362292;
        public static final int n = 2131361818;
        public static final int n0 = 2131362293;
        public static final int o = 2131361819;
        public static final int o0 = 2131362369;
        public static final int p = 2131361820;
        public static final int p0 = 2131362370;
        public static final int q = 2131361821;
        public static final int q0 = 2131362389;
        public static final int r = 2131361822;
        public static final int r0 = 2131362390;
        public static final int s = 2131361823;
        public static final int s0 = 2131362391;
        public static final int t = 2131361824;
        public static final int t0 = 2131362392;
        public static final int u = 2131361825;
        public static final int u0 = 2131362396;
        public static final int v = 2131361826;
        public static final int v0 = 2131362398;
        public static final int w = 2131361827;
        public static final int w0 = 2131362399;
        public static final int x = 2131361828;
        public static final int x0 = 2131362400;
        public static final int y = 2131361829;
        public static final int y0 = 2131362402;
        public static final int z = 2131361830;
        public static final int z0 = 2131362405;

        private e_2() {
        }
    }

    /**
     * Two constants only, eight apart in value.
     */
    public static final class f_2 {
        public static final int a = 2131427338;
        public static final int b = 2131427346;

        private f_2() {
        }
    }

    /**
     * Seven ascending constants; b and c, d and e, and f and g are consecutive pairs, while a
     * stands apart.
     */
    public static final class g_2 {
        public static final int a = 2131558453;
        public static final int b = 2131558533;
        public static final int c = 2131558534;
        public static final int d = 2131558541;
        public static final int e = 2131558542;
        public static final int f = 2131558546;
        public static final int g = 2131558547;

        private g_2() {
        }
    }

    /**
     * Single constant; the holder keeps the same shape as its siblings.
     */
    public static final class h_2 {
        public static final int a = 2131820551;

        private h_2() {
        }
    }

    /**
     * Nineteen constants: a to r run consecutively from 2131886150 to 2131886167, and s stands
     * apart at 2131886452.
     */
    public static final class i_2 {
        public static final int a = 2131886150;
        public static final int b = 2131886151;
        public static final int c = 2131886152;
        public static final int d = 2131886153;
        public static final int e = 2131886154;
        public static final int f = 2131886155;
        public static final int g = 2131886156;
        public static final int h = 2131886157;
        public static final int i = 2131886158;
        public static final int j = 2131886159;
        public static final int k = 2131886160;
        public static final int l = 2131886161;
        public static final int m = 2131886162;
        public static final int n = 2131886163;
        public static final int o = 2131886164;
        public static final int p = 2131886165;
        public static final int q = 2131886166;
        public static final int r = 2131886167;
        public static final int s = 2131886452;

        private i_2() {
        }
    }

    /**
     * Eight ascending constants with uneven gaps; only a and b, and f and g, are consecutive.
     */
    public static final class j_2 {
        public static final int a = 2131951936;
        public static final int b = 2131951937;
        public static final int c = 2131951939;
        public static final int d = 2131951942;
        public static final int e = 2131951944;
        public static final int f = 2131952120;
        public static final int g = 2131952121;
        public static final int h = 2131952176;

        private j_2() {
        }
    }

    /**
     * Pairs nine int arrays with nine runs of small values counting up from 0; each run's names
     * follow its array's name alphabetically and its length equals that array's length, so every
     * value in a run is a valid index into that array. The arrays are final only as references, so
     * code that writes an element changes it for every reader.
     */
    public static final class k_2 {
        /**
         * A to J hold 0 to 9, matching the ten elements of z, whose name they follow after
         * wrapping from lowercase to uppercase.
         */
        public static final int A = 0;
        public static final int B = 1;
        public static final int C = 2;
        public static final int D = 3;
        public static final int E = 4;
        public static final int F = 5;
        public static final int G = 6;
        public static final int H = 7;
        public static final int I = 8;
        public static final int J = 9;
        /**
         * L to W hold 0 to 11 for the twelve elements of K; K itself names the array, so this run
         * starts after it.
         */
        public static final int L = 0;
        public static final int M = 1;
        public static final int N = 2;
        public static final int O = 3;
        public static final int P = 4;
        public static final int Q = 5;
        public static final int R = 6;
        public static final int S = 7;
        public static final int T = 8;
        public static final int U = 9;
        public static final int V = 10;
        public static final int W = 11;
        /**
         * Y and Z hold 0 and 1 for the two elements of X.
         */
        public static final int Y = 0;
        public static final int Z = 1;
        /**
         * Two runs interleave here: b to f hold 0 to 4 for the five elements of a, while b0, c0
         * and d0 hold 0 to 2 for the three elements of a0.
         */
        public static final int b = 0;
        public static final int b0 = 0;
        public static final int c = 1;
        public static final int c0 = 1;
        public static final int d = 2;
        public static final int d0 = 2;
        public static final int e = 3;
        public static final int f = 4;
        /**
         * f0, g0 and h0 hold 0 to 2 for the three elements of e0.
         */
        public static final int f0 = 0;
        public static final int g0 = 1;
        /**
         * h and i hold 0 and 1 for the two elements of g.
         */
        public static final int h = 0;
        public static final int h0 = 2;
        public static final int i = 1;
        /**
         * k to q hold 0 to 6 for the seven elements of j.
         */
        public static final int k = 0;
        public static final int l = 1;
        public static final int m = 2;
        public static final int n = 3;
        public static final int o = 4;
        public static final int p = 5;
        public static final int q = 6;
        /**
         * s to y hold 0 to 6 for the seven elements of r; y equals 6, the index of r's last
         * element, 2130968976.
         */
        public static final int s = 0;
        public static final int t = 1;
        public static final int u = 2;
        public static final int v = 3;
        public static final int w = 4;
        public static final int x = 5;
        public static final int y = 6;
        /**
         * Each array below lists its values in ascending order. Here the fourth element equals
         * a_2.a; the other four are not declared in this file, and the fifth, 2130969049, sits one
         * above a_2.r.
         */
        public static final int[] a = {16843173, 16843551, 16844359, 2130968623, 2130969049};
        /**
         * Equals a_2.b, a_2.d and a_2.y in that order.
         */
        public static final int[] e0 = {2130968741, 2130968825, 2130969358};
        /**
         * The first six elements equal a_2.g to a_2.l; the seventh, 2130968976, falls between
         * a_2.l and a_2.m and has no constant of its own in a_2.
         */
        public static final int[] r = {2130968970, 2130968971, 2130968972, 2130968973, 2130968974, 2130968975, 2130968976};
        /**
         * Equals a_2.r followed by a_2.z.
         */
        public static final int[] g = {2130969048, 2130969442};
        /**
         * Neither value is declared in this file.
         */
        public static final int[] X = {16843173, 16844052};
        /**
         * Equals a_2.c, a_2.p and a_2.q in that order.
         */
        public static final int[] a0 = {2130968791, 2130969015, 2130969016};
        /**
         * The five smaller values are not declared in this file; the rest equal a_2.f, a_2.m,
         * a_2.n, a_2.o and a_2.A, so the highest a_2 constant ends the array.
         */
        public static final int[] z = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968968, 2130968977, 2130968978, 2130968979, 2130969589};
        /**
         * After one value not declared here, the elements equal a_2.s through a_2.x in order.
         */
        public static final int[] j = {16842931, 2130969056, 2130969057, 2130969059, 2130969108, 2130969119, 2130969120};
        /**
         * All twelve values lie below every constant declared in this file's holders, so none of
         * them matches one.
         */
        public static final int[] K = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

        private k_2() {
        }
    }

    private o_2() {
    }
}
