/*
 * Holds an immutable message with two boolean flags, plus any unrecognized fields, in the protocol
 * buffers binary format. Bytes come in through PARSER and the parsing constructor, which fills the
 * flags and collects unknown fields. The nested Builder holds mutable copies of both flags, and
 * buildPartial copies them into a new message. Serialization, size, equality and hashing all cover
 * the two flags and the unknown fields, and size and hash are cached after the first call.
 */
package com.google.photos.types.proto;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class PhotoFlags extends GeneratedMessageV3 implements
    PhotoFlagsOrBuilder {
private static final long serialVersionUID = 0L;
  // Use PhotoFlags.newBuilder() to construct.
  private PhotoFlags(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  private PhotoFlags() {
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      GeneratedMessageV3.UnusedPrivateParameter unused) {
    return new PhotoFlags();
  }

  public static final Descriptors.Descriptor getDescriptor() {
    return com.google.photos.types.proto.ProtoDescriptors.photoFlagsDescriptor;
  }

  @Override
  protected GeneratedMessageV3.FieldAccessorTable
      internalGetFieldAccessorTable() {
    // The accessor table is filled lazily for both this class and Builder, so reflective field
    // access by descriptor works on the message and on its builder.
    return com.google.photos.types.proto.ProtoDescriptors.photoFlagsFieldAccessorTable
        .ensureFieldAccessorsInitialized(
            PhotoFlags.class, Builder.class);
  }

  /**
   * Field numbers feed the wire tags in writeTo and getSerializedSize and are mixed into hashCode.
   */
  public static final int FIRST_FLAG_FIELD_NUMBER = 1;
  /**
   * Stays false unless the parsing constructor reads the field or buildPartial copies a value in.
   */
  private boolean firstFlag;
  /**
   * <pre>
   *     The first flag.
   * </pre>
   *
   * @return The firstFlag.
   */
  @Override
  public boolean isFirstFlag() {
    return firstFlag;
  }

  public static final int SECOND_FLAG_FIELD_NUMBER = 2;
  private boolean secondFlag;
  /**
   * <pre>
   *     The second flag.
   * </pre>
   *
   * @return The secondFlag.
   */
  @Override
  public boolean isSecondFlag() {
    return secondFlag;
  }

  /**
   * -1 means not yet computed and 1 means initialized.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) {
      return true;
    }
    if (isInitialized == 0) {
      return false;
    }

    // The message has no required fields, so the first call caches true.
    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // A false flag is the default and is left off the wire, so a message with both flags false and
    // no unknown fields writes zero bytes.
    if (firstFlag != false) {
      output.writeBool(1, firstFlag);
    }
    if (secondFlag != false) {
      output.writeBool(2, secondFlag);
    }
    // Unknown fields are written after the known ones, so data this class does not recognize
    // survives a parse and re-serialize round trip.
    unknownFields.writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // The cached size stays valid because the fields never change after construction.
    int size = memoizedSize;
    if (size != -1) {
      return size;
    }

    size = 0;
    if (firstFlag != false) {
      // computeBoolSize(1, true) is 2, one tag byte and one value byte, so both flags true give 4
      // bytes plus any unknown fields.
      size += CodedOutputStream
        .computeBoolSize(1, firstFlag);
    }
    if (secondFlag != false) {
      size += CodedOutputStream
        .computeBoolSize(2, secondFlag);
    }
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof PhotoFlags)) {
      // Any other kind of object is compared by the base class.
      return super.equals(obj);
    }
    PhotoFlags other = (PhotoFlags) obj;

    if (isFirstFlag()
        != other.isFirstFlag()) return false;
    if (isSecondFlag()
        != other.isSecondFlag()) return false;
    // Two messages with equal flags but different unknown fields are not equal.
    if (!unknownFields.equals(other.unknownFields)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 marks the hash as not yet computed.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    int hash = 41;
    // Mixes the descriptor, each field number and value, and the unknown fields with distinct
    // multipliers, so equal messages get equal hashes.
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + FIRST_FLAG_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashBoolean(
        isFirstFlag());
    hash = (37 * hash) + SECOND_FLAG_FIELD_NUMBER;
    hash = (53 * hash) + Internal.hashBoolean(
        isSecondFlag());
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * Each parseFrom overload goes through PARSER and fails with InvalidProtocolBufferException on
   * malformed bytes.
   */
  public static PhotoFlags parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER
        .parseFrom(data);
  }
  public static PhotoFlags parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER
        .parseFrom(data, extensionRegistry);
  }
  public static PhotoFlags parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static PhotoFlags parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER
        .parseFrom(data, extensionRegistry);
  }
  public static PhotoFlags parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER
        .parseFrom(data);
  }
  public static PhotoFlags parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER
        .parseFrom(data, extensionRegistry);
  }
  public static PhotoFlags parseFrom(InputStream input)
      throws IOException {
    // Reads until the stream ends, so the stream must hold just this one message.
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static PhotoFlags parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  public static PhotoFlags parseDelimitedFrom(InputStream input)
      throws IOException {
    // Reads a varint length prefix first, so several messages can follow one another in one
    // stream.
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }

  public static PhotoFlags parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static PhotoFlags parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static PhotoFlags parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder toBuilder() {
    // The default instance has nothing to copy, so a fresh builder is returned without a merge.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(PhotoFlags prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  @Override
  public Builder newBuilderForType() {
    return newBuilder();
  }

  @Override
  protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
    // The parent is notified of this builder's changes through onChanged.
    Builder builder =
        new Builder(parent);
    return builder;
  }

  /**
   * Mutable counterpart of PhotoFlags with its own copies of both flags; it can be reused after
   * build because each build makes a new message.
   */
  public static final class Builder extends
      GeneratedMessageV3.Builder<
        Builder> implements
      PhotoFlagsOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return com.google.photos.types.proto.ProtoDescriptors.photoFlagsDescriptor;
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
      return com.google.photos.types.proto.ProtoDescriptors.photoFlagsFieldAccessorTable
          .ensureFieldAccessorsInitialized(
              PhotoFlags.class, Builder.class);
    }

    // Construct using com.google.photos.types.proto.PhotoFlags.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        GeneratedMessageV3.BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
    }
    @Override
    public Builder clear() {
      super.clear();
      // Resets both flags to their default of false, after the base class clears the unknown
      // fields.
      firstFlag = false;
      secondFlag = false;
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return com.google.photos.types.proto.ProtoDescriptors.photoFlagsDescriptor;
    }

    @Override
    public PhotoFlags getDefaultInstanceForType() {
      return PhotoFlags.getDefaultInstance();
    }

    @Override
    public PhotoFlags build() {
      PhotoFlags result = buildPartial();
      // isInitialized always returns true for this type, so this check does not throw here.
      if (!result.isInitialized()) {
        throw AbstractMessage.Builder
            .newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public PhotoFlags buildPartial() {
      // The base constructor takes state from the builder, and the flags are then copied field by
      // field.
      PhotoFlags result = new PhotoFlags(this);
      result.firstFlag = firstFlag;
      result.secondFlag = secondFlag;
      onBuilt();
      return result;
    }

    @Override
    public Builder mergeFrom(Message other) {
      if (other instanceof PhotoFlags) {
        return mergeFrom((PhotoFlags)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(PhotoFlags other) {
      // Merging the default instance changes nothing, so it returns early.
      if (other == PhotoFlags.getDefaultInstance()) return this;
      // Only true values are copied: a builder holding firstFlag true keeps it after merging a
      // message whose firstFlag is false.
      if (other.isFirstFlag() != false) {
        setFirstFlag(other.isFirstFlag());
      }
      if (other.isSecondFlag() != false) {
        setSecondFlag(other.isSecondFlag());
      }
      // Unknown fields of the other message are added to this builder's own.
      this.mergeUnknownFields(other.unknownFields);
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      return true;
    }

    @Override
    public Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        {
      try {
        PhotoFlags parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          // On a parse error the partly read message is taken from the exception, and the finally
          // block merges it, so fields read before the error stay in the builder.
          parsedMessage = (PhotoFlags) e.getUnfinishedMessage();
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
      } catch (Throwable t) {
        // Lets a checked IOException leave this method, which declares no throws clause, without
        // being wrapped.
        throw rethrowUnchecked(t);
      }
      return this;
    }

    private boolean firstFlag ;
    /**
     * <pre>
     *     The first flag.
     * </pre>
     *
     * @return The firstFlag.
     */
    @Override
    public boolean isFirstFlag() {
      return firstFlag;
    }
    /**
     * <pre>
     *     The first flag.
     * </pre>
     *
     * @param value The firstFlag to set.
     * @return This builder for chaining.
     */
    public Builder setFirstFlag(boolean value) {

      firstFlag = value;
      // Marks the builder as changed and tells any parent builder.
      onChanged();
      return this;
    }
    /**
     * <pre>
     *     The first flag.
     * </pre>
     *
     * @return This builder for chaining.
     */
    public Builder clearFirstFlag() {

      // Clearing equals setting false, since false is the field default.
      firstFlag = false;
      onChanged();
      return this;
    }

    private boolean secondFlag ;
    /**
     * <pre>
     *     The second flag.
     * </pre>
     *
     * @return The secondFlag.
     */
    @Override
    public boolean isSecondFlag() {
      return secondFlag;
    }
    /**
     * <pre>
     *     The second flag.
     * </pre>
     *
     * @param value The secondFlag to set.
     * @return This builder for chaining.
     */
    public Builder setSecondFlag(boolean value) {

      secondFlag = value;
      onChanged();
      return this;
    }
    /**
     * <pre>
     *     The second flag.
     * </pre>
     *
     * @return This builder for chaining.
     */
    public Builder clearSecondFlag() {

      secondFlag = false;
      onChanged();
      return this;
    }
    @Override
    public final Builder mergeUnknownFields(
        final UnknownFieldSet unknownFields) {
      // Declared final and passed straight to the base class.
      return super.mergeUnknownFields(unknownFields);
    }

    @Override
    public final Builder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.setUnknownFields(unknownFields);
    }
  }

  /**
   * Both flags false with no unknown fields; mergeFrom and toBuilder compare against it by
   * identity.
   */
  private static final PhotoFlags DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new PhotoFlags();
  }

  public static PhotoFlags getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final Parser<PhotoFlags>
      PARSER = new AbstractParser<PhotoFlags>() {
    @Override
    public PhotoFlags parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        {
      // Parsing is done entirely by the private constructor below.
      return new PhotoFlags(input, extensionRegistry);
    }
  };

  public static Parser<PhotoFlags> parser() {
    return PARSER;
  }

  @Override
  public Parser<PhotoFlags> getParserForType() {
    return PARSER;
  }

  @Override
  public PhotoFlags getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }
  private PhotoFlags(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
       {
    this();
    // A null registry is rejected before any bytes are read.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    UnknownFieldSet.Builder unknownFields =
        UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        try {
          // readTag returns 0 at end of input, which ends the loop. A tag is the field number
          // shifted left by 3 joined with the wire type, so 8 is field 1 as a varint and 16 is
          // field 2.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            case 8: {

              // If a field appears twice, the last value wins: bytes 08 01 08 00 leave firstFlag
              // false.
              firstFlag = input.readBool();
              break;
            }
            case 16: {

              secondFlag = input.readBool();
              break;
            }
            default: {
              // Unrecognized tags are stored in unknownFields; a false result, as for an end-group
              // tag, stops the loop.
              if (!parseUnknownField(
                  input, unknownFields, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
          }
        } catch (InvalidProtocolBufferException e) {
          // Attaches this partly filled message so callers can recover what was read.
          throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
          // Plain I/O errors are wrapped so that callers see a single exception type that carries
          // the partial message.
          throw new InvalidProtocolBufferException(e)
              .setUnfinishedMessage(this);
        }
      }
    } catch (Throwable t) {

      // Even on failure the unknown fields are sealed and extensions made immutable, so the
      // partial message attached to the exception is a complete object.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
      throw rethrowUnchecked(t);
    }

    this.unknownFields = unknownFields.build();
    makeExtensionsImmutable();
  }

  // Rethrows any throwable, checked or not, without wrapping it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    // The cast to T is unchecked and erased, so any Throwable propagates unchanged. The
    // RuntimeException return type lets callers write throw rethrowUnchecked(t).
    throw (T) thrown;
  }

}
