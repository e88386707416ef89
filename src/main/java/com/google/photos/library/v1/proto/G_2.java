/*
 * Carries a single string field, number 1, read through w and t, plus the unknown fields kept in
 * c. Messages come from the parser Y, which runs the private parsing constructor, or from the
 * nested builder b_2, whose b1 and build copy its value into a new instance. X is the empty
 * default from which G0 and Gs begin. The string lives in one slot that holds either a String or
 * its bytes and is converted lazily, while the serialized size and hash code are cached after
 * their first computation.
 */
package com.google.photos.library.v1.proto;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Y_2;
import com.google.protobuf.c2_2;
import com.google.protobuf.i1_2;

/**
 * Message with a single string field (field 1).
 */
public final class G_2 extends com.google.protobuf.o0_2 implements
    H_2 {
  private static final long U = 0L;
  // Use G_2.Gs() to construct.
  private G_2(com.google.protobuf.o0_2.b_2<?> builder) {
    super(builder);
  }
  private G_2() {
    // The default instance and the parsing constructor begin from this empty string, so a missing
    // field 1 reads as "" rather than null.
    I = "";
  }

  @Override
  public final com.google.protobuf.c2_2
  Pn() {
    return this.c;
  }
  private G_2(
      com.google.protobuf.A_2 input, Y_2 extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    this();
    // A null registry is rejected before reading starts.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    c2_2.b_2 unknownFields =
        c2_2.N7();
    try {
      boolean done = false;
      while (!done) {
        // A tag is field number * 8 + wire type; 0 signals the end of input.
        int tag = input.Y();
        switch (tag) {
          case 0:
            done = true;
            break;
          // 10 = 1 * 8 + 2, meaning field 1 with length-delimited wire type. A repeated field 1
          // overwrites any value read earlier.
          case 10: {
            java.lang.String s = input.X();

            I = s;
            break;
          }
          default: {
            // Other tags go to is with the unknown-field builder, and a false result stops the
            // loop.
            if (!is(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
        }
      }
    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
      throw e.j(this);
    } catch (java.io.IOException e) {
      // I/O errors are wrapped so only InvalidProtocolBufferException leaves the constructor.
      throw new com.google.protobuf.InvalidProtocolBufferException(
          e).j(this);
    } finally {
      // Executed whether parsing succeeded or not, so c always reflects the unknown fields
      // collected so far.
      this.c = unknownFields.build();
      Rr();
    }
  }
  public static final com.google.protobuf.Descriptors.b_2
      Fs() {
    // Shared with the builder's Js and getDescriptorForType.
    return V_2.Q;
  }

  @Override
  protected com.google.protobuf.o0_2.h_2
      Or() {
    return V_2.R
        .d(G_2.class, G_2.b_2.class);
  }

  /**
   * Field number of the string; used in hashCode.
   */
  public static final int V = 1;
  /**
   * Either a String or an x_2 byte form. w and t swap it to the form they return and store that
   * back, and volatile makes the stored form visible across threads.
   */
  private volatile java.lang.Object I;
  /**
   * String field 1.
   * @return The value.
   */
  @Override
  public java.lang.String w() {
    java.lang.Object ref = I;
    if (ref instanceof java.lang.String) {
      return (java.lang.String) ref;
    } else {
      com.google.protobuf.x_2 bs =
          (com.google.protobuf.x_2) ref;
      java.lang.String s = bs.S0();
      I = s;
      return s;
    }
  }
  /**
   * String field 1.
   * @return The UTF-8 bytes of the value.
   */
  @Override
  public com.google.protobuf.x_2
      t() {
    // The inverse of w: a held String is encoded with x_2.B and the bytes are cached in I.
    java.lang.Object ref = I;
    if (ref instanceof java.lang.String) {
      com.google.protobuf.x_2 b =
          com.google.protobuf.x_2.B(
              (java.lang.String) ref);
      I = b;
      return b;
    } else {
      return (com.google.protobuf.x_2) ref;
    }
  }

  /**
   * Tri-state cache for W1: -1 unknown, 1 true, 0 false.
   */
  private byte P = -1;
  @Override
  public final boolean W1() {
    byte isInitialized = P;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // With nothing to validate, the first call records 1 and later calls return early.
    P = 1;
    return true;
  }

  @Override
  public void nj(CodedOutputStream output)
                      throws java.io.IOException {
    if (!t().isEmpty()) {
      com.google.protobuf.o0_2.vs(output, 1, I);
    }
    c.nj(output);
  }

  @Override
  public int s3() {
    // b_4 memoizes the size, with -1 meaning not yet computed.
    int size = b_4;
    if (size != -1) return size;

    size = 0;
    // Mirrors the empty-value skip in nj so that the size matches the written bytes.
    if (!t().isEmpty()) {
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
    if (!(obj instanceof G_2)) {
      return super.equals(obj);
    }
    G_2 other = (G_2) obj;

    // Compares decoded strings, so byte and String forms of the same value are equal; unknown
    // fields must also match.
    if (!w()
        .equals(other.w())) return false;
    if (!c.equals(other.c)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // a_5 memoizes the hash, with 0 meaning unset, so a real hash of 0 is recomputed on every
    // call.
    if (this.a_5 != 0) return this.a_5;
    int hash = 41;
    // Combines the descriptor, field number, value and unknown fields with fixed primes, keeping
    // hashes consistent with equals.
    hash = (19 * hash) + Fs().hashCode();
    hash = (37 * hash) + V;
    hash = (53 * hash) + w().hashCode();
    hash = (29 * hash) + c.hashCode();
    this.a_5 = hash;
    return hash;
  }

  public static G_2 Ss(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    // All static parse overloads delegate to the parser Y, passing a registry through when one is
    // given.
    return Y.i(data);
  }
  public static G_2 Ts(
      java.nio.ByteBuffer data,
      Y_2 extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return Y.p(data, extensionRegistry);
  }
  public static G_2 Ms(
      com.google.protobuf.x_2 data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return Y.m(data);
  }
  public static G_2 Ns(
      com.google.protobuf.x_2 data,
      Y_2 extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return Y.j(data, extensionRegistry);
  }
  public static G_2 Us(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return Y.a(data);
  }
  public static G_2 Vs(
      byte[] data,
      Y_2 extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return Y.r(data, extensionRegistry);
  }
  public static G_2 Ks(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.o0_2
        .gs(Y, input);
  }
  public static G_2 Ls(
      java.io.InputStream input,
      Y_2 extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.o0_2
        .hs(Y, input, extensionRegistry);
  }

  public static G_2 Qs(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.o0_2
        .ms(Y, input);
  }
  public static G_2 Rs(
      java.io.InputStream input,
      Y_2 extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.o0_2
        .ns(Y, input, extensionRegistry);
  }
  public static G_2 Os(
      com.google.protobuf.A_2 input)
      throws java.io.IOException {
    return com.google.protobuf.o0_2
        .ks(Y, input);
  }
  public static G_2 Ps(
      com.google.protobuf.A_2 input,
      Y_2 extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.o0_2
        .ls(Y, input, extensionRegistry);
  }

  @Override
  public G_2.b_2 G0() {
    // The default instance yields an empty builder; other messages yield a builder already merged
    // with their contents.
    return this == X
        ? new G_2.b_2() : new G_2.b_2().Ls(this);
  }

  public static G_2.b_2 Gs() {
    return X.G0();
  }
  public static G_2.b_2 Hs(G_2 prototype) {
    return X.G0().Ls(prototype);
  }
  @Override
  public G_2.b_2 h1() {
    return Gs();
  }

  @Override
  protected G_2.b_2 as(
      com.google.protobuf.o0_2.c_2 parent) {
    G_2.b_2 builder = new G_2.b_2(parent);
    return builder;
  }

  @Override
  protected Object ds(
      com.google.protobuf.o0_2.i_2 unused) {
    // Creates an empty instance in the same state as the default.
    return new G_2();
  }
  /**
   * Builder for {@link G_2}.
   */
  public static final class b_2 extends
      com.google.protobuf.o0_2.b_2<
        G_2.b_2> implements
      H_2 {
    public static final com.google.protobuf.Descriptors.b_2
        Js() {
      return V_2.Q;
    }

    @Override
    protected com.google.protobuf.o0_2.h_2
        os() {
      return V_2.R
          .d(G_2.class, G_2.b_2.class);
    }

    // Construct using com.google.photos.library.v1.proto.G_2.Gs()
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
              .B) { }
    }
    @Override
    public G_2.b_2 clear() {
      super.clear();
      // Puts the value back to the empty string a new builder has.
      B = "";

      return this;
    }

    @Override
    public com.google.protobuf.Descriptors.b_2
        getDescriptorForType() {
      return V_2.Q;
    }

    @Override
    public G_2 Y() {
      return G_2.Ds();
    }

    @Override
    public G_2 build() {
      // W1 on this message always returns true, so build never takes the exception branch for this
      // type.
      G_2 result = b1();
      if (!result.W1()) {
        throw com.google.protobuf.a_2.a_3.fs(result);
      }
      return result;
    }

    @Override
    public G_2 b1() {
      // Copies B in its current form, String or bytes, without validating it; ts runs afterwards.
      G_2 result = new G_2(this);
      result.I = B;
      ts();
      return result;
    }

    @Override
    public G_2.b_2 clone() {
      return super.clone();
    }
    @Override
    public G_2.b_2 d6(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        Object value) {
      return super.d6(field, value);
    }
    @Override
    public G_2.b_2 o6(
        com.google.protobuf.Descriptors.FieldDescriptor field) {
      return super.o6(field);
    }
    @Override
    public G_2.b_2 W3(
        com.google.protobuf.Descriptors.g_2 oneof) {
      return super.W3(oneof);
    }
    @Override
    public G_2.b_2 f2(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        Object value) {
      return super.f2(field, value);
    }
    @Override
    public G_2.b_2 p4(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        int index, Object value) {
      return super.p4(field, index, value);
    }
    @Override
    public final G_2.b_2 kr(
        c2_2 unknownFields) {
      return super.kr(unknownFields);
    }
    @Override
    public G_2.b_2 Fn(com.google.protobuf.M0_2 other) {
      // G_2 instances are merged field by field through Ls; other messages use super.Fn.
      if (other instanceof G_2) {
        return Ls((G_2)other);
      } else {
        super.Fn(other);
        return this;
      }
    }

    public G_2.b_2 Ls(G_2 other) {
      // Identity check against the default, whose merge would be a no-op.
      if (other == G_2.Ds()) return this;
      // A set value survives merging an empty one: "x" merged with "" stays "x".
      if (!other.w().isEmpty()) {
        B = other.I;
        us();
      }
      // The other message's unknown fields are merged into this builder's.
      this.ob(other.c);
      us();
      return this;
    }

    @Override
    public final boolean W1() {
      return true;
    }

    @Override
    public G_2.b_2 E3(
        com.google.protobuf.A_2 input,
        Y_2 extensionRegistry)
        throws java.io.IOException {
      G_2 parsedMessage = null;
      try {
        parsedMessage = G_2.Y.z(input, extensionRegistry);
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        // Keeps the message returned by e.a() so the finally block merges what was parsed before
        // the rethrow.
        parsedMessage = (G_2) e.a();
        throw e.m();
      } finally {
        if (parsedMessage != null) {
          Ls(parsedMessage);
        }
      }
      return this;
    }

    /**
     * The builder's value, a String or an x_2 like I, starting as the empty string.
     */
    private Object B = "";
    /**
     * String field 1.
     * @return The value.
     */
    @Override
    public java.lang.String w() {
      // Decodes held bytes once and stores the String back in B, as the message's w does.
      java.lang.Object ref = B;
      if (!(ref instanceof java.lang.String)) {
        com.google.protobuf.x_2 bs =
            (com.google.protobuf.x_2) ref;
        java.lang.String s = bs.S0();
        B = s;
        return s;
      } else {
        return (java.lang.String) ref;
      }
    }
    /**
     * String field 1.
     * @return The UTF-8 bytes of the value.
     */
    @Override
    public com.google.protobuf.x_2
        t() {
      // Encodes a String once and caches the bytes in B.
      java.lang.Object ref = B;
      if (ref instanceof String) {
        com.google.protobuf.x_2 b =
            com.google.protobuf.x_2.B(
                (java.lang.String) ref);
        B = b;
        return b;
      } else {
        return (com.google.protobuf.x_2) ref;
      }
    }
    /**
     * String field 1.
     * @param value The value to set.
     * @return This builder for chaining.
     */
    public G_2.b_2 Ps(
        java.lang.String value) {
      // Empty strings are accepted and result in field 1 being omitted on the wire.
      if (value == null) { throw new NullPointerException(); }
      
      B = value;
      us();
      return this;
    }
    /**
     * String field 1.
     * @return This builder for chaining.
     */
    public G_2.b_2 Es() {
      
      // Resets to the default instance's value, the empty string.
      B = G_2.Ds().w();
      us();
      return this;
    }
    /**
     * String field 1.
     * @param value The UTF-8 bytes of the value to set.
     * @return This builder for chaining.
     */
    public G_2.b_2 Qs(
        com.google.protobuf.x_2 value) {
      if (value == null) { throw new NullPointerException(); }
      // Rejects bytes that are not valid UTF-8.
      com.google.protobuf.b_2.d1(value);
      
      // Kept as bytes until w decodes them.
      B = value;
      us();
      return this;
    }
    @Override
    public final G_2.b_2 ob(
        final c2_2 unknownFields) {
      return super.ob(unknownFields);
    }

  }

  private static final G_2 X;
  static {
    // Created at class load with an empty value; G0 and Ls test against it by identity.
    X = new G_2();
  }

  public static G_2 Ds() {
    return X;
  }

  private static final i1_2<G_2>
      Y = new com.google.protobuf.c_2<G_2>() {
    @Override
    public G_2 z(
        com.google.protobuf.A_2 input,
        Y_2 extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // Every parse through Y builds a new message with the parsing constructor.
      return new G_2(input, extensionRegistry);
    }
  };

  public static i1_2<G_2> Ws() {
    return Y;
  }

  @Override
  public i1_2<G_2> U1() {
    return Y;
  }

  @Override
  public G_2 Y() {
    return X;
  }

}
