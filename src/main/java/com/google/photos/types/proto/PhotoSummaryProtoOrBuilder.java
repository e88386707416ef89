/*
 * Read accessors shared by a photo summary message and its builder: string fields offered both as
 * String and as UTF-8 ByteString, two boolean flags, a long timestamp and a nested ProtoTypeInfo.
 */
package com.google.photos.types.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface PhotoSummaryProtoOrBuilder extends MessageOrBuilder {
   ByteString getDescriptionBytes();

   ByteString getNameBytes();

   ByteString getIdBytes();

   boolean isHidden();

   String getDescription();

   ByteString getUrlBytes();

   ProtoTypeInfo getTypeInfo();

   String getUrl();

   boolean isStarred();

   String getId();

   String getTitle();

   long getTimestamp();

   String getName();

   ProtoTypeInfoOrBuilder getTypeInfoOrBuilder();

   ByteString getTitleBytes();
}
