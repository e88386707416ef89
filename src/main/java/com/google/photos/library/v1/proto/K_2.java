/*
 * Defines a protocol buffer message with one string field, number 1, plus any unknown fields met
 * while parsing. The field is held either as a String or as a byte string, and the accessors D0
 * and l0 convert between the two on demand and keep the converted form. Static parse methods pass
 * their input to the parser Y, which runs the parsing constructor. The nested builder b_2 keeps
 * its own copy of the field in B and copies it into a new instance in b1. Writing, size, equality
 * and hash code all read the field through these accessors, and an empty string is never written.
 * The default instance X holds an empty string and is the starting point for new builders.
 */
package com.google.photos.library.v1.proto;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.c2_2;
import com.google.protobuf.i1_2;
import com.google.protobuf.o0_2;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class K_2 extends o0_2
    implements
    L_2 {
  private static final long U = 0L;
  // Use K_2.Gs() to construct.
  private K_2(com.google.protobuf.o0_2.b_2<?> builder) {
    super(builder);
  }

  private K_2() {
    // The empty string is the default value; the parsing constructor runs this first, so a message
    // without tag 10 keeps it.
    I = "";
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object ds(
      o0_2.i_2 unused) {
    // The argument is ignored, and each call returns a fresh instance with an empty string.
    return new K_2();
  }

  @Override
  public final c2_2
  Pn() {
    // c is the unknown-field set, assigned in the parsing constructor's finally block.
    return c;
  }

  // Reads tags until the end of input; tag 10 is string field 1, any other tag is kept as an unknown field.
  private K_2(
      com.google.protobuf.A_2 input,
      com.google.protobuf.Y_2 extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
    // A null registry is refused before any input is read.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    c2_2.b_2 unknownFields = c2_2.N7();
    try {
      boolean done = false;
      while (!done) {
        int tag = input.Y();
        if (tag == 0) {
          done = true;
        } else if (tag == 10) {
          // A repeated tag 10 overwrites the earlier value, so the last one read wins.
          I = input.X();
        } else if (!is(input, unknownFields, extensionRegistry, tag)) {
          // For any other tag, a false result from is ends the loop; otherwise reading continues.
          done = true;
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // The partly filled instance is passed to the exception.
      throw e.j(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(e).j(this);
    } finally {
      // Runs on success and on failure, so the string and unknown fields read before an error stay
      // on this instance.
      this.c = unknownFields.build();
      Rr();
    }
  }

  public static final Descriptors.b_2
  Fs() {
    return V_2.S;
  }

  @Override
  protected o0_2.h_2
      Or() {
    // Accessor table from V_2.T for this class and its builder; the builder's os returns the same
    // table.
    return V_2.T
        .d(K_2.class, K_2.b_2.class);
  }

  /**
   * Holds 1, the number of the string field; hashCode mixes it in.
   */
  public static final int V = 1;
  /**
   * Holds the string field as either a String or a byte string. It is volatile, so a converted
   * form stored by one thread is seen by other threads.
   */
  private volatile Object I;
  /**
   * String field 1.
   * @return The string value.
   */
  @Override
  public String D0() {
    Object ref = I;
    // Fast path for when the value is already a String.
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.google.protobuf.x_2 bs =
          (com.google.protobuf.x_2) ref;
      // Decodes the byte string once and stores the String, so later calls take the fast path.
      String s = bs.S0();
      I = s;
      return s;
    }
  }
  /**
   * String field 1.
   * @return The bytes of the string value.
   */
  @Override
  public com.google.protobuf.x_2
      l0() {
    Object ref = I;
    if (ref instanceof String) {
      // Encodes the String and stores the bytes in place of it, so a later D0 call has to decode
      // again; alternating calls keep converting back and forth.
      com.google.protobuf.x_2 b =
          com.google.protobuf.x_2.B((String) ref);
      I = b;
      return b;
    } else {
      return (com.google.protobuf.x_2) ref;
    }
  }

  /**
   * Caches the W1 result: -1 means not computed, 1 means true and 0 means false.
   */
  private byte P = -1;

  @Override
  public final boolean W1() {
    byte isInitialized = P;
    if (isInitialized == 1) {
      return true;
    }
    if (isInitialized == 0) {
      return false;
    }

    // There is no required field, so the first call stores 1.
    P = 1;
    return true;
  }

  @Override
  public void nj(CodedOutputStream output)
      throws IOException {
    if (!l0().isEmpty()) {
      o0_2.vs(output, 1, I);
    }
    c.nj(output);
  }

  @Override
  public int s3() {
    // b_4 caches the size, and -1 means not yet computed.
    int size = b_4;
    if (size != -1) {
      return size;
    }

    size = 0;
    // Uses the same emptiness test as nj, so the size matches what is written; for an empty string
    // the size is just the unknown fields' size.
    if (!l0().isEmpty()) {
      size += o0_2.Cr(1, I);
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
    if (!(obj instanceof K_2)) {
      // Objects of other types are left to the superclass comparison.
      return super.equals(obj);
    }
    K_2 other = (K_2) obj;

    // Compared as decoded strings, so the same text held as a String in one instance and as bytes
    // in the other still compares equal.
    if (!D0()
        .equals(other.D0())) {
      return false;
    }
    if (!c.equals(other.c)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // a_5 caches the hash, and 0 means not computed.
    if (a_5 != 0) {
      return a_5;
    }
    int hash = 41;
    // The hash starts at 41, then becomes 19 times it plus the descriptor hash, 37 times that plus
    // V (which is 1), 53 times that plus the string hash, and 29 times that plus the unknown-field
    // hash.
    hash = (19 * hash) + Fs().hashCode();
    hash = (37 * hash) + V;
    hash = (53 * hash) + D0().hashCode();
    hash = (29 * hash) + c.hashCode();
    a_5 = hash;
    return hash;
  }

  public static K_2 Ss(ByteBuffer data)
      throws InvalidProtocolBufferException {
    // Each byte-based parse method hands its data straight to the parser Y.
    return Y.i(data);
  }

  public static K_2 Ts(
      ByteBuffer data,
      com.google.protobuf.Y_2 extensionRegistry)
      throws InvalidProtocolBufferException {
    return Y.p(data, extensionRegistry);
  }

  public static K_2 Ms(
      com.google.protobuf.x_2 data)
      throws InvalidProtocolBufferException {
    return Y.m(data);
  }

  public static K_2 Ns(
      com.google.protobuf.x_2 data,
      com.google.protobuf.Y_2 extensionRegistry)
      throws InvalidProtocolBufferException {
    return Y.j(data, extensionRegistry);
  }

  public static K_2 Us(byte[] data)
      throws InvalidProtocolBufferException {
    return Y.a(data);
  }

  public static K_2 Vs(
      byte[] data,
      com.google.protobuf.Y_2 extensionRegistry)
      throws InvalidProtocolBufferException {
    return Y.r(data, extensionRegistry);
  }

  public static K_2 Ks(InputStream input)
      throws IOException {
    // The stream forms go through static o0_2 helpers, with Y as the parser.
    return o0_2
        .gs(Y, input);
  }

  public static K_2 Ls(
      InputStream input,
      com.google.protobuf.Y_2 extensionRegistry)
      throws IOException {
    return o0_2
        .hs(Y, input, extensionRegistry);
  }

  public static K_2 Qs(InputStream input)
      throws IOException {
    return o0_2
        .ms(Y, input);
  }

  public static K_2 Rs(
      InputStream input,
      com.google.protobuf.Y_2 extensionRegistry)
      throws IOException {
    return o0_2
        .ns(Y, input, extensionRegistry);
  }

  public static K_2 Os(com.google.protobuf.A_2 input)
      throws IOException {
    return o0_2
        .ks(Y, input);
  }

  public static K_2 Ps(
      com.google.protobuf.A_2 input,
      com.google.protobuf.Y_2 extensionRegistry)
      throws IOException {
    return o0_2
        .ls(Y, input, extensionRegistry);
  }

  @Override
  public K_2.b_2 G0() {
    // The default instance gets an empty builder, and any other instance gets one pre-filled by
    // Ls.
    return this == X
        ? new K_2.b_2() : new K_2.b_2().Ls(this);
  }

  public static K_2.b_2 Gs() {
    // Returns an empty builder, taken from the default instance.
    return X.G0();
  }
  public static K_2.b_2 Hs(K_2 prototype) {
    // Merges prototype into an empty builder.
    return X.G0().Ls(prototype);
  }

  @Override
  protected K_2.b_2 as(
      com.google.protobuf.o0_2.c_2 parent) {
    K_2.b_2 builder = new K_2.b_2(parent);
    return builder;
  }

  @Override
  public K_2.b_2 h1() {
    // Always a new empty builder, whatever this instance holds.
    return Gs();
  }

  /**
   * The builder keeps the string field in B, apart from any message's I, until b1 copies it
   * across.
   */
  public static final class b_2
      extends com.google.protobuf.o0_2.b_2<K_2.b_2>
      implements L_2 {
    public static final Descriptors.b_2
    Js() {
      return V_2.S;
    }

    @Override
    protected o0_2.h_2
        os() {
      return V_2.T
          .d(K_2.class, K_2.b_2.class);
    }

    // Construct using K_2.Gs()
    private b_2() {
      Ks();
    }

    private b_2(
        com.google.protobuf.o0_2.c_2 parent) {
      super(parent);
      Ks();
    }
    private void Ks() {
      if (com.google.protobuf.o0_2.B) {
      }
    }
    @Override
    public K_2.b_2 clear() {
      super.clear();
      // Resets the string to its default after the superclass has cleared its own state.
      B = "";
      return this;
    }

    @Override
    public Descriptors.b_2
        getDescriptorForType() {
      return V_2.S;
    }

    @Override
    public K_2 Y() {
      // Returns the default instance X.
      return K_2.Ds();
    }

    @Override
    public K_2 build() {
      K_2 result = b1();
      // The result of b1 is checked with W1, and it is handed to fs to create the exception if W1
      // reports false.
      if (!result.W1()) {
        throw com.google.protobuf.a_2.a_3.fs(result);
      }
      return result;
    }

    @Override
    public K_2 b1() {
      K_2 result = new K_2(this);
      // Copies the builder's current form, String or byte string, into the new message without
      // converting it.
      result.I = B;
      ts();
      return result;
    }

    @Override
    public K_2.b_2 clone() {
      // This override and the ones after it call the superclass and narrow the return type for
      // chaining.
      return super.clone();
    }
    @Override
    public K_2.b_2 d6(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.d6(field, value);
    }
    @Override
    public K_2.b_2 o6(
        Descriptors.FieldDescriptor field) {
      return super.o6(field);
    }
    @Override
    public K_2.b_2 W3(
        Descriptors.g_2 oneof) {
      return super.W3(oneof);
    }
    @Override
    public K_2.b_2 p4(
        Descriptors.FieldDescriptor field,
        int index, Object value) {
      return super.p4(field, index, value);
    }
    @Override
    public K_2.b_2 f2(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.f2(field, value);
    }
    @Override
    public K_2.b_2 Fn(
        com.google.protobuf.M0_2 other) {
      // K_2 arguments take the typed merge, and other types use the generic merge.
      if (other instanceof K_2) {
        return Ls((K_2) other);
      } else {
        super.Fn(other);
        return this;
      }
    }

    public K_2.b_2 Ls(K_2 other) {
      // This is an identity check against the default instance; merging it would change nothing.
      if (other == K_2.Ds()) return this;
      // Only a non-empty string replaces the builder's value, so merging a message with an empty
      // string into a builder holding a leaves a.
      if (!other.D0().isEmpty()) {
        // Copies the other instance's stored form directly, whether it is a String or a byte
        // string.
        B = other.I;
        us();
      }
      // Then the other instance's unknown fields are handed to ob.
      this.ob(other.c);
      us();
      return this;
    }

    @Override
    public final boolean W1() {
      // Always true, since no field needs a presence check.
      return true;
    }

    @Override
    public K_2.b_2 E3(
        com.google.protobuf.A_2 input,
        com.google.protobuf.Y_2 extensionRegistry)
        throws IOException {
      K_2 parsedMessage = null;
      try {
        // Parses a whole message with Y, then merges it into this builder.
        parsedMessage = K_2.Y.z(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // On a parse error the message carried by the exception is kept, so the finally block
        // still merges it before the exception propagates.
        parsedMessage = (K_2) e.a();
        throw e.m();
      } finally {
        // A null parsedMessage means nothing was recovered, so nothing is merged.
        if (parsedMessage != null) {
          Ls(parsedMessage);
        }
      }
      return this;
    }

    /**
     * The builder's copy of the string field, held as a String or a byte string and starting out
     * empty.
     */
    private Object B = "";
    /**
     * String field 1.
     * @return The string value.
     */
    @Override
    public String D0() {
      Object ref = B;
      // Converts a byte string to a String once and keeps the String.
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
     * String field 1.
     * @return The bytes of the string value.
     */
    @Override
    public com.google.protobuf.x_2
        l0() {
      Object ref = B;
      if (ref instanceof String) {
        // Converts the value to a byte string and stores it in place of the String.
        com.google.protobuf.x_2 b =
            com.google.protobuf.x_2.B((String) ref);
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
    public K_2.b_2 Rs(
        String value) {
      // Null is refused; to return to the default value, use Gs.
      if (value == null) { throw new NullPointerException(); }
      B = value;
      us();
      return this;
    }
    /**
     * String field 1.
     * @return This builder for chaining.
     */
    public K_2.b_2 Gs() {
      // Resets to the default instance's value, which is the empty string set by the no-argument
      // constructor.
      B = K_2.Ds().D0();
      us();
      return this;
    }
    /**
     * String field 1.
     * @param value The UTF-8 bytes to set.
     * @return This builder for chaining.
     */
    public K_2.b_2 Ss(
        com.google.protobuf.x_2 value) {
      // Null is refused. The value is passed to b_2.d1 and then stored as bytes, which D0 decodes
      // later.
      if (value == null) { throw new NullPointerException(); }
      com.google.protobuf.b_2.d1(value);

      B = value;
      us();
      return this;
    }
    @Override
    public final K_2.b_2 ob(
        final c2_2 unknownFields) {
      // These final overrides for unknown-field handling call the superclass and return this
      // builder type.
      return super.ob(unknownFields);
    }

    @Override
    public final K_2.b_2 kr(
        final c2_2 unknownFields) {
      return super.kr(unknownFields);
    }

  }

  private static final K_2 X;
  static {
    // Built with the no-argument constructor, so its string is empty. Ds, Y, the builder's Y and
    // Gs all use this object.
    X = new K_2();
  }

  public static K_2 Ds() {
    return X;
  }

  private static final i1_2<K_2>
      Y = new com.google.protobuf.c_2<K_2>() {
    @Override
    public K_2 z(
        com.google.protobuf.A_2 input,
        com.google.protobuf.Y_2 extensionRegistry)
        throws InvalidProtocolBufferException {
      // Each parse call builds a new instance through the parsing constructor.
      return new K_2(input, extensionRegistry);
    }
  };

  public static i1_2<K_2> Ws() {
    // Returns the same parser as U1.
    return Y;
  }

  @Override
  public i1_2<K_2> U1() {
    return Y;
  }

  @Override
  public K_2 Y() {
    return X;
  }

}
