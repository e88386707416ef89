/*
 * Defines a protocol buffer message with no declared fields, so its whole content is the
 * unknown-field set it was parsed or built with. Static parse methods hand their input to the
 * parser V, and V runs the private parsing constructor, which stores every tag it reads as an
 * unknown field. The nested builder b_2 gathers unknown fields by merging other instances and
 * creates new instances in b1. Writing, size, equality and hash code depend only on those unknown
 * fields, and size and hash are cached after the first call. The shared default instance U is the
 * starting point for new builders.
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

public final class K0_2 extends o0_2
    implements
    L0_2 {
  private static final long P = 0L;
  // Use K0_2.Ds() to construct.
  private K0_2(com.google.protobuf.o0_2.b_2<?> builder) {
    // The builder's b1 calls this constructor, and the builder is passed on to the superclass.
    super(builder);
  }

  /**
   * Creates the empty form used for the default instance U, by ds, and by the parsing constructor
   * before it reads anything.
   */
  private K0_2() {
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object ds(
      o0_2.i_2 unused) {
    // The argument is ignored, and each call returns a fresh empty instance.
    return new K0_2();
  }

  @Override
  public final c2_2
  Pn() {
    // c is the unknown-field set, which the parsing constructor assigns in its finally block.
    return c;
  }

  // Reads tags until the end of input; every field of this message is kept as an unknown field.
  private K0_2(
      com.google.protobuf.A_2 input,
      com.google.protobuf.Y_2 extensionRegistry)
      throws InvalidProtocolBufferException {
    // Runs the empty constructor first, so the instance is in its default state before any tag is
    // read.
    this();
    // A null registry is refused before any input is consumed.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    c2_2.b_2 unknownFields = c2_2.N7();
    try {
      boolean done = false;
      while (!done) {
        int tag = input.Y();
        // A tag of 0 ends the loop, and so does a false result from is; otherwise the loop reads
        // the next tag.
        if (tag == 0 || !is(input, unknownFields, extensionRegistry, tag)) {
          done = true;
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // The partly built instance is passed to the exception before the exception propagates.
      throw e.j(this);
    } catch (IOException e) {
      // Other I/O failures are wrapped in InvalidProtocolBufferException, so callers of the parser
      // only see that one checked type.
      throw new InvalidProtocolBufferException(e).j(this);
    } finally {
      // The finally block runs on success and on failure, so unknown fields read before an error
      // are still stored on this instance.
      this.c = unknownFields.build();
      Rr();
    }
  }

  public static final Descriptors.b_2
  Cs() {
    // The same descriptor is returned by the builder's Is and getDescriptorForType.
    return V_2.C0;
  }

  @Override
  protected o0_2.h_2
      Or() {
    // Accessor table built from V_2.D0 for this class and its builder; the builder's os returns
    // the same table.
    return V_2.D0
        .d(K0_2.class, K0_2.b_2.class);
  }

  /**
   * Caches the W1 result: -1 means not yet computed, 1 means true and 0 means false.
   */
  private byte I = -1;

  @Override
  public final boolean W1() {
    byte isInitialized = I;
    if (isInitialized == 1) {
      return true;
    }
    if (isInitialized == 0) {
      return false;
    }

    // No field needs checking, so the first call records 1 and later calls return true from the
    // cache.
    I = 1;
    return true;
  }

  @Override
  public void nj(CodedOutputStream output)
      throws IOException {
    // With no declared fields, writing the message means writing only its unknown fields.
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
    size += c.s3();
    b_4 = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof K0_2)) {
      // Objects of another type are left to the superclass comparison.
      return super.equals(obj);
    }
    K0_2 other = (K0_2) obj;

    // Two instances are equal exactly when their unknown-field sets are equal.
    if (!c.equals(other.c)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // a_5 caches the hash and 0 means not computed, so a hash that works out to 0 is recomputed on
    // every call.
    if (a_5 != 0) {
      return a_5;
    }
    int hash = 41;
    // Starting from 41, the hash becomes 19 times 41 plus the descriptor hash, and that value
    // times 29 plus the unknown-field hash.
    hash = (19 * hash) + Cs().hashCode();
    hash = (29 * hash) + c.hashCode();
    a_5 = hash;
    return hash;
  }

  public static K0_2 Ps(ByteBuffer data)
      throws InvalidProtocolBufferException {
    // Each byte-based parse method hands its data straight to the parser V.
    return V.i(data);
  }

  public static K0_2 Qs(
      ByteBuffer data,
      com.google.protobuf.Y_2 extensionRegistry)
      throws InvalidProtocolBufferException {
    return V.p(data, extensionRegistry);
  }

  public static K0_2 Js(
      com.google.protobuf.x_2 data)
      throws InvalidProtocolBufferException {
    return V.m(data);
  }

  public static K0_2 Ks(
      com.google.protobuf.x_2 data,
      com.google.protobuf.Y_2 extensionRegistry)
      throws InvalidProtocolBufferException {
    return V.j(data, extensionRegistry);
  }

  public static K0_2 Rs(byte[] data)
      throws InvalidProtocolBufferException {
    return V.a(data);
  }

  public static K0_2 Ss(
      byte[] data,
      com.google.protobuf.Y_2 extensionRegistry)
      throws InvalidProtocolBufferException {
    return V.r(data, extensionRegistry);
  }

  public static K0_2 Hs(InputStream input)
      throws IOException {
    // The stream forms go through static o0_2 helpers, which are given V as the parser.
    return o0_2
        .gs(V, input);
  }

  public static K0_2 Is(
      InputStream input,
      com.google.protobuf.Y_2 extensionRegistry)
      throws IOException {
    return o0_2
        .hs(V, input, extensionRegistry);
  }

  public static K0_2 Ns(InputStream input)
      throws IOException {
    return o0_2
        .ms(V, input);
  }

  public static K0_2 Os(
      InputStream input,
      com.google.protobuf.Y_2 extensionRegistry)
      throws IOException {
    return o0_2
        .ns(V, input, extensionRegistry);
  }

  public static K0_2 Ls(com.google.protobuf.A_2 input)
      throws IOException {
    return o0_2
        .ks(V, input);
  }

  public static K0_2 Ms(
      com.google.protobuf.A_2 input,
      com.google.protobuf.Y_2 extensionRegistry)
      throws IOException {
    return o0_2
        .ls(V, input, extensionRegistry);
  }

  @Override
  public K0_2.b_2 G0() {
    // The default instance gets an empty builder, and any other instance gets a builder with its
    // content merged in through Ks.
    return this == U
        ? new K0_2.b_2() : new K0_2.b_2().Ks(this);
  }

  public static K0_2.b_2 Ds() {
    // Starts from the default instance, so the builder returned is empty.
    return U.G0();
  }
  public static K0_2.b_2 Es(K0_2 prototype) {
    // Merges prototype into an empty builder.
    return U.G0().Ks(prototype);
  }

  @Override
  protected K0_2.b_2 as(
      com.google.protobuf.o0_2.c_2 parent) {
    // Same as an empty builder, except that parent is handed to the superclass constructor.
    K0_2.b_2 builder = new K0_2.b_2(parent);
    return builder;
  }

  @Override
  public K0_2.b_2 h1() {
    // Always a new empty builder, whatever this instance holds.
    return Ds();
  }

  public static final class b_2
      extends com.google.protobuf.o0_2.b_2<K0_2.b_2>
      implements L0_2 {
    public static final Descriptors.b_2
    Is() {
      return V_2.C0;
    }

    @Override
    protected o0_2.h_2
        os() {
      return V_2.D0
          .d(K0_2.class, K0_2.b_2.class);
    }

    // Construct using K0_2.Ds()
    private b_2() {
      Js();
    }

    private b_2(
        com.google.protobuf.o0_2.c_2 parent) {
      super(parent);
      Js();
    }
    private void Js() {
      if (com.google.protobuf.o0_2.B) {
      }
    }
    @Override
    public K0_2.b_2 clear() {
      // There are no declared fields, so clearing is left entirely to the superclass.
      super.clear();
      return this;
    }

    @Override
    public Descriptors.b_2
        getDescriptorForType() {
      return V_2.C0;
    }

    @Override
    public K0_2 Y() {
      // Returns the shared default instance U.
      return K0_2.As();
    }

    @Override
    public K0_2 build() {
      K0_2 result = b1();
      // The result of b1 is checked with W1, and it is passed to fs to create the exception if W1
      // reports false.
      if (!result.W1()) {
        throw com.google.protobuf.a_2.a_3.fs(result);
      }
      return result;
    }

    @Override
    public K0_2 b1() {
      // State is taken from this builder through the builder constructor; nothing is copied field
      // by field, since the message declares no fields.
      K0_2 result = new K0_2(this);
      ts();
      return result;
    }

    @Override
    public K0_2.b_2 clone() {
      // This override and the ones after it only call the superclass, narrowing the return type so
      // calls can be chained without casts.
      return super.clone();
    }
    @Override
    public K0_2.b_2 d6(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.d6(field, value);
    }
    @Override
    public K0_2.b_2 o6(
        Descriptors.FieldDescriptor field) {
      return super.o6(field);
    }
    @Override
    public K0_2.b_2 W3(
        Descriptors.g_2 oneof) {
      return super.W3(oneof);
    }
    @Override
    public K0_2.b_2 p4(
        Descriptors.FieldDescriptor field,
        int index, Object value) {
      return super.p4(field, index, value);
    }
    @Override
    public K0_2.b_2 f2(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.f2(field, value);
    }
    @Override
    public K0_2.b_2 Fn(
        com.google.protobuf.M0_2 other) {
      // K0_2 arguments take the typed merge, and other message types go to the generic superclass
      // merge.
      if (other instanceof K0_2) {
        return Ks((K0_2) other);
      } else {
        super.Fn(other);
        return this;
      }
    }

    public K0_2.b_2 Ks(K0_2 other) {
      // This is an identity check against the default instance; merging it would add nothing, so
      // the builder is returned unchanged.
      if (other == K0_2.As()) return this;
      // The only content to carry over is the other instance's unknown-field set, which is handed
      // to ob.
      this.ob(other.c);
      us();
      return this;
    }

    @Override
    public final boolean W1() {
      // Always true, since there is no field whose presence must be checked.
      return true;
    }

    @Override
    public K0_2.b_2 E3(
        com.google.protobuf.A_2 input,
        com.google.protobuf.Y_2 extensionRegistry)
        throws IOException {
      K0_2 parsedMessage = null;
      try {
        // Parses a whole message with V, then merges it into this builder.
        parsedMessage = K0_2.V.z(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        // On a parse error the message carried by the exception is kept, so the finally block can
        // still merge it before the exception propagates.
        parsedMessage = (K0_2) e.a();
        throw e.m();
      } finally {
        // Runs on both paths; a null parsedMessage means nothing was recovered, so nothing is
        // merged.
        if (parsedMessage != null) {
          Ks(parsedMessage);
        }
      }
      return this;
    }
    @Override
    public final K0_2.b_2 ob(
        final c2_2 unknownFields) {
      // These final overrides for unknown-field handling call the superclass and return this
      // builder type.
      return super.ob(unknownFields);
    }

    @Override
    public final K0_2.b_2 kr(
        final c2_2 unknownFields) {
      return super.kr(unknownFields);
    }

  }

  private static final K0_2 U;
  static {
    // Built with the no-argument constructor. As, Y and the builder's Y all return this object,
    // and Ks compares against it by identity.
    U = new K0_2();
  }

  public static K0_2 As() {
    return U;
  }

  private static final i1_2<K0_2>
      V = new com.google.protobuf.c_2<K0_2>() {
    @Override
    public K0_2 z(
        com.google.protobuf.A_2 input,
        com.google.protobuf.Y_2 extensionRegistry)
        throws InvalidProtocolBufferException {
      // Each parse call creates a new instance through the parsing constructor.
      return new K0_2(input, extensionRegistry);
    }
  };

  public static i1_2<K0_2> Ts() {
    // Returns the same parser as U1.
    return V;
  }

  @Override
  public i1_2<K0_2> U1() {
    return V;
  }

  @Override
  public K0_2 Y() {
    return U;
  }

}
