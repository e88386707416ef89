/*
 * Holds a message with no fields of its own. Everything parsed ends up in the unknown fields
 * stored in c, and writing, sizing, equality and hashing all rest on c alone. The private parsing
 * constructor is reached through the parser V, which also serves the static parse methods for
 * buffers, byte arrays and streams. The nested b_2 builder carries only unknown fields, which it
 * merges in through Ks, and b1 makes a fresh instance from it. U is the shared empty instance: As
 * returns U itself, while Ds returns a builder.
 */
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
 * Message without fields.
 */
public final class T_2 extends
    com.google.protobuf.o0_2 implements
    U_2 {
private static final long P = 0L;
  // Use T_2.Ds() to construct.
  private T_2(com.google.protobuf.o0_2.b_2<?> builder) {
    super(builder);
  }
  private T_2() {
  }

  @java.lang.Override
  @SuppressWarnings({"unused"})
  protected Object ds(
      com.google.protobuf.o0_2.i_2 unused) {
    return new T_2();
  }

  @java.lang.Override
  public final c2_2
  Pn() {
    return this.c;
  }
  /**
   * Reads tags until 0 arrives or is(...) returns false. With no known fields, each nonzero tag
   * goes to is along with unknownFields.
   */
  private T_2(
      com.google.protobuf.A_2 input,
      com.google.protobuf.Y_2 extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
    // A null extensionRegistry fails before any input is read.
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
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Parse failures leave as an InvalidProtocolBufferException passed through j with this
      // instance; an IOException is wrapped first.
      throw e.j(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(
          e).j(this);
    } finally {
      // Assigns c even when parsing fails, then calls Rr().
      this.c = unknownFields.build();
      Rr();
    }
  }
  public static final Descriptors.b_2
      Cs() {
    return V_2.q0;
  }

  @Override
  protected com.google.protobuf.o0_2.h_2
      Or() {
    return V_2.r0
        .d(
            T_2.class, T_2.b_2.class);
  }

  /**
   * Memo for W1: -1 means unset and 1 true. Only 1 is ever stored, so W1 returns true.
   */
  private byte I = -1;
  @Override
  public final boolean W1() {
    byte isInitialized = I;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    I = 1;
    return true;
  }

  @Override
  public void nj(CodedOutputStream output)
                      throws IOException {
    // Only c is written, so the output holds exactly what c holds.
    c.nj(output);
  }

  @Override
  public int s3() {
    // b_4 caches the size, with -1 meaning not computed; the size is c.s3() alone.
    int size = b_4;
    if (size != -1) return size;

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
    // An argument that is not a T_2 goes to super.equals.
    if (!(obj instanceof T_2)) {
      return super.equals(obj);
    }
    T_2 other = (T_2) obj;

    // With no fields, two instances are equal exactly when their c values are equal.
    if (!c.equals(other.c)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // a_5 caches the hash, with 0 meaning unset. The hash starts at 41 and mixes in the descriptor
    // with 19 and c with 29; there is no field-number term.
    if (a_5 != 0) {
      return a_5;
    }
    int hash = 41;
    hash = (19 * hash) + Cs().hashCode();
    hash = (29 * hash) + c.hashCode();
    a_5 = hash;
    return hash;
  }

  /**
   * The static parse methods delegate to the parser V, either directly or through o0_2 helpers.
   */
  public static T_2 Ps(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return V.i(data);
  }
  public static T_2 Qs(
      ByteBuffer data,
      com.google.protobuf.Y_2 extensionRegistry)
      throws InvalidProtocolBufferException {
    return V.p(data, extensionRegistry);
  }
  public static T_2 Js(
      com.google.protobuf.x_2 data)
      throws InvalidProtocolBufferException {
    return V.m(data);
  }
  public static T_2 Ks(
      com.google.protobuf.x_2 data,
      com.google.protobuf.Y_2 extensionRegistry)
      throws InvalidProtocolBufferException {
    return V.j(data, extensionRegistry);
  }
  public static T_2 Rs(byte[] data)
      throws InvalidProtocolBufferException {
    return V.a(data);
  }
  public static T_2 Ss(
      byte[] data,
      com.google.protobuf.Y_2 extensionRegistry)
      throws InvalidProtocolBufferException {
    return V.r(data, extensionRegistry);
  }
  public static T_2 Hs(InputStream input)
      throws IOException {
    return com.google.protobuf.o0_2
        .gs(V, input);
  }
  public static T_2 Is(
      InputStream input,
      com.google.protobuf.Y_2 extensionRegistry)
      throws IOException {
    return com.google.protobuf.o0_2
        .hs(V, input, extensionRegistry);
  }
  public static T_2 Ns(InputStream input)
      throws IOException {
    return com.google.protobuf.o0_2
        .ms(V, input);
  }
  public static T_2 Os(
      InputStream input,
      com.google.protobuf.Y_2 extensionRegistry)
      throws IOException {
    return com.google.protobuf.o0_2
        .ns(V, input, extensionRegistry);
  }
  public static T_2 Ls(
      com.google.protobuf.A_2 input)
      throws IOException {
    return com.google.protobuf.o0_2
        .ks(V, input);
  }
  public static T_2 Ms(
      com.google.protobuf.A_2 input,
      com.google.protobuf.Y_2 extensionRegistry)
      throws IOException {
    return com.google.protobuf.o0_2
        .ls(V, input, extensionRegistry);
  }

  /**
   * h1 and Ds both return a new empty builder from U.G0(). T_2.Ds() gives a builder, not the
   * default instance; As gives that.
   */
  @Override
  public T_2.b_2 h1() { return Ds(); }
  public static T_2.b_2 Ds() {
    return U.G0();
  }
  public static T_2.b_2 Es(T_2 prototype) {
    return U.G0().Ks(prototype);
  }
  @Override
  public T_2.b_2 G0() {
    // The default instance gets an empty builder; any other instance is merged into a new one
    // through Ks.
    return this == U
        ? new T_2.b_2() : new T_2.b_2().Ks(this);
  }

  @Override
  protected T_2.b_2 as(
      com.google.protobuf.o0_2.c_2 parent) {
    T_2.b_2 builder = new T_2.b_2(parent);
    return builder;
  }
  /**
   * Builder for {@link T_2}.
   */
  public static final class b_2 extends
      com.google.protobuf.o0_2.b_2<
        T_2.b_2> implements
      U_2 {
    public static final Descriptors.b_2
        Is() {
      return V_2.q0;
    }

    @Override
    protected com.google.protobuf.o0_2.h_2
        os() {
      return V_2.r0
          .d(
              T_2.class, T_2.b_2.class);
    }

    // Construct using T_2.Ds()
    private b_2() {
      Js();
    }

    private b_2(
        com.google.protobuf.o0_2.c_2 parent) {
      super(parent);
      Js();
    }
    private void Js() {
      if (com.google.protobuf.o0_2
              .B) {
      }
    }
    @Override
    public T_2.b_2 clear() {
      // Only superclass state is cleared, since there is no field to reset.
      super.clear();
      return this;
    }

    @Override
    public Descriptors.b_2
        getDescriptorForType() {
      return V_2.q0;
    }

    @Override
    public T_2 Y() {
      return T_2.As();
    }

    @Override
    public T_2 build() {
      // Checks W1, which returns true here, so b1's result is returned.
      T_2 result = b1();
      if (!result.W1()) {
        throw com.google.protobuf.a_2.a_3.fs(result);
      }
      return result;
    }

    @Override
    public T_2 b1() {
      // No field is copied; ts() is called once the instance exists.
      T_2 result = new T_2(this);
      ts();
      return result;
    }

    @Override
    public T_2.b_2 clone() {
      return super.clone();
    }
    @Override
    public T_2.b_2 d6(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.d6(field, value);
    }
    @Override
    public T_2.b_2 o6(
        Descriptors.FieldDescriptor field) {
      return super.o6(field);
    }
    @Override
    public T_2.b_2 W3(
        Descriptors.g_2 oneof) {
      return super.W3(oneof);
    }
    @Override
    public T_2.b_2 p4(
        Descriptors.FieldDescriptor field,
        int index, Object value) {
      return super.p4(field, index, value);
    }
    @Override
    public T_2.b_2 f2(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.f2(field, value);
    }
    @Override
    public T_2.b_2 Fn(com.google.protobuf.M0_2 other) {
      // A T_2 argument goes through Ks; any other message goes to super.Fn.
      if (other instanceof T_2) {
        return Ks((T_2)other);
      } else {
        super.Fn(other);
        return this;
      }
    }

    /**
     * Merging U is skipped by identity. Otherwise other's unknown fields are merged with ob and
     * us() is called.
     */
    public T_2.b_2 Ks(T_2 other) {
      if (other == T_2.As()) return this;
      ob(other.c);
      us();
      return this;
    }

    @Override
    public final boolean W1() {
      return true;
    }

    /**
     * Parses one T_2 and merges it. When parsing throws, e.a() is taken as the message and e.m()
     * is thrown. The finally block still merges the taken message if it is non-null.
     */
    @Override
    public T_2.b_2 E3(
        com.google.protobuf.A_2 input,
        com.google.protobuf.Y_2 extensionRegistry)
        throws IOException {
      T_2 parsedMessage = null;
      try {
        parsedMessage = T_2.V.z(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (T_2) e.a();
        throw e.m();
      } finally {
        if (parsedMessage != null) {
          Ks(parsedMessage);
        }
      }
      return this;
    }
    @Override
    public final T_2.b_2 kr(
        final c2_2 unknownFields) {
      return super.kr(unknownFields);
    }

    @Override
    public final T_2.b_2 ob(
        final c2_2 unknownFields) {
      return super.ob(unknownFields);
    }

  }

  /**
   * Shared empty instance. As and Y return it, and G0 and Ks compare with it by identity.
   */
  private static final T_2 U;
  static {
    U = new T_2();
  }

  public static T_2 As() {
    return U;
  }

  /**
   * Parser whose z runs the parsing constructor; the static parse methods and U1 use it.
   */
  private static final i1_2<T_2>
      V = new com.google.protobuf.c_2<T_2>() {
    @Override
    public T_2 z(
        com.google.protobuf.A_2 input,
        com.google.protobuf.Y_2 extensionRegistry)
        throws InvalidProtocolBufferException {
      return new T_2(input, extensionRegistry);
    }
  };

  public static i1_2<T_2> Ts() {
    return V;
  }

  @java.lang.Override
  public i1_2<T_2> U1() {
    return V;
  }

  @Override
  public T_2 Y() {
    return U;
  }

}
