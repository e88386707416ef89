/*
 * Holds one immutable message with a nested PhotoFlags detail, two strings and three flags, and
 * converts it to and from the protobuf wire format. Every parseFrom overload reaches the private
 * parsing constructor through PARSER; the constructor reads tags until input ends and keeps any
 * tags it does not handle so they can be written back out. writeTo and s3 emit only fields that
 * differ from their defaults, in field-number order, and s3, hashCode and the string getters cache
 * their results in fields. New values are assembled in the nested Builder, whose b1 copies its
 * fields into a fresh message, and whose mergeFrom overlays only the non-default fields of another
 * message.
 */
package com.google.photos.types.proto;


import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ProtoTypeInfo extends com.google.protobuf.GeneratedMessageV3
    implements
    ProtoTypeInfoOrBuilder {
  private static final long serialVersionUID = 0L;
  // Use ProtoTypeInfo.newBuilder() to construct.
  private ProtoTypeInfo(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Leaves detail_ null and the flags false, so an instance made here, such as DEFAULT_INSTANCE,
   * reports every field at its default.
   */
  private ProtoTypeInfo() {
    name_ = "";
    description_ = "";
  }

  @Override
  @SuppressWarnings({"unused"})
  protected Object newInstance(
      com.google.protobuf.GeneratedMessageV3.UnusedPrivateParameter unused) {
    return new ProtoTypeInfo();
  }

  @Override
  public final UnknownFieldSet
  Pn() {
    // Returns the unknown fields that the parsing constructor stored in c.
    return this.c;
  }
  /**
   * Parsing constructor, reached only through PARSER.z; it starts from the defaults set by this()
   * and overwrites a field each time its tag is read, so when a scalar tag appears twice the last
   * value read wins.
   */
  private ProtoTypeInfo(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    this();
    // A null registry is rejected before any input is read.
    if (extensionRegistry == null) {
      throw new NullPointerException();
    }
    com.google.protobuf.UnknownFieldSet.Builder unknownFields =
        com.google.protobuf.UnknownFieldSet.N7();
    try {
    boolean done = false;
    while (!done) {
      // Each tag packs field number and wire type as (number << 3) | type, so 10 = (1 << 3) | 2 is
      // length-delimited field 1, 18 and 26 are fields 2 and 3, and 32, 40 and 48 are varint
      // fields 4, 5 and 6; 0 means no more input.
      int tag = input.Y();
      switch (tag) {
        case 0:
          done = true;
          break;
          case 10: {
              // If field 1 was already read, the earlier message is held in subBuilder and the new
              // one is merged into it, so two occurrences of detail combine instead of the second
              // replacing the first.
              PhotoFlags.Builder subBuilder = null;
              if (detail_ != null) {
                subBuilder = detail_.G0();
              }
              detail_ = input.readMessage(PhotoFlags.parser(), extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(detail_);
                detail_ = subBuilder.b1();
              }

              break;
            }
          case 18: {
              String s = input.X();
              name_ = s;
              break;
            }
          case 26: {
              String s = input.X();
              description_ = s;
              break;
            }
          case 32: {

              hidden_ = input.u();
              break;
            }
          case 40: {

              starred_ = input.u();
              break;
            }
          case 48: {

              archived_ = input.u();
              break;
            }
        default: {
          // Tags not listed above go to is together with the unknown-field builder; a false result
          // stops the loop, otherwise parsing continues with the next tag.
          if (!is(
                  input, unknownFields, extensionRegistry, tag)) {
            done = true;
          }
          break;
        }
      }
    }
    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
      // The exception carries this partly filled message, and a plain IOException is wrapped so
      // callers only see InvalidProtocolBufferException.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new com.google.protobuf.InvalidProtocolBufferException(
          e).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure, so unknown fields read before an error are still stored in
      // c alongside the recognised ones.
      this.c =
          unknownFields.build();
      Rr();
    }
  }
  public static final com.google.protobuf.Descriptors.Descriptor
      getDescriptor() {
    return TypesProto.protoTypeInfoDescriptor;
  }

  /**
   * Fetches the reflection accessors for this class and Builder from the TypesProto table,
   * initialising them on first use.
   */
  @Override
  protected com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      Or() {
    return TypesProto.protoTypeInfoFieldAccessorTable
        .ensureFieldAccessorsInitialized(ProtoTypeInfo.class, Builder.class);
  }

  public static final int DETAIL_FIELD_NUMBER = 1;
  private PhotoFlags detail_;
  /**
   * <code>PhotoFlags detail = 1;</code>
   * @return Whether the detail field is set.
   */
  @Override
  public boolean hasDetail() {
    // Only parsing or b1 sets detail_, so an unset field stays null here while getDetail hands out
    // the PhotoFlags default instead.
    return detail_ != null;
  }
  /**
   * <code>PhotoFlags detail = 1;</code>
   * @return The detail.
   */
  @Override
  public PhotoFlags getDetail() {
    return detail_ == null ? PhotoFlags.getDefaultInstance() : detail_;
  }
  /**
   * <code>PhotoFlags detail = 1;</code>
   */
  @Override
  public PhotoFlagsOrBuilder getDetailOrBuilder() {
    return getDetail();
  }

  public static final int NAME_FIELD_NUMBER = 2;
  /**
   * Holds either a String or a ByteString; the getters below swap in whichever form was last asked
   * for, and volatile makes the swapped reference visible to other threads.
   */
  private volatile Object name_;
  /**
   * <code>string name = 2;</code>
   * @return The name.
   */
  @Override
  public String getName() {
    Object ref = name_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs =
          (ByteString) ref;
      String s = bs.S0();
      name_ = s;
      return s;
    }
  }
  /**
   * <code>string name = 2;</code>
   * @return The bytes for name.
   */
  @Override
  public ByteString
      getNameBytes() {
    Object ref = name_;
    if (ref instanceof String) {
      // The encoding is cached the same way: name_ holds this ByteString until getName converts it
      // back.
      ByteString b = 
          ByteString.copyFromUtf8((String) ref);
      name_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int DESCRIPTION_FIELD_NUMBER = 3;
  /**
   * Uses the same String-or-ByteString scheme as name_.
   */
  private volatile Object description_;
  /**
   * <code>string description = 3;</code>
   * @return The description.
   */
  @Override
  public String getDescription() {
    Object ref = description_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs =
          (ByteString) ref;
      String s = bs.S0();
      description_ = s;
      return s;
    }
  }
  /**
   * <code>string description = 3;</code>
   * @return The bytes for description.
   */
  @Override
  public ByteString
      getDescriptionBytes() {
    Object ref = description_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8((String) ref);
      description_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int HIDDEN_FIELD_NUMBER = 4;
  private boolean hidden_;
  /**
   * <code>bool hidden = 4;</code>
   * @return The hidden.
   */
  @Override
  public boolean isHidden() {
    return hidden_;
  }

  public static final int STARRED_FIELD_NUMBER = 5;
  private boolean starred_;
  /**
   * <code>bool starred = 5;</code>
   * @return The starred.
   */
  @Override
  public boolean isStarred() {
    return starred_;
  }

  public static final int ARCHIVED_FIELD_NUMBER = 6;
  private boolean archived_;
  /**
   * <code>bool archived = 6;</code>
   * @return The archived.
   */
  @Override
  public boolean isArchived() {
    return archived_;
  }

  /**
   * This private byte is only ever set to 1 in this class, so W1 returns true on every call; no
   * field is required.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean W1() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Fields go out in field-number order and only when non-default, so an all-default message
    // writes just its unknown fields; the getNameBytes check also leaves name_ in ByteString form.
    if (detail_ != null) {
      output.L1(1, getDetail());
    }
    if (!getNameBytes().isEmpty()) {
      com.google.protobuf.GeneratedMessageV3.writeString(output, 2, name_);
    }
    if (!getDescriptionBytes().isEmpty()) {
      com.google.protobuf.GeneratedMessageV3.writeString(output, 3, description_);
    }
    if (hidden_ != false) {
      output.writeBool(4, hidden_);
    }
    if (starred_ != false) {
      output.writeBool(5, starred_);
    }
    if (archived_ != false) {
      output.writeBool(6, archived_);
    }
    // Unknown fields kept from parsing are written after all known fields.
    c.writeTo(output);
  }

  @Override
  public int s3() {
    // b_4 caches the computed size, and -1 means not yet computed. For a message holding only name
    // "ab" the size is 1 tag byte + 1 length byte + 2 data bytes = 4, plus c.s3().
    int size = b_4;
    if (size != -1) return size;

    size = 0;
    if (detail_ != null) {
      size += CodedOutputStream
        .S(1, getDetail());
    }
    if (!getNameBytes().isEmpty()) {
      size += com.google.protobuf.GeneratedMessageV3.computeStringSize(2, name_);
    }
    if (!getDescriptionBytes().isEmpty()) {
      size += com.google.protobuf.GeneratedMessageV3.computeStringSize(3, description_);
    }
    // Each flag that is true adds 2 bytes, one for the tag and one for the value.
    if (hidden_ != false) {
      size += CodedOutputStream
        .computeBoolSize(4, hidden_);
    }
    if (starred_ != false) {
      size += CodedOutputStream
        .computeBoolSize(5, starred_);
    }
    if (archived_ != false) {
      size += CodedOutputStream
        .computeBoolSize(6, archived_);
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
    if (!(obj instanceof ProtoTypeInfo)) {
      // Objects of other types fall back to the superclass comparison.
      return super.equals(obj);
    }
    ProtoTypeInfo other = (ProtoTypeInfo) obj;

    // detail must be set on both or neither, and its content is compared only when both have it.
    if (hasDetail() != other.hasDetail()) return false;
    if (hasDetail()) {
      if (!getDetail()
          .equals(other.getDetail())) return false;
    }
    // Strings are compared through the getters, so one side holding a String and the other a
    // ByteString with the same text still compare equal.
    if (!getName()
        .equals(other.getName())) return false;
    if (!getDescription()
        .equals(other.getDescription())) return false;
    if (isHidden()
        != other.isHidden()) return false;
    if (isStarred()
        != other.isStarred()) return false;
    if (isArchived()
        != other.isArchived()) return false;
    if (!c.equals(other.c)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // A non-zero a_5 is the cached hash and zero means not computed, so a hash that works out to 0
    // is recomputed on each call.
    if (a_5 != 0) {
      return a_5;
    }
    // Each field folds in as (hash * 37 + fieldNumber) * 53 + fieldHash, with detail skipped when
    // unset; for example, with detail unset, hash is still descriptorHash + 779 when field 2
    // starts.
    int hash = getDescriptor().hashCode() + 779;
    if (hasDetail()) {
      hash = (hash * 37 + 1) * 53 + getDetail().hashCode();
    }
    hash = (hash * 37 + 2) * 53;
    hash = ((getName().hashCode() + hash) * 37 + 3) * 53;
    hash = ((getDescription().hashCode() + hash) * 37 + 4) * 53;
    hash = ((Internal.hashBoolean(
        isHidden()) + hash) * 37 + 5) * 53;
    hash = ((Internal.hashBoolean(
        isStarred()) + hash) * 37 + 6) * 53;
    // Field 6 closes with * 29 instead of another field-number step, and the unknown fields are
    // added last.
    hash = (Internal.hashBoolean(
        isArchived()) + hash) * 29;
    hash = c.hashCode() + hash;
    a_5 = hash;
    return hash;
  }

  /**
   * Every parseFrom and parseDelimitedFrom overload ends at PARSER, whose z runs the parsing
   * constructor, so all of them share its tag handling and error wrapping.
   */
  public static ProtoTypeInfo parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return PARSER.i(data);
  }
  public static ProtoTypeInfo parseFrom(
      ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.p(data, extensionRegistry);
  }
  public static ProtoTypeInfo parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.m(data);
  }
  public static ProtoTypeInfo parseFrom(
      ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.j(data, extensionRegistry);
  }
  public static ProtoTypeInfo parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.a(data);
  }
  public static ProtoTypeInfo parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.r(data, extensionRegistry);
  }
  public static ProtoTypeInfo parseFrom(InputStream input)
      throws IOException {
    return com.google.protobuf.GeneratedMessageV3
        .gs(PARSER, input);
  }
  public static ProtoTypeInfo parseFrom(
      InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return com.google.protobuf.GeneratedMessageV3
        .hs(PARSER, input, extensionRegistry);
  }
  public static ProtoTypeInfo parseDelimitedFrom(InputStream input)
      throws IOException {
    return com.google.protobuf.GeneratedMessageV3
        .ms(PARSER, input);
  }
  public static ProtoTypeInfo parseDelimitedFrom(
      InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return com.google.protobuf.GeneratedMessageV3
        .ns(PARSER, input, extensionRegistry);
  }
  public static ProtoTypeInfo parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static ProtoTypeInfo parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder h1() { return newBuilder(); }
  public static Builder newBuilder() {
    // Starts from an empty Builder, because G0 on DEFAULT_INSTANCE skips the merge.
    return DEFAULT_INSTANCE.G0();
  }
  public static Builder newBuilder(ProtoTypeInfo prototype) {
    return DEFAULT_INSTANCE.G0().mergeFrom(prototype);
  }
  @Override
  public Builder G0() {
    // Only a non-default message needs mergeFrom to copy its fields into the new Builder.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Mutable counterpart of ProtoTypeInfo; setters change fields here and b1 or build copies them
   * into a new message. detail is kept either in detail_ or, once getDetailFieldBuilder has run,
   * in detailBuilder_, and the code never leaves a value in both.
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageV3.Builder<
        Builder> implements
      ProtoTypeInfoOrBuilder {
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return TypesProto.protoTypeInfoDescriptor;
    }

    @Override
    protected com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
        os() {
      return TypesProto.protoTypeInfoFieldAccessorTable
          .ensureFieldAccessorsInitialized(ProtoTypeInfo.class, Builder.class);
    }

    // Construct using com.google.photos.types.proto.ProtoTypeInfo.newBuilder()
    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      if (com.google.protobuf.GeneratedMessageV3.B) {
      }
    }
    @Override
    public Builder clear() {
      // Both detail forms are dropped, so the next getDetailBuilder call creates a fresh nested
      // builder.
      super.clear();
      if (detailBuilder_ == null) {
        detail_ = null;
      } else {
        detail_ = null;
        detailBuilder_ = null;
      }
      name_ = "";

      description_ = "";

      hidden_ = false;

      starred_ = false;

      archived_ = false;

      return this;
    }

    @Override
    public com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
      return TypesProto.protoTypeInfoDescriptor;
    }

    @Override
    public ProtoTypeInfo Y() {
      return ProtoTypeInfo.getDefaultInstance();
    }

    @Override
    public ProtoTypeInfo build() {
      ProtoTypeInfo result = b1();
      // W1 on the message only ever returns true, so this exception branch is not reached for this
      // type.
      if (!result.W1()) {
        throw com.google.protobuf.AbstractMessage.Builder.newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public ProtoTypeInfo b1() {
      ProtoTypeInfo result = new ProtoTypeInfo(this);
      // Takes detail from the nested builder when one exists, otherwise from the plain field;
      // strings are copied in whatever String or ByteString form they hold at the moment.
      if (detailBuilder_ == null) {
        result.detail_ = detail_;
      } else {
        result.detail_ = detailBuilder_.b();
      }
      result.name_ = name_;
      result.description_ = description_;
      result.hidden_ = hidden_;
      result.starred_ = starred_;
      result.archived_ = archived_;
      ts();
      return result;
    }

    @Override
    public Builder clone() {
      return super.clone();
    }
    /**
     * These overrides only narrow the return type to Builder so calls can be chained.
     */
    @Override
    public Builder d6(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        Object value) {
      return super.d6(field, value);
    }
    @Override
    public Builder o6(
        com.google.protobuf.Descriptors.FieldDescriptor field) {
      return super.o6(field);
    }
    @Override
    public Builder W3(
        com.google.protobuf.Descriptors.OneofDescriptor oneof) {
      return super.W3(oneof);
    }
    @Override
    public Builder setRepeatedField(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        int index, Object value) {
      return super.setRepeatedField(field, index, value);
    }
    @Override
    public Builder f2(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        Object value) {
      return super.f2(field, value);
    }
    @Override
    public Builder mergeFrom(com.google.protobuf.Message other) {
      if (other instanceof ProtoTypeInfo) {
        return mergeFrom((ProtoTypeInfo)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(ProtoTypeInfo other) {
      // Merging the default instance would change nothing, so it returns at once.
      if (other == ProtoTypeInfo.getDefaultInstance()) return this;
      if (other.hasDetail()) {
        // detail is merged field by field instead of being replaced.
        mergeDetail(other.getDetail());
      }
      // Only non-default values overwrite: an empty string or a false flag in other never clears a
      // value set here, so this builder holding hidden true and other holding hidden false keeps
      // true.
      if (!other.getName().isEmpty()) {
        name_ = other.name_;

        us();
      }
      if (!other.getDescription().isEmpty()) {
        description_ = other.description_;

        us();
      }
      if (other.isHidden() != false) {
        setHidden(other.isHidden());
      }
      if (other.isStarred() != false) {
        setStarred(other.isStarred());
      }
      if (other.isArchived() != false) {
        setArchived(other.isArchived());
      }
      // Unknown fields from other are merged in as well.
      ob(other.c);
      us();
      return this;
    }

    @Override
    public final boolean W1() {
      return true;
    }

    @Override
    public final Builder kr(
        final UnknownFieldSet unknownFields) {
      return super.kr(unknownFields);
    }

    @Override
    public final Builder ob(
        final UnknownFieldSet unknownFields) {
      return super.ob(unknownFields);
    }

    @Override
    public Builder mergeFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws IOException {
      ProtoTypeInfo parsedMessage = null;
      try {
        parsedMessage = PARSER.z(input, extensionRegistry);
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        parsedMessage = (ProtoTypeInfo) e.a();
        throw e.m();
      } finally {
        // parsedMessage is merged whenever it is non-null, including the value taken from the
        // exception in the catch branch, so fields read before a parse error still reach this
        // builder before the error propagates.
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }

    private PhotoFlags detail_;
    private SingleFieldBuilderV3<
            PhotoFlags, PhotoFlags.Builder, PhotoFlagsOrBuilder> detailBuilder_;
    /**
     * <code>PhotoFlags detail = 1;</code>
     * @return Whether the detail field is set.
     */
    @Override
    public boolean hasDetail() {
      // A nested builder counts as set even if nothing was written to it, so calling
      // getDetailBuilder makes hasDetail return true.
      return detailBuilder_ != null || detail_ != null;
    }
    /**
     * <code>PhotoFlags detail = 1;</code>
     * @return The detail.
     */
    @Override
    public PhotoFlags getDetail() {
      if (detailBuilder_ == null) {
        return detail_ == null ? PhotoFlags.getDefaultInstance() : detail_;
      } else {
        return detailBuilder_.f();
      }
    }
    /**
     * <code>PhotoFlags detail = 1;</code>
     */
    public Builder setDetail(PhotoFlags value) {
      if (detailBuilder_ == null) {
        // null is rejected on this path; with a nested builder the value is passed to
        // detailBuilder_.j instead.
        if (value == null) {
          throw new NullPointerException();
        }
        detail_ = value;
        us();
      } else {
        detailBuilder_.j(value);
      }

      return this;
    }
    /**
     * <code>PhotoFlags detail = 1;</code>
     */
    public Builder setDetail(
        PhotoFlags.Builder builderForValue) {
      if (detailBuilder_ == null) {
        // builderForValue is built at once, so later changes to that builder do not reach this
        // one.
        detail_ = builderForValue.build();
        us();
      } else {
        detailBuilder_.j(builderForValue.build());
      }

      return this;
    }
    /**
     * <code>PhotoFlags detail = 1;</code>
     */
    public Builder mergeDetail(PhotoFlags value) {
      if (detailBuilder_ == null) {
        // An existing detail is combined with value into a new PhotoFlags; with none set, value is
        // stored as given.
        if (detail_ != null) {
          detail_ =
            PhotoFlags.newBuilder(detail_).mergeFrom(value).b1();
        } else {
          detail_ = value;
        }
        us();
      } else {
        detailBuilder_.h(value);
      }

      return this;
    }
    /**
     * <code>PhotoFlags detail = 1;</code>
     */
    public Builder clearDetail() {
      if (detailBuilder_ == null) {
        detail_ = null;
        us();
      } else {
        detail_ = null;
        detailBuilder_ = null;
      }

      return this;
    }
    /**
     * <code>PhotoFlags detail = 1;</code>
     */
    public PhotoFlags.Builder getDetailBuilder() {

      // From here on detail is read and written only through detailBuilder_.
      us();
      return (PhotoFlags.Builder) getDetailFieldBuilder().e();
    }
    /**
     * <code>PhotoFlags detail = 1;</code>
     */
    @Override
    public PhotoFlagsOrBuilder getDetailOrBuilder() {
      if (detailBuilder_ != null) {
        return detailBuilder_.g();
      } else {
        return detail_ == null ?
            PhotoFlags.getDefaultInstance() : detail_;
      }
    }
    /**
     * <code>PhotoFlags detail = 1;</code>
     */
    private SingleFieldBuilderV3<
            PhotoFlags, PhotoFlags.Builder, PhotoFlagsOrBuilder>
        getDetailFieldBuilder() {
      if (detailBuilder_ == null) {
        // The nested builder starts from the current detail, or the PhotoFlags default when unset,
        // and detail_ is cleared so the two forms never hold a value at once.
        detailBuilder_ = new SingleFieldBuilderV3<
            PhotoFlags, PhotoFlags.Builder, PhotoFlagsOrBuilder>(
                getDetail(),
                ns(),
                rs());
        detail_ = null;
      }
      return detailBuilder_;
    }

    private Object name_ = "";
    /**
     * <code>string name = 2;</code>
     * @return The name.
     */
    @Override
    public String getName() {
      Object ref = name_;
      if (!(ref instanceof String)) {
        ByteString bs =
            (ByteString) ref;
        String s = bs.S0();
        name_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string name = 2;</code>
     * @return The bytes for name.
     */
    @Override
    public ByteString
        getNameBytes() {
      Object ref = name_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        name_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string name = 2;</code>
     * @param value The name to set.
     * @return This builder for chaining.
     */
    public Builder setName(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      name_ = value;
      us();
      return this;
    }
    /**
     * <code>string name = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearName() {
      
      // The default instance's name is the empty string set by its constructor, so this resets
      // name to "".
      name_ = getDefaultInstance().getName();
      us();
      return this;
    }
    /**
     * <code>string name = 2;</code>
     * @param value The bytes for name to set.
     * @return This builder for chaining.
     */
    public Builder setNameBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Bytes that are not valid UTF-8 are rejected with an exception before name_ changes.
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      
      name_ = value;
      us();
      return this;
    }

    private Object description_ = "";
    /**
     * <code>string description = 3;</code>
     * @return The description.
     */
    @Override
    public String getDescription() {
      Object ref = description_;
      if (!(ref instanceof String)) {
        ByteString bs =
            (ByteString) ref;
        String s = bs.S0();
        description_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string description = 3;</code>
     * @return The bytes for description.
     */
    @Override
    public ByteString
        getDescriptionBytes() {
      Object ref = description_;
      if (ref instanceof String) {
        ByteString b = 
            ByteString.copyFromUtf8((String) ref);
        description_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <code>string description = 3;</code>
     * @param value The description to set.
     * @return This builder for chaining.
     */
    public Builder setDescription(
        String value) {
      if (value == null) { throw new NullPointerException(); }
      description_ = value;
      us();
      return this;
    }
    /**
     * <code>string description = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearDescription() {
      
      description_ = getDefaultInstance().getDescription();
      us();
      return this;
    }
    /**
     * <code>string description = 3;</code>
     * @param value The bytes for description to set.
     * @return This builder for chaining.
     */
    public Builder setDescriptionBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Same UTF-8 check as setNameBytes.
      com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
      
      description_ = value;
      us();
      return this;
    }

    private boolean hidden_ ;
    /**
     * <code>bool hidden = 4;</code>
     * @return The hidden.
     */
    @Override
    public boolean isHidden() {
      return hidden_;
    }
    /**
     * <code>bool hidden = 4;</code>
     * @param value The hidden to set.
     * @return This builder for chaining.
     */
    public Builder setHidden(boolean value) {

      // Setting false has the same effect as clearHidden, and writeTo then omits field 4.
      hidden_ = value;
      us();
      return this;
    }
    /**
     * <code>bool hidden = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearHidden() {

      hidden_ = false;
      us();
      return this;
    }

    private boolean starred_ ;
    /**
     * <code>bool starred = 5;</code>
     * @return The starred.
     */
    @Override
    public boolean isStarred() {
      return starred_;
    }
    /**
     * <code>bool starred = 5;</code>
     * @param value The starred to set.
     * @return This builder for chaining.
     */
    public Builder setStarred(boolean value) {

      starred_ = value;
      us();
      return this;
    }
    /**
     * <code>bool starred = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearStarred() {

      starred_ = false;
      us();
      return this;
    }

    private boolean archived_ ;
    /**
     * <code>bool archived = 6;</code>
     * @return The archived.
     */
    @Override
    public boolean isArchived() {
      return archived_;
    }
    /**
     * <code>bool archived = 6;</code>
     * @param value The archived to set.
     * @return This builder for chaining.
     */
    public Builder setArchived(boolean value) {

      archived_ = value;
      us();
      return this;
    }
    /**
     * <code>bool archived = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearArchived() {

      archived_ = false;
      us();
      return this;
    }
  }

  private static final ProtoTypeInfo DEFAULT_INSTANCE;
  static {
    // Built once with the no-argument constructor; newBuilder, mergeFrom and clearName compare
    // against or read from this instance.
    DEFAULT_INSTANCE = new ProtoTypeInfo();
  }

  public static ProtoTypeInfo getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final Parser<ProtoTypeInfo>
      PARSER = new com.google.protobuf.AbstractParser<ProtoTypeInfo>() {
    @Override
    public ProtoTypeInfo z(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Each parse creates a fresh message through the private parsing constructor, so no instance
      // is reused between parses.
      return new ProtoTypeInfo(input, extensionRegistry);
    }
  };

  public static Parser<ProtoTypeInfo> parser() {
    return PARSER;
  }

  @Override
  public Parser<ProtoTypeInfo> U1() {
    return PARSER;
  }

  @Override
  public ProtoTypeInfo Y() {
    return DEFAULT_INSTANCE;
  }

}
