/*
 * Defines a protocol-buffer message holding a title and a description (strings), a score and a
 * weight (floats), a count (int32) and a nested I_2 details value, together with its Builder.
 * Bytes become an instance either through the shared PARSER, whose z method runs the tag-reading
 * constructor, or through a Builder whose b1 copies its fields into a new instance; G0 and
 * newBuilder go the other way by merging an instance into a fresh Builder. String fields are kept
 * as either a String or a ByteString and converted lazily by the getters, which store the
 * converted form back. Writing (nj) and sizing (s3) both skip fields at their default value and
 * test the same conditions in the same order, while s3 and hashCode cache their results in b_4 and
 * a_5.
 */
package com.google.photos.types.proto;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.I_2;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.J_2;
import com.google.protobuf.Message;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Message with a title, a description, a score, a weight, a count and optional details.
 */
public final class PhotoSummary extends GeneratedMessageV3 implements PhotoSummaryOrBuilder {
    /**
     * <code>string title = 1;</code>
     */
    public static final int TITLE_FIELD_NUMBER = 1;

    /**
     * <code>float score = 3;</code>
     */
    public static final int SCORE_FIELD_NUMBER = 3;

    /**
     * <code>float weight = 4;</code>
     */
    public static final int WEIGHT_FIELD_NUMBER = 4;

    /**
     * <code>int32 count = 5;</code>
     */
    public static final int COUNT_FIELD_NUMBER = 5;

    /**
     * <code>string description = 2;</code>
     */
    public static final int DESCRIPTION_FIELD_NUMBER = 2;

    /**
     * <code>details = 6;</code>
     */
    public static final int DETAILS_FIELD_NUMBER = 6;
    private static final long serialVersionUID = 0L;
    /**
     * Use PhotoSummary.newBuilder() to construct.
     */
    private PhotoSummary(GeneratedMessageV3.Builder<?> builder) {
        // Only Builder.b1 calls this constructor; the field values of the new instance are copied
        // in by b1 after it returns.
        super(builder);
    }
    /**
     * Sets both strings to the empty string, the value getTitle, getDescription, clearTitle and
     * clearDescription fall back to; numbers stay 0 and details_ stays null, which means unset.
     */
    private PhotoSummary() {
        title_ = "";
        description_ = "";
    }
    /**
     * Shared empty instance built with the no-argument constructor; getDefaultInstance, Y and
     * newBuilder start from it, and mergePhotoSummary compares against it by identity to skip
     * work.
     */
    private static final PhotoSummary DEFAULT_INSTANCE = new PhotoSummary();
    /**
     * Single parser shared by every parseFrom overload, parser(), U1 and Builder.E3.
     */
    private static final com.google.protobuf.Parser<PhotoSummary>
        PARSER = new com.google.protobuf.AbstractParser<PhotoSummary>() {
        // Each call builds a fresh instance through the stream-reading constructor; the anonymous
        // parser has no fields of its own, so one instance serves all callers.
        @Override
        public PhotoSummary z(CodedInputStream input,
                                          ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
            return new PhotoSummary(input, extensionRegistry);
        }
    };

    /**
     * <code>string title = 1;</code>
     */
    private volatile java.lang.Object title_;

    /**
     * <code>string description = 2;</code>
     */
    private volatile java.lang.Object description_;

    /**
     * <code>float score = 3;</code>
     */
    private float score_;

    /**
     * <code>float weight = 4;</code>
     */
    private float weight_;

    /**
     * <code>int32 count = 5;</code>
     */
    private int count_;

    /**
     * <code>details = 6;</code>
     */
    private I_2 details_;
    /**
     * Cache for W1: -1 means not yet computed and 1 means the message was found initialized.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * Reads tags until the loop ends and fills fields as they arrive; fields may come in any
     * order, and a later title, description, score, weight or count simply overwrites an earlier
     * one.
     */
    private PhotoSummary(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
        // Runs the no-argument constructor first so the strings start as the empty string rather
        // than null when their tags never appear.
        this();
        // The registry is checked before any byte is read, so a null registry fails with
        // NullPointerException without consuming input.
        if (extensionRegistry == null) {
            throw new NullPointerException();
        }
        UnknownFieldSet.Builder unknownFields =
            UnknownFieldSet.N7();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.Y();
                // Each tag is (field number << 3) | wire type as in the protobuf wire format, so
                // one switch value picks both the field and the layout of its bytes; a tag of 0
                // ends the loop.
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    // Tag 10 = 1<<3|2 is field 1 with the length-delimited type; the value is
                    // stored as a String, so getTitle needs no conversion afterwards.
                    case 10: {
                        java.lang.String s = input.X();

                        title_ = s;
                        break;
                    }
                    // Tag 18 = 2<<3|2 is the description, handled the same way as the title.
                    case 18: {
                        java.lang.String s = input.X();

                        description_ = s;
                        break;
                    }
                    // Tags 29 = 3<<3|5 and 37 = 4<<3|5 carry the two floats in the 32-bit fixed
                    // wire type.
                    case 29: {

                        score_ = input.C();
                        break;
                    }
                    case 37: {

                        weight_ = input.C();
                        break;
                    }
                    // Tag 40 = 5<<3|0: the count uses the varint wire type.
                    case 40: {

                        count_ = input.F();
                        break;
                    }
                    // Tag 50 = 6<<3|2. If an earlier occurrence of this tag already set details_,
                    // the value read now is passed to a builder made from the old value and that
                    // builder's output replaces details_; on the first occurrence subBuilder stays
                    // null and the value read is stored as is.
                    case 50: {
                        I_2.b_2 subBuilder = null;
                        if (details_ != null) {
                            subBuilder = details_.G0();
                        }
                        details_ = input.H(I_2.Ts(), extensionRegistry);
                        if (subBuilder != null) {
                            subBuilder.Ns(details_);
                            details_ = subBuilder.b1();
                        }

                        break;
                    }
                    // Any other tag lands here, including a known field number sent with a
                    // different wire type, for example field 5 sent length-delimited arrives as
                    // tag 42; it is passed to is with the unknown-field builder, and a false
                    // result ends the loop just as tag 0 does.
                    default: {
                        if (!is(input, unknownFields,
                            extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Both catch branches rethrow as InvalidProtocolBufferException, a plain IOException
            // being wrapped first, and each passes this, the partly filled instance, to j.
            throw e.j(this);
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e).j(this);
        } finally {
            // The finally block runs after success and after failure, so c receives the unknown
            // fields gathered up to the point the loop stopped, and Rr runs in both cases.
            this.c = unknownFields.build();
            Rr();
        }
    }

    /**
     * <code>string title = 1;</code>
     *
     * @return The bytes for title.
     */
    public ByteString
    getTitleBytes() {
        // title_ holds either a String or a ByteString. A String is converted with ByteString.B
        // and the result replaces it, so the next call returns the stored bytes at once; getTitle
        // converts the other way, so alternating calls convert each time. The field is volatile,
        // so a swap made by one thread is visible to others.
        java.lang.Object ref = title_;
        if (ref instanceof java.lang.String) {
            ByteString b = ByteString.B(
                (java.lang.String) ref);
            title_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * <code>float weight = 4;</code>
     *
     * @return The weight.
     */
    public float getWeight() {
        return weight_;
    }

    /**
     * Returns the shared empty instance; clearTitle and clearDescription in the Builder read their
     * reset values from it.
     */
    public static PhotoSummary getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        return PhotoSummaryProto.photoSummaryDescriptor;
    }

    /**
     * Each byte-based parseFrom overload hands its input to the shared PARSER, picking the PARSER
     * method that matches the input type and whether a registry is given.
     */
    public static PhotoSummary parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
        return PARSER.i(data);
    }

    public static PhotoSummary parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
        return PARSER.p(data, extensionRegistry);
    }

    public static PhotoSummary parseFrom(ByteString data)
        throws InvalidProtocolBufferException {
        return PARSER.m(data);
    }

    public static PhotoSummary parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
        return PARSER.j(data, extensionRegistry);
    }

    public static PhotoSummary parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
        return PARSER.a(data);
    }

    /**
     * <code>string description = 2;</code>
     *
     * @return The bytes for description.
     */
    public ByteString
    getDescriptionBytes() {
        // Same String-or-ByteString caching as getTitleBytes, applied to description_.
        java.lang.Object ref = description_;
        if (ref instanceof java.lang.String) {
            ByteString b = ByteString.B(
                (java.lang.String) ref);
            description_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static PhotoSummary parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
        return PARSER.r(data, extensionRegistry);
    }

    public static PhotoSummary parseFrom(InputStream input)
        throws IOException {
        // The InputStream and CodedInputStream variants go through GeneratedMessageV3 helpers that
        // take PARSER, and declare IOException rather than only InvalidProtocolBufferException.
        return GeneratedMessageV3
            .ms(PARSER, input);
    }

    public static PhotoSummary parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
        return GeneratedMessageV3
            .ns(PARSER, input, extensionRegistry);
    }

    public static PhotoSummary parseDelimitedFrom(InputStream input)
        throws IOException {
        return GeneratedMessageV3
            .gs(PARSER, input);
    }

    /**
     * <code>float score = 3;</code>
     *
     * @return The score.
     */
    public float getScore() {
        return score_;
    }

    /**
     * <code>int32 count = 5;</code>
     *
     * @return The count.
     */
    public int getCount() {
        return count_;
    }

    public static PhotoSummary parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
        return GeneratedMessageV3
            .hs(PARSER, input, extensionRegistry);
    }

    public static PhotoSummary parseFrom(
        CodedInputStream input)
        throws IOException {
        return GeneratedMessageV3
            .ks(PARSER, input);
    }

    public static PhotoSummary parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
        return GeneratedMessageV3
            .ls(PARSER, input, extensionRegistry);
    }

    /**
     * <code>details = 6;</code>
     *
     * @return The details.
     */
    public I_2 getDetails() {
        // details_ is null when unset and the getter then returns I_2.As() instead, so hasDetails
        // is the way to tell an unset field from a set one equal to that value.
        return details_ == null ? I_2.As() : details_;
    }

    public static Builder newBuilder() {
        // G0 on the default instance returns a fresh Builder without merging, so the new builder
        // starts with every field at its default.
        return DEFAULT_INSTANCE.G0();
    }

    public static Builder newBuilder(PhotoSummary prototype) {
        // Starts from an empty builder and merges prototype into it, so only the prototype's
        // non-default fields, its details and its unknown fields are taken over.
        return DEFAULT_INSTANCE.G0()
            .mergePhotoSummary(prototype);
    }

    @Override
    public Builder h1() {
        // Same as newBuilder(): the receiver's own field values are not copied, unlike G0.
        return newBuilder();
    }

    /**
     * <code>string title = 1;</code>
     *
     * @return The title.
     */
    public String getTitle() {
        // Reverse of getTitleBytes: a stored ByteString is turned into the String that S0 returns,
        // and that String replaces it in title_.
        java.lang.Object ref = title_;
        if (ref instanceof java.lang.String) {
            return (java.lang.String) ref;
        } else {
            ByteString bs =
                (ByteString) ref;
            java.lang.String s = bs.S0();
            title_ = s;
            return s;
        }
    }

    protected Builder as(
        GeneratedMessageV3.BuilderParent parent) {
        Builder builder = new Builder(parent);
        return builder;
    }
    public PhotoSummary Y() {
        // Returns the shared default instance whatever the receiver is, not this.
        return DEFAULT_INSTANCE;
    }

    public static com.google.protobuf.Parser<PhotoSummary> parser() {
        return PARSER;
    }

    /**
     * <code>string description = 2;</code>
     *
     * @return The description.
     */
    public String getDescription() {
        // Same lazy conversion as getTitle, for description_.
        java.lang.Object ref = description_;
        if (ref instanceof java.lang.String) {
            return (java.lang.String) ref;
        } else {
            ByteString bs =
                (ByteString) ref;
            java.lang.String s = bs.S0();
            description_ = s;
            return s;
        }
    }

    /**
     * <code>details = 6;</code>
     */
    public J_2 getDetailsOrBuilder() {
        // Returns the same object as getDetails, so an unset field yields I_2.As() here as well.
        return getDetails();
    }

    @Override
    public com.google.protobuf.Parser<PhotoSummary> U1() {
        return PARSER;
    }

    /**
     * <code>details = 6;</code>
     *
     * @return Whether the details field is set.
     */
    public boolean hasDetails() {
        // An instance built from a builder that never touched details keeps null here, because b1
        // copies the null across.
        return details_ != null;
    }

    public final boolean W1() {
        // Memoized check: a stored 1 returns at once; with no required fields to inspect, the
        // first call stores 1 and returns true.
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        memoizedIsInitialized = 1;
        return true;
    }

    public void nj(CodedOutputStream output)
        throws IOException {
        // Fields are written in number order 1 to 6, each only when it differs from its default.
        // The emptiness test through getTitleBytes leaves title_ holding a ByteString, which is
        // the form then passed to vs; description_ gets the same treatment.
        if (!getTitleBytes().isEmpty()) {
            GeneratedMessageV3.vs(output, 1, title_);
        }
        if (!getDescriptionBytes().isEmpty()) {
            GeneratedMessageV3.vs(output, 2, description_);
        }
        // -0.0F compares equal to 0F, so a negative-zero score is not written and reads back as 0;
        // the same holds for weight below.
        if (score_ != 0F) {
            output.B0(3, score_);
        }
        if (weight_ != 0F) {
            output.B0(4, weight_);
        }
        if (count_ != 0) {
            output.W(5, count_);
        }
        // getDetails is passed only after the null test, so the I_2.As() fallback is never written
        // as field 6.
        if (details_ != null) {
            output.L1(6, getDetails());
        }
        // Unknown fields kept in c are written after all known fields.
        c.nj(output);
    }

    public int s3() {
        // b_4 caches the size, with -1 meaning not yet computed. The conditions below mirror nj
        // one for one, so the size counted here matches the bytes nj writes; a change to one
        // method needs the same change in the other.
        int size = b_4;
        if (size != -1) return size;

        size = 0;
        if (!getTitleBytes().isEmpty()) {
            size += GeneratedMessageV3.Cr(1, title_);
        }
        if (!getDescriptionBytes().isEmpty()) {
            size += GeneratedMessageV3.Cr(2, description_);
        }
        if (score_ != 0F) {
            // A fixed 32-bit float costs one tag byte plus four value bytes, so a non-zero score
            // adds 5 bytes, and so does a non-zero weight.
            size += CodedOutputStream
                .D(3, score_);
        }
        if (weight_ != 0F) {
            size += CodedOutputStream
                .D(4, weight_);
        }
        if (count_ != 0) {
            size += CodedOutputStream
                .J(5, count_);
        }
        if (details_ != null) {
            size += CodedOutputStream
                .S(6, getDetails());
        }
        size += c.s3();
        // The total, including the size of c, is stored in b_4; field values are assigned only
        // during construction and b1, so later calls return the cached total.
        b_4 = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        // Identity shortcut before any field is compared.
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof PhotoSummary)) {
            // Objects of other types are judged by super.equals.
            return super.equals(obj);
        }
        PhotoSummary other = (PhotoSummary) obj;

        if (!getTitle()
            .equals(other.getTitle())) return false;
        if (!getDescription()
            .equals(other.getDescription())) return false;
        // Floats are compared by their bit patterns through Float.floatToIntBits, so NaN equals
        // NaN while 0.0F and -0.0F differ, unlike with ==.
        if (Float.floatToIntBits(getScore())
            != Float.floatToIntBits(
            other.getScore())) return false;
        if (Float
            .floatToIntBits(getWeight())
            != Float.floatToIntBits(other.getWeight())) {
            return false;
        }
        if (getCount()
            != other.getCount()) return false;
        // Presence is compared first, so a set details equal to I_2.As() still differs from an
        // unset one.
        if (hasDetails() != other.hasDetails()) return false;
        if (hasDetails()) {
            if (!getDetails()
                .equals(other.getDetails()))
                return false;
        }
        // Unknown fields count too: two messages with equal known fields but different c are
        // unequal.
        if (!c.equals(other.c)) return false;
        return true;
    }

    public Builder G0() {
        // The default instance yields an empty Builder; any other instance is merged into a new
        // one, which copies only its non-default fields, its details and c, as mergePhotoSummary
        // decides.
        return this == DEFAULT_INSTANCE
            ? new Builder() : new Builder().mergePhotoSummary(this);
    }

    protected Object ds(GeneratedMessageV3.UnusedPrivateParameter unused) {
        // Creates a new empty instance through the no-argument constructor, strings set to the
        // empty string.
        return new PhotoSummary();
    }

    @Override
    public int hashCode() {
        // a_5 caches the hash with 0 meaning not yet computed, so a hash that happens to come out
        // as 0 is recomputed on every call.
        if (a_5 != 0) return a_5;
        // Starts from 779 plus the descriptor's hash, then for each field mixes (37 * hash) +
        // field number followed by (53 * hash) + the value's hash, in field order 1 to 5; floats
        // use their bit patterns as in equals.
        int hash = 779;
        hash = hash + getDescriptor().hashCode();
        hash = (37 * hash) + TITLE_FIELD_NUMBER;
        hash = (53 * hash) + getTitle().hashCode();
        hash = (37 * hash) + DESCRIPTION_FIELD_NUMBER;
        hash = (53 * hash) + getDescription().hashCode();
        hash = (37 * hash) + SCORE_FIELD_NUMBER;
        hash = (53 * hash) + Float.floatToIntBits(
            getScore());
        hash = (37 * hash) + WEIGHT_FIELD_NUMBER;
        hash = (53 * hash) + Float.floatToIntBits(
            getWeight());
        hash = (37 * hash) + COUNT_FIELD_NUMBER;
        hash = (53 * hash) + getCount();
        // Details are mixed in only when set, matching equals, which treats presence as part of
        // the value.
        if (hasDetails()) {
            hash = (37 * hash) + DETAILS_FIELD_NUMBER;
            hash = (53 * hash) + getDetails().hashCode();
        }
        // The unknown fields in c are mixed in last with factor 29.
        hash = (29 * hash) + c.hashCode();
        a_5 = hash;
        return hash;
    }

    protected GeneratedMessageV3.FieldAccessorTable
    Or() {
        // Returns the accessor table from PhotoSummaryProto bound to PhotoSummary and Builder;
        // Builder.os makes the same call.
        return PhotoSummaryProto.photoSummaryFieldAccessorTable
            .d(PhotoSummary.class, Builder.class);
    }

    public final UnknownFieldSet
    Pn() {
        // Returns c, which the parsing constructor sets in its finally block.
        return c;
    }

    /**
     * Builder for {@link PhotoSummary}.
     */
    public static final class Builder extends
        GeneratedMessageV3.Builder<
            Builder> implements
        PhotoSummaryOrBuilder {
        /**
         * Like the message's title_, holds a String or a ByteString: setTitle stores a String,
         * setTitleBytes a ByteString, and the getters convert on demand and store the result back.
         */
        private Object title_ = "";

        private Object description_ = "";

        private float score_;

        private float weight_;

        private int count_;

        /**
         * Holds the details value only while detailsBuilder_ is null; once getDetailsFieldBuilder
         * creates that builder, details_ is set to null and every details method reads and writes
         * through detailsBuilder_ instead.
         */
        private I_2 details_;

        /**
         * Created lazily by getDetailsFieldBuilder and dropped again by clear and clearDetails.
         */
        private SingleFieldBuilderV3<
            I_2, I_2.b_2, J_2> detailsBuilder_;

        // Construct using PhotoSummary.newBuilder()
        private Builder() {
            // maybeForceBuilderInitialization creates nothing, so detailsBuilder_ stays null until
            // getDetailsBuilder asks for it.
            maybeForceBuilderInitialization();
        }

        private Builder(
            GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return PhotoSummaryProto.photoSummaryDescriptor;
        }

        private SingleFieldBuilderV3<
            I_2, I_2.b_2, J_2>
        getDetailsFieldBuilder() {
            // Created only once, seeded with the current details value or I_2.As() when unset.
            if (detailsBuilder_ == null) {
                detailsBuilder_ = new SingleFieldBuilderV3<>(getDetails(), ns(), rs());
                // From here on detailsBuilder_ owns the value, and details_ is cleared so that
                // only one holder is ever read.
                details_ = null;
            }
            return detailsBuilder_;
        }

        private void maybeForceBuilderInitialization() {
            // No field builders are created eagerly, whatever the flag says.
            if (GeneratedMessageV3.B) {
            }
        }

        /**
         * <code>string title = 1;</code>
         *
         * @return The bytes for title.
         */
        public ByteString
        getTitleBytes() {
            // Same String-to-ByteString caching as PhotoSummary.getTitleBytes, applied to the
            // builder's copy.
            java.lang.Object ref = title_;
            if (ref instanceof String) {
                ByteString b =
                    ByteString.B(
                        (String) ref);
                title_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * <code>float weight = 4;</code>
         *
         * @return The weight.
         */
        public float getWeight() {
            return weight_;
        }

        public Builder d6(
            Descriptors.FieldDescriptor field,
            Object value) {
            return super.d6(field, value);
        }

        /**
         * <code>float weight = 4;</code>
         *
         * @param value The weight to set.
         * @return This builder for chaining.
         */
        public Builder setWeight(float value) {

            // Any float is accepted, NaN included; 0F or -0.0F leaves the weight out when the
            // built message is written.
            weight_ = value;
            us();
            return this;
        }

        /**
         * <code>float weight = 4;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearWeight() {

            weight_ = 0F;
            us();
            return this;
        }

        public PhotoSummary build() {
            // b1 builds without any check; W1 is then asked, and the exception from fs is thrown
            // when it returns false.
            PhotoSummary result = b1();
            if (!result.W1()) {
                throw AbstractMessage.Builder.fs(result);
            }
            return result;
        }

        /**
         * <code>string title = 1;</code>
         *
         * @param value The title to set.
         * @return This builder for chaining.
         */
        public Builder setTitle(
            String value) {
            // A null title is rejected before anything changes; clearTitle is the way back to the
            // empty string.
            if (value == null) {
                throw new NullPointerException();
            }

            title_ = value;
            us();
            return this;
        }

        public PhotoSummary b1() {
            // Builds an instance without the W1 check, copying each field value as it stands; the
            // title and description go across in whichever String or ByteString form the builder
            // currently holds.
            PhotoSummary result = new PhotoSummary(this);
            result.title_ = title_;
            result.description_ = description_;
            result.score_ = score_;
            result.weight_ = weight_;
            result.count_ = count_;
            // Details come from detailsBuilder_ when it exists, since details_ is null in that
            // state.
            if (detailsBuilder_ == null) {
                result.details_ = details_;
            } else {
                result.details_ = detailsBuilder_.b();
            }
            ts();
            return result;
        }

        /**
         * <code>string title = 1;</code>
         *
         * @return The title.
         */
        public String getTitle() {
            // Same ByteString-to-String conversion as PhotoSummary.getTitle.
            java.lang.Object ref = title_;
            if (!(ref instanceof String)) {
                ByteString bs =
                    (ByteString) ref;
                String s = bs.S0();
                title_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }

        /**
         * <code>string title = 1;</code>
         *
         * @param value The bytes for title to set.
         * @return This builder for chaining.
         */
        public Builder setTitleBytes(
            ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // The ByteString is stored as given and turned into a String only when getTitle is
            // next called.
            d1(value);

            title_ = value;
            us();
            return this;
        }

        public Builder clear() {
            // Resets every field to its default and drops detailsBuilder_, so a later details call
            // starts again from details_.
            super.clear();
            title_ = "";

            description_ = "";

            score_ = 0F;

            weight_ = 0F;

            count_ = 0;

            if (detailsBuilder_ == null) {
                details_ = null;
            } else {
                details_ = null;
                detailsBuilder_ = null;
            }
            return this;
        }

        /**
         * <code>string title = 1;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearTitle() {
            // Takes the empty string from the default instance, as set by its no-argument
            // constructor.
            title_ = getDefaultInstance().getTitle();
            us();
            return this;
        }

        /**
         * <code>string description = 2;</code>
         *
         * @return The description.
         */
        public String getDescription() {
            // Same conversion as getTitle, for description_.
            java.lang.Object ref = description_;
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
         * <code>string description = 2;</code>
         *
         * @return The bytes for description.
         */
        public ByteString
        getDescriptionBytes() {
            java.lang.Object ref = description_;
            if (ref instanceof String) {
                ByteString b =
                    ByteString.B(
                        (String) ref);
                description_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * <code>string description = 2;</code>
         *
         * @param value The description to set.
         * @return This builder for chaining.
         */
        public Builder setDescription(
            String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            description_ = value;
            us();
            return this;
        }

        /**
         * <code>string description = 2;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearDescription() {
            // Resets to the default instance's description, the empty string.
            description_ = getDefaultInstance().getDescription();
            us();
            return this;
        }

        /**
         * <code>string description = 2;</code>
         *
         * @param value The bytes for description to set.
         * @return This builder for chaining.
         */
        public Builder setDescriptionBytes(
            ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            d1(value);

            // Stored as given, like setTitleBytes, and converted only when read as a String.
            description_ = value;
            us();
            return this;
        }

        /**
         * <code>float score = 3;</code>
         *
         * @return The score.
         */
        public float getScore() {
            return score_;
        }

        /**
         * <code>float score = 3;</code>
         *
         * @param value The score to set.
         * @return This builder for chaining.
         */
        public Builder setScore(float value) {

            score_ = value;
            us();
            return this;
        }

        /**
         * <code>float score = 3;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearScore() {

            score_ = 0F;
            us();
            return this;
        }

        /**
         * <code>int32 count = 5;</code>
         *
         * @return The count.
         */
        public int getCount() {
            return count_;
        }

        /**
         * <code>int32 count = 5;</code>
         *
         * @param value The count to set.
         * @return This builder for chaining.
         */
        public Builder setCount(int value) {

            count_ = value;
            us();
            return this;
        }

        /**
         * <code>int32 count = 5;</code>
         *
         * @return This builder for chaining.
         */
        public Builder clearCount() {

            count_ = 0;
            us();
            return this;
        }

        /**
         * <code>details = 6;</code>
         *
         * @return Whether the details field is set.
         */
        public boolean hasDetails() {
            // True when either holder has a value, so after getDetailsBuilder the field counts as
            // set even if the returned builder was never changed.
            return detailsBuilder_ != null || details_ != null;
        }

        public Builder W3(Descriptors.OneofDescriptor field) {
            return super.W3(field);
        }

        /**
         * <code>details = 6;</code>
         *
         * @return The details.
         */
        public I_2 getDetails() {
            // Reads from whichever holder currently owns the value, falling back to I_2.As() when
            // neither has one.
            if (detailsBuilder_ == null) {
                return details_ == null ? I_2.As() : details_;
            } else {
                return detailsBuilder_.f();
            }
        }

        /**
         * <code>details = 6;</code>
         */
        public Builder setDetails(I_2 value) {
            // Without a field builder a null value throws NullPointerException; with one, the
            // value goes to detailsBuilder_.j instead.
            if (detailsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                details_ = value;
                us();
            } else {
                detailsBuilder_.j(value);
            }

            return this;
        }

        /**
         * <code>details = 6;</code>
         */
        public Builder setDetails(
            I_2.b_2 builderForValue) {
            // Calls build on builderForValue at once and stores the result in whichever holder is
            // active.
            if (detailsBuilder_ == null) {
                details_ = builderForValue.build();
                us();
            } else {
                detailsBuilder_.j(builderForValue.build());
            }

            return this;
        }

        /**
         * <code>details = 6;</code>
         */
        public Builder mergeDetails(I_2 value) {
            // When details_ is already set it is replaced by I_2.Es(details_).Ns(value).b1(),
            // computed from both values; when nothing is set, value is stored directly. With a
            // field builder the work goes to detailsBuilder_.h.
            if (detailsBuilder_ == null) {
                if (details_ != null) {
                    details_ =
                        I_2.Es(details_).Ns(value).b1();
                } else {
                    details_ = value;
                }
                us();
            } else {
                detailsBuilder_.h(value);
            }

            return this;
        }

        /**
         * <code>details = 6;</code>
         */
        public Builder clearDetails() {
            // Both branches leave details unset; the second also drops the field builder so that
            // hasDetails returns false.
            if (detailsBuilder_ == null) {
                details_ = null;
                us();
            } else {
                details_ = null;
                detailsBuilder_ = null;
            }

            return this;
        }

        /**
         * <code>details = 6;</code>
         */
        public I_2.b_2 getDetailsBuilder() {

            // Creating the field builder moves ownership of the value from details_ to
            // detailsBuilder_, and hasDetails returns true from then on.
            us();
            return getDetailsFieldBuilder().e();
        }

        /**
         * <code>details = 6;</code>
         */
        public J_2 getDetailsOrBuilder() {
            // Returns detailsBuilder_.g() while the field builder exists, otherwise the stored
            // value or I_2.As().
            if (detailsBuilder_ != null) {
                return detailsBuilder_.g();
            } else {
                return details_ == null ?
                    I_2.As() : details_;
            }
        }

        protected GeneratedMessageV3
            .FieldAccessorTable
        os() {
            return PhotoSummaryProto.photoSummaryFieldAccessorTable
                .d(PhotoSummary.class, Builder.class);
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return PhotoSummaryProto.photoSummaryDescriptor;
        }

        @Override
        public PhotoSummary Y() {
            return PhotoSummary.getDefaultInstance();
        }

        @Override
        public Builder clone() {
            return super.clone();
        }

        @Override
        public Builder E3(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
            PhotoSummary parsedMessage = null;
            try {
                // Parses a whole message with PARSER and merges it in, rather than replacing this
                // builder's fields.
                parsedMessage = PARSER.z(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // Whatever PhotoSummary e.a() returns is kept and, when not null, merged in the
                // finally block before the exception from e.m() reaches the caller.
                parsedMessage = (PhotoSummary) e.a();
                throw e.m();
            } finally {
                if (parsedMessage != null) {
                    mergePhotoSummary(parsedMessage);
                }
            }
            return this;
        }

        public final boolean W1() {
            // The builder reports itself initialized without checking; build still asks W1 on the
            // built message.
            return true;
        }

        @Override
        public Builder o6(
            Descriptors.FieldDescriptor field) {
            return super.o6(field);
        }

        @Override
        public Builder f2(
            Descriptors.FieldDescriptor field,
            Object value) {
            return super.f2(field, value);
        }

        @Override
        public Builder p4(
            Descriptors.FieldDescriptor field,
            int index, Object value) {
            return super.p4(field, index, value);
        }

        public Builder mergePhotoSummary(PhotoSummary other) {
            // The default instance has nothing to add, so the method returns early on identity.
            if (other == PhotoSummary.getDefaultInstance()) return this;
            // Only non-default values overwrite: an empty string, a zero number or unset details
            // leave this builder's value alone. For example, merging an other with score 0 and
            // count 7 into a builder holding score 2.5 gives score 2.5 and count 7.
            if (!other.getTitle().isEmpty()) {
                // The getTitle call in the test has just left other.title_ as a String, so a
                // String is copied.
                title_ = other.title_;
                us();
            }
            if (!other.getDescription().isEmpty()) {
                description_ = other.description_;
                us();
            }
            if (other.getScore() != 0F) {
                setScore(other.getScore());
            }
            if (other.getWeight() != 0F) {
                setWeight(other.getWeight());
            }
            if (other.getCount() != 0) {
                setCount(other.getCount());
            }
            // Details are merged through mergeDetails rather than replaced.
            if (other.hasDetails()) {
                mergeDetails(other.getDetails());
            }
            // The other message's unknown fields are combined in through ob after the known
            // fields.
            ob(other.c);
            us();
            return this;
        }

        @Override
        public Builder Fn(Message other) {
            // A PhotoSummary goes through the typed merge above; any other Message is handed to
            // super.Fn.
            if (other instanceof PhotoSummary) {
                return mergePhotoSummary((PhotoSummary) other);
            } else {
                super.Fn(other);
                return this;
            }
        }

        public final Builder kr(
            final UnknownFieldSet unknownFields) {
            return super.kr(unknownFields);
        }

        public final Builder ob(
            final UnknownFieldSet unknownFields) {
            return super.ob(unknownFields);
        }
    }

}
