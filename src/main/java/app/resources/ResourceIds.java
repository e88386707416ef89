/*
 * Integer resource ids grouped by kind into nested holder classes. Outside StyleableIds, every id
 * in one holder shares its upper 16 bits (0x7f04 for AttrIds, 0x7f06 for ColorIds, and so on up to
 * 0x7f13 for StyleIds), so ids from different holders never collide. StyleableIds ties several of
 * them together: its int arrays list attribute ids, and its index constants give each attribute's
 * position in one array.
 */
package app.resources;

/**
 * Resource ids; each field name carries the hexadecimal form of its value.
 */
public final class ResourceIds {
  /**
   * Private here and in every holder below, so none of these classes is ever instantiated and all
   * members are static.
   */
  private ResourceIds() {
  }

  /**
   * All values lie just above 0x7f040000, which is 2130968576. For example, attr_7f04002f is that
   * base plus 0x2f (47), giving 2130968623. Many of these values reappear inside StyleableIds
   * arrays.
   */
  public static final class AttrIds {
    public static final int attr_7f04002f = 2130968623;

    public static final int attr_7f040188 = 2130968968;

    /**
     * attr_7f04018a to attr_7f040190 fill styleable_7f04018a in order, at indices 0 to 6. The next
     * three, 0x191 to 0x193, sit instead at indices 6 to 8 of styleable_01010532.
     */
    public static final int attr_7f04018a = 2130968970;

    public static final int attr_7f04018b = 2130968971;

    public static final int attr_7f04018c = 2130968972;

    public static final int attr_7f04018d = 2130968973;

    public static final int attr_7f04018e = 2130968974;

    public static final int attr_7f04018f = 2130968975;

    public static final int attr_7f040190 = 2130968976;

    public static final int attr_7f040191 = 2130968977;

    public static final int attr_7f040192 = 2130968978;

    public static final int attr_7f040193 = 2130968979;

    public static final int attr_7f0401d9 = 2130969049;

    public static final int attr_7f0402a9 = 2130969257;

    /**
     * 0x2ec is 748 above the base, giving 2130969324.
     */
    public static final int attr_7f0402ec = 2130969324;

    public static final int attr_7f040333 = 2130969395;

    /**
     * Highest attribute here: 0x3f5 is 1013 above the base, giving 2130969589.
     */
    public static final int attr_7f0403f5 = 2130969589;

    private AttrIds() {
    }
  }

  /**
   * Base 0x7f060000 is 2131099648, and color_7f06001d adds 29 to give 2131099677. The four ids
   * form two adjacent pairs, 0x1d/0x1e and 0xe1/0xe2.
   */
  public static final class ColorIds {
    public static final int color_7f06001d = 2131099677;

    public static final int color_7f06001e = 2131099678;

    public static final int color_7f0600e1 = 2131099873;

    public static final int color_7f0600e2 = 2131099874;

    private ColorIds() {
    }
  }

  /**
   * Two gapless runs above base 0x7f070000 (2131165184): seven ids from 0x6d to 0x73, then fifteen
   * from 0x147 to 0x155.
   */
  public static final class DimenIds {
    public static final int dimen_7f07006d = 2131165293;

    public static final int dimen_7f07006e = 2131165294;

    public static final int dimen_7f07006f = 2131165295;

    public static final int dimen_7f070070 = 2131165296;

    public static final int dimen_7f070071 = 2131165297;

    public static final int dimen_7f070072 = 2131165298;

    public static final int dimen_7f070073 = 2131165299;

    /**
     * Start of the second run: 2131165184 + 0x147 (327) = 2131165511.
     */
    public static final int dimen_7f070147 = 2131165511;

    public static final int dimen_7f070148 = 2131165512;

    public static final int dimen_7f070149 = 2131165513;

    public static final int dimen_7f07014a = 2131165514;

    public static final int dimen_7f07014b = 2131165515;

    public static final int dimen_7f07014c = 2131165516;

    public static final int dimen_7f07014d = 2131165517;

    public static final int dimen_7f07014e = 2131165518;

    public static final int dimen_7f07014f = 2131165519;

    public static final int dimen_7f070150 = 2131165520;

    public static final int dimen_7f070151 = 2131165521;

    public static final int dimen_7f070152 = 2131165522;

    public static final int dimen_7f070153 = 2131165523;

    public static final int dimen_7f070154 = 2131165524;

    public static final int dimen_7f070155 = 2131165525;

    private DimenIds() {
    }
  }

  /**
   * Twelve consecutive ids, from 0x7f0801a2 = 2131231138 through 0x7f0801ad = 2131231149, each one
   * above the last.
   */
  public static final class DrawableIds {
    public static final int drawable_7f0801a2 = 2131231138;

    public static final int drawable_7f0801a3 = 2131231139;

    public static final int drawable_7f0801a4 = 2131231140;

    public static final int drawable_7f0801a5 = 2131231141;

    public static final int drawable_7f0801a6 = 2131231142;

    public static final int drawable_7f0801a7 = 2131231143;

    public static final int drawable_7f0801a8 = 2131231144;

    public static final int drawable_7f0801a9 = 2131231145;

    public static final int drawable_7f0801aa = 2131231146;

    public static final int drawable_7f0801ab = 2131231147;

    public static final int drawable_7f0801ac = 2131231148;

    public static final int drawable_7f0801ad = 2131231149;

    private DrawableIds() {
    }
  }

  /**
   * Declaration order differs from numeric order, but no two fields share a value. Base 0x7f0a0000
   * is 2131361792, so id_7f0a0027 is 2131361792 + 39 = 2131361831.
   */
  public static final class ViewIds {
    public static final int id_7f0a0027 = 2131361831;

    public static final int id_7f0a0028 = 2131361832;

    public static final int id_7f0a0029 = 2131361833;

    public static final int id_7f0a002a = 2131361834;

    public static final int id_7f0a002b = 2131361835;

    public static final int id_7f0a002c = 2131361836;

    public static final int id_7f0a002d = 2131361837;

    public static final int id_7f0a0040 = 2131361856;

    public static final int id_7f0a0042 = 2131361858;

    public static final int id_7f0a0045 = 2131361861;

    public static final int id_7f0a004f = 2131361871;

    public static final int id_7f0a0050 = 2131361872;

    public static final int id_7f0a0067 = 2131361895;

    public static final int id_7f0a0075 = 2131361909;

    public static final int id_7f0a009f = 2131361951;

    public static final int id_7f0a00c1 = 2131361985;

    public static final int id_7f0a012e = 2131362094;

    public static final int id_7f0a014e = 2131362126;

    public static final int id_7f0a014f = 2131362127;

    public static final int id_7f0a0167 = 2131362151;

    public static final int id_7f0a016b = 2131362155;

    public static final int id_7f0a017f = 2131362175;

    public static final int id_7f0a0180 = 2131362176;

    public static final int id_7f0a01ba = 2131362234;

    public static final int id_7f0a01bc = 2131362236;

    public static final int id_7f0a01bd = 2131362237;

    /**
     * Lowest id here. Ids 0x000d to 0x002d form one gapless run of 33: this field through
     * id_7f0a0026 are interleaved below, and 0x0027 to 0x002d are declared at the top.
     */
    public static final int id_7f0a000d = 2131361805;

    public static final int id_7f0a01be = 2131362238;

    public static final int id_7f0a000e = 2131361806;

    public static final int id_7f0a01f4 = 2131362292;

    public static final int id_7f0a000f = 2131361807;

    public static final int id_7f0a01f5 = 2131362293;

    public static final int id_7f0a0010 = 2131361808;

    public static final int id_7f0a0255 = 2131362389;

    public static final int id_7f0a0011 = 2131361809;

    public static final int id_7f0a0256 = 2131362390;

    public static final int id_7f0a0012 = 2131361810;

    public static final int id_7f0a0257 = 2131362391;

    public static final int id_7f0a0013 = 2131361811;

    public static final int id_7f0a0258 = 2131362392;

    public static final int id_7f0a0014 = 2131361812;

    public static final int id_7f0a0259 = 2131362393;

    public static final int id_7f0a0015 = 2131361813;

    public static final int id_7f0a025a = 2131362394;

    public static final int id_7f0a0016 = 2131361814;

    public static final int id_7f0a025b = 2131362395;

    public static final int id_7f0a0017 = 2131361815;

    public static final int id_7f0a025c = 2131362396;

    public static final int id_7f0a0018 = 2131361816;

    public static final int id_7f0a025d = 2131362397;

    public static final int id_7f0a0019 = 2131361817;

    public static final int id_7f0a025e = 2131362398;

    public static final int id_7f0a001a = 2131361818;

    public static final int id_7f0a025f = 2131362399;

    public static final int id_7f0a001b = 2131361819;

    public static final int id_7f0a0260 = 2131362400;

    public static final int id_7f0a001c = 2131361820;

    public static final int id_7f0a0261 = 2131362401;

    public static final int id_7f0a001d = 2131361821;

    public static final int id_7f0a0262 = 2131362402;

    public static final int id_7f0a001e = 2131361822;

    public static final int id_7f0a0265 = 2131362405;

    public static final int id_7f0a001f = 2131361823;

    public static final int id_7f0a027a = 2131362426;

    public static final int id_7f0a0020 = 2131361824;

    public static final int id_7f0a027c = 2131362428;

    public static final int id_7f0a0021 = 2131361825;

    /**
     * Highest id in ViewIds: 2131361792 + 0x29e (670) = 2131362462.
     */
    public static final int id_7f0a029e = 2131362462;

    public static final int id_7f0a0022 = 2131361826;

    public static final int id_7f0a0023 = 2131361827;

    public static final int id_7f0a0024 = 2131361828;

    public static final int id_7f0a0025 = 2131361829;

    public static final int id_7f0a0026 = 2131361830;

    private ViewIds() {
    }
  }

  /**
   * Sole entry: 0x7f0b0000 (2131427328) plus 0x12 (18) gives 2131427346.
   */
  public static final class IntegerIds {
    public static final int integer_7f0b0012 = 2131427346;

    private IntegerIds() {
    }
  }

  /**
   * Base 0x7f0d0000 is 2131558400, and layout_7f0d0035 adds 53 to give 2131558453. The rest add
   * 0x85, 0x86, 0x8d, 0x8e, 0x92 and 0x93.
   */
  public static final class LayoutIds {
    public static final int layout_7f0d0035 = 2131558453;

    public static final int layout_7f0d0085 = 2131558533;

    public static final int layout_7f0d0086 = 2131558534;

    public static final int layout_7f0d008d = 2131558541;

    public static final int layout_7f0d008e = 2131558542;

    public static final int layout_7f0d0092 = 2131558546;

    public static final int layout_7f0d0093 = 2131558547;

    private LayoutIds() {
    }
  }

  public static final class StringIds {
    /**
     * A blank final, set only in the static block below, so unlike string_7f1200b5 it is not a
     * compile-time constant. Other classes read it at run time instead of inlining it, and it
     * cannot serve as a switch case label or an annotation element value.
     */
    public static final int string_7f1200b4;

    public static final int string_7f1200b5 = 2131886261;

    public static final int string_7f1200b6;

    public static final int string_7f1200b7;

    public static final int string_7f1200b8 = 2131886264;

    public static final int string_7f1200b9;

    public static final int string_7f1200ba;

    public static final int string_7f1200bb;

    public static final int string_7f1200bc;

    /**
     * Stands apart from the run above: 0x174 - 0xb4 = 192, and 2131886260 + 192 = 2131886452.
     */
    public static final int string_7f120174 = 2131886452;

    static {
      // Java requires each blank final field above to be assigned exactly once here, or
      // compilation fails. Together with the two inline fields, these fill 0x7f1200b4 to
      // 0x7f1200bc, that is 2131886260 to 2131886268, without gaps.
      string_7f1200b4 = 2131886260;
      string_7f1200b6 = 2131886262;
      string_7f1200b7 = 2131886263;
      string_7f1200b9 = 2131886265;
      string_7f1200ba = 2131886266;
      string_7f1200bb = 2131886267;
      string_7f1200bc = 2131886268;
    }

    private StringIds() {
    }
  }

  /**
   * Base 0x7f130000 is 2131951616, and style_7f130140 adds 0x140 (320). The low group is not
   * contiguous: it skips 0x142, 0x144, 0x145 and 0x147.
   */
  public static final class StyleIds {
    public static final int style_7f130140 = 2131951936;

    public static final int style_7f130141 = 2131951937;

    public static final int style_7f130143 = 2131951939;

    public static final int style_7f130146 = 2131951942;

    public static final int style_7f130148 = 2131951944;

    public static final int style_7f1301f8 = 2131952120;

    public static final int style_7f1301f9 = 2131952121;

    private StyleIds() {
    }
  }

  /**
   * Attribute arrays and the index of each attribute inside its array.
   */
  public static final class StyleableIds {
    /**
     * Each index constant is named styleable_<array>_<attribute> and holds that attribute id's
     * position in the named array. Here styleable_01010532[8] is 2130968979, which is
     * attr_7f040193. Declaration order does not matter, since these are compile-time constants.
     */
    public static final int styleable_01010532_7f040193 = 8;

    public static final int styleable_01010532_7f0403f5 = 9;

    /**
     * styleable_0101019d[0] is 16843165, which is 0x0101019d: each array is named after its first
     * id. Indices 0 to 11 cover all twelve entries.
     */
    public static final int styleable_0101019d_0101019d = 0;

    public static final int styleable_0101019d_0101019e = 1;

    public static final int styleable_0101019d_010101a1 = 2;

    public static final int styleable_0101019d_010101a2 = 3;

    public static final int styleable_0101019d_010101a3 = 4;

    public static final int styleable_0101019d_010101a4 = 5;

    public static final int styleable_0101019d_01010201 = 6;

    public static final int styleable_0101019d_0101020b = 7;

    /**
     * At index 8 the ids jump from 0x0101020b to 0x01010510, and indices 8 to 11 hold 16844048 to
     * 16844051.
     */
    public static final int styleable_0101019d_01010510 = 8;

    public static final int styleable_0101019d_01010511 = 9;

    public static final int styleable_0101019d_01010512 = 10;

    public static final int styleable_0101019d_01010513 = 11;

    /**
     * Two arrays start with 16843173 (0x010101a5), so this two-entry array also carries its second
     * id, 0x01010514 = 16844052, in its name. Its index constants repeat that longer name.
     */
    public static final int styleable_010101a5_01010514_010101a5 = 0;

    public static final int styleable_010101a5_01010514_01010514 = 1;

    /**
     * styleable_7f0402ec holds attr_7f0402ec at index 0 and attr_7f040333 at index 1.
     */
    public static final int styleable_7f0402ec_7f0402ec = 0;

    public static final int styleable_7f0402ec_7f040333 = 1;

    public static final int styleable_010101a5_010101a5 = 0;

    public static final int styleable_010101a5_0101031f = 1;

    public static final int styleable_010101a5_01010647 = 2;

    /**
     * Each array is in ascending order, so the AttrIds entries attr_7f04002f and attr_7f0401d9
     * follow the three lower ids, at indices 3 and 4.
     */
    public static final int styleable_010101a5_7f04002f = 3;

    public static final int styleable_010101a5_7f0401d9 = 4;

    /**
     * Here each index equals the attribute id minus 2130968970. For example, 2130968976 -
     * 2130968970 = 6 for attr_7f040190.
     */
    public static final int styleable_7f04018a_7f04018a = 0;

    public static final int styleable_7f04018a_7f04018b = 1;

    public static final int styleable_7f04018a_7f04018c = 2;

    public static final int styleable_7f04018a_7f04018d = 3;

    public static final int styleable_7f04018a_7f04018e = 4;

    public static final int styleable_7f04018a_7f04018f = 5;

    public static final int styleable_7f04018a_7f040190 = 6;

    /**
     * Indices 0 to 4 hold the five lower ids, 16844082 to 16844144, and indices 5 to 9 come from
     * AttrIds.
     */
    public static final int styleable_01010532_01010532 = 0;

    public static final int styleable_01010532_01010533 = 1;

    public static final int styleable_01010532_0101053f = 2;

    public static final int styleable_01010532_0101056f = 3;

    public static final int styleable_01010532_01010570 = 4;

    public static final int styleable_01010532_7f040188 = 5;

    public static final int styleable_01010532_7f040191 = 6;

    public static final int styleable_01010532_7f040192 = 7;

    /**
     * Array length must match the index constants: these two entries pair with indices 0 and 1.
     * Inserting an id shifts every later position, so the matching constants have to be renumbered
     * along with it.
     */
    public static final int[] styleable_7f0402ec = { 2130969324, 2130969395 };

    public static final int[] styleable_010101a5 = { 16843173, 16843551, 16844359, 2130968623, 2130969049 };

    public static final int[] styleable_7f04018a = { 2130968970, 2130968971, 2130968972, 2130968973, 2130968974, 2130968975,
        2130968976 };

    /**
     * Ten entries. styleable_01010532_7f040193 = 8 and styleable_01010532_7f0403f5 = 9 are
     * declared at the top of the class, apart from indices 0 to 7.
     */
    public static final int[] styleable_01010532 = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130968968, 2130968977,
        2130968978, 2130968979, 2130969589 };

    public static final int[] styleable_0101019d = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
        16844048, 16844049, 16844050, 16844051 };

    public static final int[] styleable_010101a5_01010514 = { 16843173, 16844052 };

    private StyleableIds() {
    }
  }
}
