package com.google.photos.types.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by ProtoTypeInfo and its Builder, so fields can be read from either without
 * building first. Only detail has a presence check. The strings and flags report their defaults
 * when unset.
 */
public interface ProtoTypeInfoOrBuilder extends
    MessageOrBuilder {

  /**
   * <code>PhotoFlags detail = 1;</code>
   * @return Whether the detail field is set.
   */
  boolean hasDetail();
  /**
   * <code>PhotoFlags detail = 1;</code>
   * @return The detail.
   */
  PhotoFlags getDetail();
  /**
   * <code>PhotoFlags detail = 1;</code>
   */
  PhotoFlagsOrBuilder getDetailOrBuilder();

  /**
   * <code>string name = 2;</code>
   * @return The name.
   */
  String getName();
  /**
   * <code>string name = 2;</code>
   * @return The bytes for name.
   */
  ByteString
      getNameBytes();

  /**
   * <code>string description = 3;</code>
   * @return The description.
   */
  String getDescription();
  /**
   * <code>string description = 3;</code>
   * @return The bytes for description.
   */
  ByteString
      getDescriptionBytes();

  /**
   * <code>bool hidden = 4;</code>
   * @return The hidden.
   */
  boolean isHidden();

  /**
   * <code>bool starred = 5;</code>
   * @return The starred.
   */
  boolean isStarred();

  /**
   * <code>bool archived = 6;</code>
   * @return The archived.
   */
  boolean isArchived();
}
