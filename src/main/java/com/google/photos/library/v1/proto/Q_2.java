package com.google.photos.library.v1.proto;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.c2_2;
import com.google.protobuf.i1_2;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Message with a single string field (number 1).
 */
public final class Q_2 extends
    com.google.protobuf.o0_2 implements
    S_2 {
private static final long U = 0L;
  // Use Q_2.Gs() to construct.
  private Q_2(com.google.protobuf.o0_2.b_2<?> builder) {
    super(builder);
  }
  /**
   * Sets field 1 to the empty string; X is made with this constructor, so the default instance
   * reports "" from D0.
   */
  private Q_2() {
    I = "";
  }

  @java.lang.Override
  @SuppressWarnings({"unused"})
  protected Object ds(
      com.google.protobuf.o0_2.i_2 unused) {
    return new Q_2();
  }

  @java.lang.Override
  public final c2_2
  Pn() {
    return this.c;
  }
  /**
   * Reads tags until the input yields 0 or is(...) returns false. Tag 10 is field 1 with wire type
   * 2 (1 << 3 | 2), and each occurrence replaces the earlier value, so the last one wins. Every
   * other tag is handed to is together with unknownFields.
   */
  private Q_2(
      com.google.protobuf.A_2 input,
      com.google.protobuf.Y_2 extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
    // A null extensionRegistry is rejected before any input is read.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    c2_2.b_2 unknownFields =
        c2_2.N7();
    try {
      boolean done = false;
      while (!done) {
        int tag = input.Y();
        switch (tag) {
          case 0:
            done = true;
            break;
          default: {
            if (!is(
                    input, unknownFields,
                    extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
          case 10: {
            String s = input.X();

            I = s;
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Both catch blocks rethrow an InvalidProtocolBufferException after passing it through j
      // with this instance; an IOException is wrapped first.
      throw e.j(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(
          e).j(this);
    } finally {
      // Runs on success and on failure, so c is always assigned from the unknown fields collected
      // so far before Rr() is called.
      this.c = unknownFields.build();
      Rr();
    }
  }
  public static final Descriptors.b_2
      Fs() {
    return V_2.o0;
  }

  @Override
  protected com.google.protobuf.o0_2.h_2
      Or() {
    return V_2.p0
        .d(
            Q_2.class, Q_2.b_2.class);
  }

  /**
   * Field number of field 1, mixed into hashCode.
   */
  public static final int V = 1;
  /**
   * Holds a String or an x_2, and D0 and l0 each store back the form they return. Repeated calls
   * of one accessor therefore convert only once. Being volatile, a converted value written by one
   * thread is visible to others.
   */
  private volatile Object I;
  /**
   * @return The value of field 1.
   */
  @Override
  public String D0() {
    // A String is returned as is; otherwise the bytes are decoded with S0 and the String is cached
    // into I.
    Object ref = I;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.google.protobuf.x_2 bs = 
          (com.google.protobuf.x_2) ref;
      String s = bs.S0();
      I = s;
      return s;
    }
  }
  /**
   * @return The bytes of field 1.
   */
  @Override
  public com.google.protobuf.x_2
      l0() {
    // Caching the x_2 here means a later D0 call must decode again, so alternating calls keep
    // swapping the stored form.
    Object ref = I;
    if (ref instanceof String) {
      com.google.protobuf.x_2 b = 
          com.google.protobuf.x_2.B((String) ref);
      I = b;
      return b;
    } else {
      return (com.google.protobuf.x_2) ref;
    }
  }

  /**
   * Memo for W1: -1 means not yet computed, 1 true, 0 false; W1 only ever stores 1.
   */
  private byte P = -1;
  @Override
  public final boolean W1() {
    byte isInitialized = P;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // No field of this message is checked, so the first call records 1 and every call returns
    // true.
    P = 1;
    return true;
  }

  @Override
  public void nj(CodedOutputStream output)
                      throws IOException {
    if (!l0().isEmpty()) {
      com.google.protobuf.o0_2.vs(output, 1, I);
    }
    c.nj(output);
  }

  @Override
  public int s3() {
    // b_4 caches the size, with -1 meaning not computed; the first call adds the field 1 size when
    // non-empty, plus c.s3(), and stores the sum.
    int size = b_4;
    if (size != -1) return size;

    size = 0;
    if (!l0().isEmpty()) {
      size += com.google.protobuf.o0_2.Cr(1, I);
    }
    size += c.s3();
    b_4 = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof Q_2)) {
      // An object of another type is not simply answered false but passed to super.equals.
      return super.equals(obj);
    }
    Q_2 other = (Q_2) obj;

    // Strings are compared after decoding, so one side holding a String and the other an x_2 with
    // the same text still compare equal.
    if (!D0()
        .equals(other.D0())) return false;
    if (!c.equals(other.c)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // a_5 caches the hash with 0 meaning unset, so a hash that really is 0 is recomputed on each
    // call.
    if (a_5 != 0) {
      return a_5;
    }
    // Starts at 41 and folds in the descriptor, field number V, the string and c, each with its
    // own multiplier: 19, 37, 53, 29.
    int hash = 41;
    hash = (19 * hash) + Fs().hashCode();
    hash = (37 * hash) + V;
    hash = (53 * hash) + D0().hashCode();
    hash = (29 * hash) + c.hashCode();
    a_5 = hash;
    return hash;
  }

  /**
   * The static parse methods all delegate to the parser Y, either directly or through o0_2
   * helpers.
   */
  public static Q_2 Ss(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return Y.i(data);
  }
  public static Q_2 Ts(
      ByteBuffer data,
      com.google.protobuf.Y_2 extensionRegistry)
      throws InvalidProtocolBufferException {
    return Y.p(data, extensionRegistry);
  }
  public static Q_2 Ms(
      com.google.protobuf.x_2 data)
      throws InvalidProtocolBufferException {
    return Y.m(data);
  }
  public static Q_2 Ns(
      com.google.protobuf.x_2 data,
      com.google.protobuf.Y_2 extensionRegistry)
      throws InvalidProtocolBufferException {
    return Y.j(data, extensionRegistry);
  }
  public static Q_2 Us(byte[] data)
      throws InvalidProtocolBufferException {
    return Y.a(data);
  }
  public static Q_2 Vs(
      byte[] data,
      com.google.protobuf.Y_2 extensionRegistry)
      throws InvalidProtocolBufferException {
    return Y.r(data, extensionRegistry);
  }
  public static Q_2 Ks(InputStream input)
      throws IOException {
    return com.google.protobuf.o0_2
        .gs(Y, input);
  }
  public static Q_2 Ls(
      InputStream input,
      com.google.protobuf.Y_2 extensionRegistry)
      throws IOException {
    return com.google.protobuf.o0_2
        .hs(Y, input, extensionRegistry);
  }
  public static Q_2 Qs(InputStream input)
      throws IOException {
    return com.google.protobuf.o0_2
        .ms(Y, input);
  }
  public static Q_2 Rs(
      InputStream input,
      com.google.protobuf.Y_2 extensionRegistry)
      throws IOException {
    return com.google.protobuf.o0_2
        .ns(Y, input, extensionRegistry);
  }
  public static Q_2 Os(
      com.google.protobuf.A_2 input)
      throws IOException {
    return com.google.protobuf.o0_2
        .ks(Y, input);
  }
  public static Q_2 Ps(
      com.google.protobuf.A_2 input,
      com.google.protobuf.Y_2 extensionRegistry)
      throws IOException {
    return com.google.protobuf.o0_2
        .ls(Y, input, extensionRegistry);
  }

  /**
   * Returns a new empty builder via Gs, whatever value this instance holds.
   */
  @Override
  public Q_2.b_2 h1() { return Gs(); }
  public static Q_2.b_2 Gs() {
    return X.G0();
  }
  public static Q_2.b_2 Hs(Q_2 prototype) {
    return X.G0().Ls(prototype);
  }
  /**
   * On the default instance X this gives an empty builder; on any other instance the new builder
   * first merges this through Ls.
   */
  @Override
  public Q_2.b_2 G0() {
    return this == X
        ? new Q_2.b_2() : new Q_2.b_2().Ls(this);
  }

  @Override
  protected Q_2.b_2 as(
      com.google.protobuf.o0_2.c_2 parent) {
    Q_2.b_2 builder = new Q_2.b_2(parent);
    return builder;
  }
  /**
   * Builder for {@link Q_2}.
   */
  public static final class b_2 extends
      com.google.protobuf.o0_2.b_2<
        Q_2.b_2> implements
      S_2 {
    public static final Descriptors.b_2
        Js() {
      return V_2.o0;
    }

    @Override
    protected com.google.protobuf.o0_2.h_2
        os() {
      return V_2.p0
          .d(
              Q_2.class, Q_2.b_2.class);
    }

    // Construct using Q_2.Gs()
    private b_2() {
      Ks();
    }

    private b_2(
        com.google.protobuf.o0_2.c_2 parent) {
      super(parent);
      Ks();
    }
    private void Ks() {
      if (com.google.protobuf.o0_2
              .B) {
      }
    }
    /**
     * Resets B to "" after the superclass clear, so field 1 of the next build equals the default.
     */
    @Override
    public Q_2.b_2 clear() {
      super.clear();
      B = "";
      return this;
    }

    @Override
    public Descriptors.b_2
        getDescriptorForType() {
      return V_2.o0;
    }

    @Override
    public Q_2 Y() {
      return Q_2.Ds();
    }

    @Override
    public Q_2 build() {
      Q_2 result = b1();
      if (!result.W1()) {
        throw com.google.protobuf.a_2.a_3.fs(result);
      }
      return result;
    }

    @Override
    public Q_2 b1() {
      Q_2 result = new Q_2(this);
      result.I = B;
      ts();
      return result;
    }

    @Override
    public Q_2.b_2 clone() {
      return super.clone();
    }
    @Override
    public Q_2.b_2 d6(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.d6(field, value);
    }
    @Override
    public Q_2.b_2 o6(
        Descriptors.FieldDescriptor field) {
      return super.o6(field);
    }
    @Override
    public Q_2.b_2 W3(
        Descriptors.g_2 oneof) {
      return super.W3(oneof);
    }
    @Override
    public Q_2.b_2 p4(
        Descriptors.FieldDescriptor field,
        int index, Object value) {
      return super.p4(field, index, value);
    }
    @Override
    public Q_2.b_2 f2(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.f2(field, value);
    }
    @Override
    public Q_2.b_2 Fn(com.google.protobuf.M0_2 other) {
      if (other instanceof Q_2) {
        return Ls((Q_2)other);
      } else {
        super.Fn(other);
        return this;
      }
    }

    /**
     * Merging the shared default instance changes nothing. A non-empty field 1 in other overwrites
     * B, while an empty one leaves B untouched, so a merge never clears the field. other's unknown
     * fields are then merged with ob.
     */
    public Q_2.b_2 Ls(Q_2 other) {
      if (other == Q_2.Ds()) return this;
      if (!other.D0().isEmpty()) {
        B = other.I;
        us();
      }
      ob(other.c);
      us();
      return this;
    }

    @Override
    public final boolean W1() {
      return true;
    }

    /**
     * Parses one Q_2 from input and merges it into this builder. On
     * InvalidProtocolBufferException, e.a() becomes the message to merge before e.m() is thrown.
     * The finally block merges it when non-null, so data read before the failure can still reach
     * the builder.
     */
    @Override
    public Q_2.b_2 E3(
        com.google.protobuf.A_2 input,
        com.google.protobuf.Y_2 extensionRegistry)
        throws IOException {
      Q_2 parsedMessage = null;
      try {
        parsedMessage = Q_2.Y.z(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (Q_2) e.a();
        throw e.m();
      } finally {
        if (parsedMessage != null) {
          Ls(parsedMessage);
        }
      }
      return this;
    }

    /**
     * Same String-or-x_2 storage as the message's I, converted lazily by this builder's D0 and l0.
     */
    private Object B = "";
    /**
     * @return The value of field 1.
     */
    public String D0() {
      Object ref = B;
      if (!(ref instanceof String)) {
        com.google.protobuf.x_2 bs =
            (com.google.protobuf.x_2) ref;
        String s = bs.S0();
        B = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * @return The bytes of field 1.
     */
    public com.google.protobuf.x_2
        l0() {
      Object ref = B;
      if (ref instanceof String) {
        com.google.protobuf.x_2 b =
            com.google.protobuf.x_2.B((String) ref);
        B = b;
        return b;
      } else {
        return (com.google.protobuf.x_2) ref;
      }
    }
    /**
     * @param value The value of field 1 to set.
     * @return This builder for chaining.
     */
    public Q_2.b_2 Rs(
        String value) {
      // Null is rejected. An empty string is accepted, and because it equals the default it is
      // left out when serialized.
      if (value == null) {
    throw new NullPointerException();
  }
  
      B = value;
      us();
      return this;
    }
    /**
     * Resets field 1 to the default value.
     * @return This builder for chaining.
     */
    public Q_2.b_2 Gs() {
      
      // Takes the default instance's value, which is "" from the no-argument constructor.
      B = Q_2.Ds().D0();
      us();
      return this;
    }
    /**
     * @param value The bytes of field 1 to set.
     * @return This builder for chaining.
     */
    public Q_2.b_2 Ss(
        com.google.protobuf.x_2 value) {
      // Null is rejected, and the value is passed to b_2.d1 before being stored in bytes form.
      if (value == null) {
    throw new NullPointerException();
  }
  com.google.protobuf.b_2.d1(value);
      
      B = value;
      us();
      return this;
    }
    @Override
    public final Q_2.b_2 kr(
        final c2_2 unknownFields) {
      return super.kr(unknownFields);
    }

    @Override
    public final Q_2.b_2 ob(
        final c2_2 unknownFields) {
      return super.ob(unknownFields);
    }

  }

  /**
   * Shared empty instance created once in the static initializer. Ds returns it, and Ls compares
   * with it by identity to skip merging.
   */
  private static final Q_2 X;
  static {
    X = new Q_2();
  }

  public static Q_2 Ds() {
    return X;
  }

  /**
   * Parser whose z runs the parsing constructor; the static parse methods and U1 go through it.
   */
  private static final i1_2<Q_2>
      Y = new com.google.protobuf.c_2<Q_2>() {
    @Override
    public Q_2 z(
        com.google.protobuf.A_2 input,
        com.google.protobuf.Y_2 extensionRegistry)
        throws InvalidProtocolBufferException {
      return new Q_2(input, extensionRegistry);
    }
  };

  public static i1_2<Q_2> Ws() {
    return Y;
  }

  @java.lang.Override
  public i1_2<Q_2> U1() {
    return Y;
  }

  @Override
  public Q_2 Y() {
    return X;
  }

}
