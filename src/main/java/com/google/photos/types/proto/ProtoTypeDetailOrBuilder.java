/*
 * Read accessors shared by ProtoTypeDetail and its Builder, giving key and value as String or
 * UTF-8 bytes.
 */
package com.google.photos.types.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface ProtoTypeDetailOrBuilder extends MessageOrBuilder {
   String getValue();

   ByteString getKeyBytes();

   String getKey();

   ByteString getValueBytes();
}
