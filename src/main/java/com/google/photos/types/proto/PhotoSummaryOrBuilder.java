package com.google.photos.types.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.I_2;
import com.google.protobuf.J_2;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read-only view implemented by both PhotoSummary and PhotoSummary.Builder, so callers can read
 * fields without knowing which one they hold. Each string field is offered as a String and as a
 * ByteString, and hasDetails tells unset details from default ones.
 */
public interface PhotoSummaryOrBuilder extends
    MessageOrBuilder {

    /**
     * <code>string title = 1;</code>
     *
     * @return The bytes for title.
     */
    ByteString
    getTitleBytes();

    /**
     * <code>float weight = 4;</code>
     *
     * @return The weight.
     */
    float getWeight();

    /**
     * <code>details = 6;</code>
     *
     * @return The details.
     */
    I_2 getDetails();

    /**
     * <code>string description = 2;</code>
     *
     * @return The bytes for description.
     */
    ByteString
    getDescriptionBytes();

    /**
     * <code>int32 count = 5;</code>
     *
     * @return The count.
     */
    int getCount();

    /**
     * <code>string title = 1;</code>
     *
     * @return The title.
     */
    String getTitle();

    /**
     * <code>string description = 2;</code>
     *
     * @return The description.
     */
    String getDescription();

    /**
     * <code>details = 6;</code>
     */
    J_2 getDetailsOrBuilder();

    /**
     * <code>details = 6;</code>
     *
     * @return Whether the details field is set.
     */
    boolean hasDetails();

    /**
     * <code>float score = 3;</code>
     *
     * @return The score.
     */
    float getScore();
}
