package app.resource2;

/**
 * Resource identifiers. Each name carries the identifier's value in hex.
 */
public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int attr_7f04002f = 0x7f04002f;

    public static final int attr_7f040115 = 0x7f040115;

    public static final int attr_7f040188 = 0x7f040188;

    public static final int attr_7f04018a = 0x7f04018a;

    public static final int attr_7f04018b = 0x7f04018b;

    public static final int attr_7f04018c = 0x7f04018c;

    public static final int attr_7f04018d = 0x7f04018d;

    public static final int attr_7f04018e = 0x7f04018e;

    public static final int attr_7f04018f = 0x7f04018f;

    public static final int attr_7f040191 = 0x7f040191;

    public static final int attr_7f040192 = 0x7f040192;

    public static final int attr_7f040193 = 0x7f040193;

    public static final int attr_7f0401d8 = 0x7f0401d8;

    public static final int attr_7f0401e0 = 0x7f0401e0;

    public static final int attr_7f0401e1 = 0x7f0401e1;

    public static final int attr_7f0401e3 = 0x7f0401e3;

    public static final int attr_7f040214 = 0x7f040214;

    public static final int attr_7f04021f = 0x7f04021f;

    public static final int attr_7f040220 = 0x7f040220;

    public static final int attr_7f040362 = 0x7f040362;

    public static final int attr_7f0403f5 = 0x7f0403f5;
  }

  public static final class bool {
    private bool() {}

    public static final int bool_7f0600e1 = 0x7f0600e1;

    public static final int bool_7f0600e2 = 0x7f0600e2;

    public static final int bool_7f0600fe = 0x7f0600fe;

    public static final int bool_7f060100 = 0x7f060100;
  }

  public static final class dimen {
    private dimen() {}

    public static final int dimen_7f07006d = 0x7f07006d;

    public static final int dimen_7f07006e = 0x7f07006e;

    public static final int dimen_7f07006f = 0x7f07006f;

    public static final int dimen_7f070070 = 0x7f070070;

    public static final int dimen_7f070071 = 0x7f070071;

    public static final int dimen_7f070072 = 0x7f070072;

    public static final int dimen_7f070073 = 0x7f070073;

    public static final int dimen_7f070147 = 0x7f070147;

    public static final int dimen_7f070148 = 0x7f070148;

    public static final int dimen_7f070149 = 0x7f070149;

    public static final int dimen_7f07014a = 0x7f07014a;

    public static final int dimen_7f07014b = 0x7f07014b;

    public static final int dimen_7f07014c = 0x7f07014c;

    public static final int dimen_7f07014d = 0x7f07014d;

    public static final int dimen_7f07014e = 0x7f07014e;

    public static final int dimen_7f07014f = 0x7f07014f;

    public static final int dimen_7f070150 = 0x7f070150;

    public static final int dimen_7f070151 = 0x7f070151;

    public static final int dimen_7f070152 = 0x7f070152;

    public static final int dimen_7f070153 = 0x7f070153;

    public static final int dimen_7f070154 = 0x7f070154;

    public static final int dimen_7f070155 = 0x7f070155;
  }

  public static final class drawable {
    private drawable() {}

    public static final int drawable_7f0801a2 = 0x7f0801a2;

    public static final int drawable_7f0801a3 = 0x7f0801a3;

    public static final int drawable_7f0801a4 = 0x7f0801a4;

    public static final int drawable_7f0801a5 = 0x7f0801a5;

    public static final int drawable_7f0801a6 = 0x7f0801a6;

    public static final int drawable_7f0801a7 = 0x7f0801a7;

    public static final int drawable_7f0801a8 = 0x7f0801a8;

    public static final int drawable_7f0801a9 = 0x7f0801a9;

    public static final int drawable_7f0801aa = 0x7f0801aa;

    public static final int drawable_7f0801ab = 0x7f0801ab;

    public static final int drawable_7f0801ac = 0x7f0801ac;

    public static final int drawable_7f0801ad = 0x7f0801ad;
  }

  public static final class id {
    private id() {}

    public static final int id_7f0a01f5 = 0x7f0a01f5;

    public static final int id_7f0a0242 = 0x7f0a0242;

    public static final int id_7f0a025e = 0x7f0a025e;

    public static final int id_7f0a025f = 0x7f0a025f;

    public static final int id_7f0a0260 = 0x7f0a0260;

    public static final int id_7f0a0262 = 0x7f0a0262;

    public static final int id_7f0a0265 = 0x7f0a0265;

    public static final int id_7f0a027a = 0x7f0a027a;

    public static final int id_7f0a027c = 0x7f0a027c;

    public static final int id_7f0a0281 = 0x7f0a0281;

    public static final int id_7f0a0040 = 0x7f0a0040;

    public static final int id_7f0a0042 = 0x7f0a0042;

    public static final int id_7f0a0045 = 0x7f0a0045;

    public static final int id_7f0a004f = 0x7f0a004f;

    public static final int id_7f0a0050 = 0x7f0a0050;

    public static final int id_7f0a0067 = 0x7f0a0067;

    public static final int id_7f0a0075 = 0x7f0a0075;

    public static final int id_7f0a0076 = 0x7f0a0076;

    public static final int id_7f0a009f = 0x7f0a009f;

    public static final int id_7f0a00dd = 0x7f0a00dd;

    public static final int id_7f0a012e = 0x7f0a012e;

    public static final int id_7f0a0137 = 0x7f0a0137;

    public static final int id_7f0a014e = 0x7f0a014e;

    public static final int id_7f0a014f = 0x7f0a014f;

    public static final int id_7f0a0167 = 0x7f0a0167;

    public static final int id_7f0a016b = 0x7f0a016b;

    public static final int id_7f0a017c = 0x7f0a017c;

    public static final int id_7f0a017f = 0x7f0a017f;

    public static final int id_7f0a0180 = 0x7f0a0180;

    public static final int id_7f0a01b9 = 0x7f0a01b9;

    public static final int id_7f0a01ba = 0x7f0a01ba;

    public static final int id_7f0a01bc = 0x7f0a01bc;

    public static final int id_7f0a01bd = 0x7f0a01bd;

    public static final int id_7f0a01be = 0x7f0a01be;

    public static final int id_7f0a01f3 = 0x7f0a01f3;

    public static final int id_7f0a01f4 = 0x7f0a01f4;
  }

  public static final class layout {
    private layout() {}

    public static final int layout_7f0b0012 = 0x7f0b0012;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int mipmap_7f0d0085 = 0x7f0d0085;

    public static final int mipmap_7f0d0086 = 0x7f0d0086;

    public static final int mipmap_7f0d008d = 0x7f0d008d;

    public static final int mipmap_7f0d008e = 0x7f0d008e;

    public static final int mipmap_7f0d0092 = 0x7f0d0092;

    public static final int mipmap_7f0d0093 = 0x7f0d0093;
  }

  public static final class raw {
    private raw() {}

    public static final int raw_7f120174 = 0x7f120174;
  }

  public static final class style {
    private style() {}

    public static final int style_7f130140 = 0x7f130140;

    public static final int style_7f130141 = 0x7f130141;

    public static final int style_7f130143 = 0x7f130143;

    public static final int style_7f130146 = 0x7f130146;

    public static final int style_7f130148 = 0x7f130148;

    public static final int style_7f1301f8 = 0x7f1301f8;

    public static final int style_7f1301f9 = 0x7f1301f9;

    public static final int style_7f130230 = 0x7f130230;
  }

  /**
   * Attribute arrays, each followed in naming by the positions of its entries.
   */
  public static final class styleable {
    private styleable() {}

    public static final int attrs_7f04002f_0 = 0;

    public static final int attrs_7f04002f_1 = 1;

    public static final int attrs_7f04002f_2 = 2;

    public static final int attrs_7f04002f_3 = 3;

    public static final int attrs_7f04002f_4 = 4;

    public static final int attrs_7f0401d8_0 = 0;

    public static final int attrs_7f0401d8_1 = 1;

    public static final int attrs_7f0401e0_0 = 0;

    public static final int attrs_7f0401e0_1 = 1;

    public static final int attrs_7f0401e0_2 = 2;

    public static final int attrs_7f0401e0_3 = 3;

    public static final int attrs_7f0401e0_4 = 4;

    public static final int attrs_7f0401e0_5 = 5;

    public static final int attrs_7f0401e0_6 = 6;

    public static final int attrs_7f04018a_0 = 0;

    public static final int attrs_7f04018a_1 = 1;

    public static final int attrs_7f04018a_2 = 2;

    public static final int attrs_7f04018a_3 = 3;

    public static final int attrs_7f04018a_4 = 4;

    public static final int attrs_7f04018a_5 = 5;

    public static final int attrs_7f04018a_6 = 6;

    public static final int attrs_7f040188_0 = 0;

    public static final int attrs_7f040188_1 = 1;

    public static final int attrs_7f040188_2 = 2;

    public static final int attrs_7f040188_3 = 3;

    public static final int attrs_7f040188_4 = 4;

    public static final int attrs_7f040188_5 = 5;

    public static final int attrs_7f040188_6 = 6;

    public static final int attrs_7f040188_7 = 7;

    public static final int attrs_7f040188_8 = 8;

    public static final int attrs_7f040188_9 = 9;

    public static final int attrs_0101019d_0 = 0;

    public static final int attrs_0101019d_1 = 1;

    public static final int attrs_0101019d_2 = 2;

    public static final int attrs_0101019d_3 = 3;

    public static final int attrs_0101019d_4 = 4;

    public static final int attrs_0101019d_5 = 5;

    public static final int attrs_0101019d_6 = 6;

    public static final int attrs_0101019d_7 = 7;

    public static final int attrs_0101019d_8 = 8;

    public static final int attrs_0101019d_9 = 9;

    public static final int attrs_0101019d_10 = 10;

    public static final int attrs_0101019d_11 = 11;

    public static final int attrs_010101a5_0 = 0;

    public static final int attrs_010101a5_1 = 1;

    public static final int[] attrs_7f04002f = { 0x10101a5, 0x101031f, 0x1010647, 0x7f04002f, 0x7f0401d9 };

    public static final int[] attrs_7f0401d8 = { 0x7f0401d8, 0x7f040362 };

    public static final int[] attrs_7f0401e0 = { 0x10100b3, 0x7f0401e0, 0x7f0401e1, 0x7f0401e3, 0x7f040214, 0x7f04021f, 0x7f040220 };

    public static final int[] attrs_7f04018a = { 0x7f04018a, 0x7f04018b, 0x7f04018c, 0x7f04018d, 0x7f04018e, 0x7f04018f, 0x7f040190 };

    public static final int[] attrs_7f040188 = { 0x1010532, 0x1010533, 0x101053f, 0x101056f, 0x1010570, 0x7f040188, 0x7f040191, 0x7f040192, 0x7f040193, 0x7f0403f5 };

    public static final int[] attrs_0101019d = { 0x101019d, 0x101019e, 0x10101a1, 0x10101a2, 0x10101a3, 0x10101a4, 0x1010201, 0x101020b, 0x1010510, 0x1010511, 0x1010512, 0x1010513 };

    public static final int[] attrs_010101a5 = { 0x10101a5, 0x1010514 };
  }
}
