/*
 * Holds an immutable message of two UTF-8 string fields, key (field 1) and value (field 2), and
 * converts it to and from the protocol buffer wire format. Each string is kept either as a String
 * or as a ByteString and is converted lazily to whichever form a caller asks for, with the result
 * cached back into the field. Parsing runs through the private stream constructor, which the
 * shared PARSER and every static parseFrom call reach. The nested Builder collects fields and
 * hands their references to a new instance in buildPartial. Empty strings count as unset: they are
 * skipped on write and never overwrite a field on merge.
 */
package com.google.photos.types.proto;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ProtoTypeDetail extends GeneratedMessageV3 implements ProtoTypeDetailOrBuilder {
   private static final long serialVersionUID = 0L;
   public static final int KEY_FIELD_NUMBER = 1;
   /**
    * Holds either a String or a ByteString; getters swap in whichever form they compute, and
    * volatile makes that swap visible to other threads. Both forms are immutable, so instances and
    * builders can share the same reference.
    */
   private volatile Object key;
   public static final int VALUE_FIELD_NUMBER = 2;
   /**
    * Same String-or-ByteString scheme as key.
    */
   private volatile Object value;
   /**
    * -1 means not yet checked and 1 means initialized; isInitialized stores 1 on its first call.
    */
   private byte memoizedIsInitialized = -1;
   /**
    * Shared instance whose key and value are both empty strings; toBuilder and Builder.mergeFrom
    * test identity against it to skip work.
    */
   private static final ProtoTypeDetail DEFAULT_INSTANCE = new ProtoTypeDetail();
   /**
    * Parser behind every static parse method; it builds each message through the stream
    * constructor, which may throw with a partial message attached.
    */
   private static final Parser<ProtoTypeDetail> PARSER = new AbstractParser<ProtoTypeDetail>() {
      public ProtoTypeDetail parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         return new ProtoTypeDetail(input, extensionRegistry);
      }
   };

   /**
    * Used by Builder.buildPartial, which assigns key and value right after this call.
    */
   private ProtoTypeDetail(GeneratedMessageV3.Builder<?> builder) {
      super(builder);
   }

   /**
    * Starts both fields at the empty string, so a parse that never sees tag 10 or 18 leaves them
    * empty rather than null.
    */
   private ProtoTypeDetail() {
      this.key = "";
      this.value = "";
   }

   public static ProtoTypeDetail getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static final Descriptors.Descriptor getDescriptor() {
      return PhotoSummaryProto.protoTypeDetailDescriptor;
   }

   /**
    * Decodes stored bytes as UTF-8 on the first String request and caches the String, so later
    * calls return it directly; two threads racing here each store an equal String.
    */
   public String getValue() {
      Object ref = this.value;
      if (ref instanceof String) {
         return (String)ref;
      } else {
         ByteString bs = (ByteString)ref;
         String s = bs.toStringUtf8();
         this.value = s;
         return s;
      }
   }

   /**
    * Inverse of getKey: encodes a stored String to UTF-8 once and caches the ByteString, which
    * writeTo and getSerializedSize use for their emptiness test.
    */
   public ByteString getKeyBytes() {
      Object ref = this.key;
      if (ref instanceof String) {
         ByteString b = ByteString.copyFromUtf8((String)ref);
         this.key = b;
         return b;
      } else {
         return (ByteString)ref;
      }
   }

   public String getKey() {
      Object ref = this.key;
      if (ref instanceof String) {
         return (String)ref;
      } else {
         ByteString bs = (ByteString)ref;
         String s = bs.toStringUtf8();
         this.key = s;
         return s;
      }
   }

   protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
      return PhotoSummaryProto.protoTypeDetailFieldAccessorTable.ensureFieldAccessorsInitialized(ProtoTypeDetail.class, ProtoTypeDetail.Builder.class);
   }

   public ByteString getValueBytes() {
      Object ref = this.value;
      if (ref instanceof String) {
         ByteString b = ByteString.copyFromUtf8((String)ref);
         this.value = b;
         return b;
      } else {
         return (ByteString)ref;
      }
   }

   public final UnknownFieldSet getUnknownFields() {
      return this.unknownFields;
   }

   /**
    * Performs no field checks: the first call memoizes 1 and returns true.
    */
   public final boolean isInitialized() {
      byte isInitialized = this.memoizedIsInitialized;
      if (isInitialized == 1) {
         return true;
      } else if (isInitialized == 0) {
         return false;
      } else {
         this.memoizedIsInitialized = 1;
         return true;
      }
   }

   /**
    * Writes key, then value, each only when non-empty, then any unknown fields kept from parsing;
    * getSerializedSize must count exactly this set of fields for length-prefixed output to be
    * correct.
    */
   public void writeTo(CodedOutputStream output) throws IOException {
      if (!this.getKeyBytes().isEmpty()) {
         GeneratedMessageV3.writeString(output, KEY_FIELD_NUMBER, this.key);
      }

      if (!this.getValueBytes().isEmpty()) {
         GeneratedMessageV3.writeString(output, VALUE_FIELD_NUMBER, this.value);
      }

      this.unknownFields.writeTo(output);
   }

   /**
    * Computes the byte length writeTo will produce and memoizes it in memoizedSize, where -1 marks
    * not yet computed; the same non-empty tests keep the two in step, and since the message never
    * changes the cached size cannot go stale.
    */
   public int getSerializedSize() {
      int size = this.memoizedSize;
      if (size != -1) {
         return size;
      } else {
         size = 0;
         if (!this.getKeyBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(KEY_FIELD_NUMBER, this.key);
         }

         if (!this.getValueBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(VALUE_FIELD_NUMBER, this.value);
         }

         size += this.unknownFields.getSerializedSize();
         this.memoizedSize = size;
         return size;
      }
   }

   /**
    * Compares decoded strings, so an instance holding a ByteString equals one holding the equal
    * String; objects of other types fall back to the base class comparison.
    */
   public boolean equals(Object obj) {
      if (obj == this) {
         return true;
      } else if (!(obj instanceof ProtoTypeDetail)) {
         return super.equals(obj);
      } else {
         ProtoTypeDetail other = (ProtoTypeDetail)obj;
         if (!this.getKey().equals(other.getKey())) {
            return false;
         } else if (!this.getValue().equals(other.getValue())) {
            return false;
         } else {
            return this.unknownFields.equals(other.unknownFields);
         }
      }
   }

   /**
    * Mixes the descriptor, each field number and each field's string hash with distinct prime
    * multipliers, then caches the result; because 0 marks not computed, a hash that happens to be
    * 0 is recomputed on every call. Messages equal under equals hash equally, since both use
    * decoded strings.
    */
   public int hashCode() {
      if (this.memoizedHashCode != 0) {
         return this.memoizedHashCode;
      } else {
         int hash = 41;
         hash = 19 * hash + getDescriptor().hashCode();
         hash = 37 * hash + KEY_FIELD_NUMBER;
         hash = 53 * hash + this.getKey().hashCode();
         hash = 37 * hash + VALUE_FIELD_NUMBER;
         hash = 53 * hash + this.getValue().hashCode();
         hash = 29 * hash + this.unknownFields.hashCode();
         this.memoizedHashCode = hash;
         return hash;
      }
   }

   public static ProtoTypeDetail parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
   }

   public static ProtoTypeDetail parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
   }

   public static ProtoTypeDetail parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
   }

   public static ProtoTypeDetail parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
   }

   public static ProtoTypeDetail parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
   }

   public static ProtoTypeDetail parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
   }

   /**
    * Stream errors wrapped in InvalidProtocolBufferException are rethrown as the underlying
    * IOException.
    */
   public static ProtoTypeDetail parseFrom(InputStream input) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
   }

   public static ProtoTypeDetail parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
   }

   /**
    * Reads a varint length prefix first, so several messages can be read one after another from
    * one stream.
    */
   public static ProtoTypeDetail parseDelimitedFrom(InputStream input) throws IOException {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
   }

   public static ProtoTypeDetail parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
   }

   public static ProtoTypeDetail parseFrom(CodedInputStream input) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
   }

   public static ProtoTypeDetail parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
   }

   public ProtoTypeDetail.Builder newBuilderForType() {
      return newBuilder();
   }

   public static ProtoTypeDetail.Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
   }

   public static ProtoTypeDetail.Builder newBuilder(ProtoTypeDetail prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
   }

   /**
    * The default instance has nothing to copy, so it gets a fresh builder with no merge; any other
    * instance is merged into a new builder.
    */
   public ProtoTypeDetail.Builder toBuilder() {
      return this == DEFAULT_INSTANCE ? new ProtoTypeDetail.Builder() : (new ProtoTypeDetail.Builder()).mergeFrom(this);
   }

   /**
    * Builder tied to a parent builder, which it notifies when it changes.
    */
   protected ProtoTypeDetail.Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
      ProtoTypeDetail.Builder builder = new ProtoTypeDetail.Builder(parent);
      return builder;
   }

   protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
      return new ProtoTypeDetail();
   }

   public static Parser<ProtoTypeDetail> parser() {
      return PARSER;
   }

   public Parser<ProtoTypeDetail> getParserForType() {
      return PARSER;
   }

   public ProtoTypeDetail getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
   }

   /**
    * Reads tags until end of input. A tag is the field number shifted left three bits, or'd with
    * the wire type, so 1 << 3 | 2 = 10 is field 1 and 2 << 3 | 2 = 18 is field 2, both
    * length-delimited. A later occurrence of a field replaces an earlier one.
    */
   private ProtoTypeDetail(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      this();
      // A null registry is rejected before any input is read.
      if (extensionRegistry == null) {
         throw new NullPointerException();
      } else {
         UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
         boolean done = false;

         try {
            while(!done) {
               try {
                  int tag = input.readTag();
                  switch (tag) {
                     // readTag returns 0 at end of input, which ends the loop.
                     case 0:
                        done = true;
                        break;
                     case 10:
                        // Throws InvalidProtocolBufferException on bytes that are not valid UTF-8,
                        // so a parsed field holds a decoded String.
                        this.key = input.readStringRequireUtf8();
                        break;
                     case 18:
                        this.value = input.readStringRequireUtf8();
                        break;
                     default:
                        // Unrecognised fields are kept in unknownFields so they survive a round
                        // trip; a false result means an end-group tag, which also ends this
                        // message.
                        if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                           done = true;
                        }
                  }
               } catch (InvalidProtocolBufferException e) {
                  // Attaches the partly read message so callers such as Builder.mergeFrom can keep
                  // what was read before the error.
                  throw e.setUnfinishedMessage(this);
               } catch (IOException e) {
                  throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
               }
            }
         } finally {
            // Runs even on failure, so the unfinished message attached to the exception also has
            // its unknown fields set.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
         }

      }
   }

   /**
    * Mutable counterpart holding the same two String-or-ByteString fields; buildPartial copies
    * their references into a new message, so the builder can keep changing without affecting
    * messages it already built.
    */
   public static final class Builder extends GeneratedMessageV3.Builder<ProtoTypeDetail.Builder> implements ProtoTypeDetailOrBuilder {
      private Object key = "";
      private Object value = "";

      public static final Descriptors.Descriptor getDescriptor() {
         return PhotoSummaryProto.protoTypeDetailDescriptor;
      }

      protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
         return PhotoSummaryProto.protoTypeDetailFieldAccessorTable.ensureFieldAccessorsInitialized(ProtoTypeDetail.class, ProtoTypeDetail.Builder.class);
      }

      private Builder() {
         this.maybeForceBuilderInitialization();
      }

      private Builder(GeneratedMessageV3.BuilderParent parent) {
         super(parent);
         this.maybeForceBuilderInitialization();
      }

      private void maybeForceBuilderInitialization() {
         boolean useFieldBuilders = GeneratedMessageV3.alwaysUseFieldBuilders;
      }

      /**
       * Resets both fields to empty after the base class resets its own state.
       */
      public ProtoTypeDetail.Builder clear() {
         super.clear();
         this.key = "";
         this.value = "";
         return this;
      }

      public Descriptors.Descriptor getDescriptorForType() {
         return PhotoSummaryProto.protoTypeDetailDescriptor;
      }

      public ProtoTypeDetail getDefaultInstanceForType() {
         return ProtoTypeDetail.getDefaultInstance();
      }

      /**
       * Throws if the result reports itself uninitialized; ProtoTypeDetail.isInitialized performs
       * no field checks.
       */
      public ProtoTypeDetail build() {
         ProtoTypeDetail result = this.buildPartial();
         if (!result.isInitialized()) {
            throw com.google.protobuf.AbstractMessage.Builder.newUninitializedMessageException(result);
         } else {
            return result;
         }
      }

      public ProtoTypeDetail buildPartial() {
         ProtoTypeDetail result = new ProtoTypeDetail(this);
         result.key = this.key;
         result.value = this.value;
         this.onBuilt();
         return result;
      }

      public ProtoTypeDetail.Builder clone() {
         return (ProtoTypeDetail.Builder)super.clone();
      }

      public ProtoTypeDetail.Builder setField(Descriptors.FieldDescriptor field, Object value) {
         return (ProtoTypeDetail.Builder)super.setField(field, value);
      }

      public ProtoTypeDetail.Builder clearField(Descriptors.FieldDescriptor field) {
         return (ProtoTypeDetail.Builder)super.clearField(field);
      }

      public ProtoTypeDetail.Builder clearOneof(Descriptors.OneofDescriptor oneof) {
         return (ProtoTypeDetail.Builder)super.clearOneof(oneof);
      }

      public ProtoTypeDetail.Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
         return (ProtoTypeDetail.Builder)super.setRepeatedField(field, index, value);
      }

      public ProtoTypeDetail.Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
         return (ProtoTypeDetail.Builder)super.addRepeatedField(field, value);
      }

      /**
       * Uses the typed merge for ProtoTypeDetail and the descriptor-driven base merge for any
       * other message.
       */
      public ProtoTypeDetail.Builder mergeFrom(Message other) {
         if (other instanceof ProtoTypeDetail) {
            return this.mergeFrom((ProtoTypeDetail)other);
         } else {
            super.mergeFrom(other);
            return this;
         }
      }

      /**
       * Copies only non-empty fields, so an empty key or value in other never clears one set here;
       * merging key "" and value "b" into key "a" and value "" gives key "a" and value "b".
       * Unknown fields are merged, not replaced.
       */
      public ProtoTypeDetail.Builder mergeFrom(ProtoTypeDetail other) {
         if (other == ProtoTypeDetail.getDefaultInstance()) {
            return this;
         } else {
            if (!other.getKey().isEmpty()) {
               this.key = other.key;
               this.onChanged();
            }

            if (!other.getValue().isEmpty()) {
               this.value = other.value;
               this.onChanged();
            }

            this.mergeUnknownFields(other.unknownFields);
            this.onChanged();
            return this;
         }
      }

      /**
       * Reports true without checking any field.
       */
      public final boolean isInitialized() {
         return true;
      }

      /**
       * On a parse error the finally block still merges whatever was read before the error into
       * this builder; the exception is then rethrown as its underlying IOException when it wraps
       * one.
       */
      public ProtoTypeDetail.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         ProtoTypeDetail parsedMessage = null;

         try {
            parsedMessage = (ProtoTypeDetail)ProtoTypeDetail.PARSER.parsePartialFrom(input, extensionRegistry);
         } catch (InvalidProtocolBufferException e) {
            parsedMessage = (ProtoTypeDetail)e.getUnfinishedMessage();
            throw e.unwrapIOException();
         } finally {
            if (parsedMessage != null) {
               this.mergeFrom(parsedMessage);
            }

         }

         return this;
      }

      public String getValue() {
         Object ref = this.value;
         if (!(ref instanceof String)) {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.value = s;
            return s;
         } else {
            return (String)ref;
         }
      }

      public ByteString getValueBytes() {
         Object ref = this.value;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.value = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      /**
       * Null is rejected; the String is stored as is and converted to bytes only when
       * getValueBytes or serialization asks for it.
       */
      public ProtoTypeDetail.Builder setValue(String value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            this.value = value;
            this.onChanged();
            return this;
         }
      }

      /**
       * Resets to the default instance's value, the empty string.
       */
      public ProtoTypeDetail.Builder clearValue() {
         this.value = ProtoTypeDetail.getDefaultInstance().getValue();
         this.onChanged();
         return this;
      }

      /**
       * Checks that the bytes are valid UTF-8 before storing them, the same rule the parser
       * applies, so getValue can decode them.
       */
      public ProtoTypeDetail.Builder setValueBytes(ByteString value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            this.value = value;
            this.onChanged();
            return this;
         }
      }

      public String getKey() {
         Object ref = this.key;
         if (!(ref instanceof String)) {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.key = s;
            return s;
         } else {
            return (String)ref;
         }
      }

      public ByteString getKeyBytes() {
         Object ref = this.key;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.key = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      public ProtoTypeDetail.Builder setKey(String value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            this.key = value;
            this.onChanged();
            return this;
         }
      }

      /**
       * Resets to the default instance's key, the empty string.
       */
      public ProtoTypeDetail.Builder clearKey() {
         this.key = ProtoTypeDetail.getDefaultInstance().getKey();
         this.onChanged();
         return this;
      }

      /**
       * Same UTF-8 check as setValueBytes, so getKey can decode the stored bytes.
       */
      public ProtoTypeDetail.Builder setKeyBytes(ByteString value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            com.google.protobuf.AbstractMessageLite.checkByteStringIsUtf8(value);
            this.key = value;
            this.onChanged();
            return this;
         }
      }

      public final ProtoTypeDetail.Builder setUnknownFields(UnknownFieldSet unknownFields) {
         return (ProtoTypeDetail.Builder)super.setUnknownFields(unknownFields);
      }

      /**
       * Combines the given set with any unknown fields already held, whereas setUnknownFields
       * replaces them.
       */
      public final ProtoTypeDetail.Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
         return (ProtoTypeDetail.Builder)super.mergeUnknownFields(unknownFields);
      }
   }
}
