package com.google.photos.types.proto;

import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by the message and its builder, so callers can accept either.
 */
public interface PhotoFlagsOrBuilder
    extends
    MessageOrBuilder {

  /**
   * <pre>
   *     The first flag.
   * </pre>
   *
   * @return The firstFlag.
   */
  boolean isFirstFlag();

  /**
   * <pre>
   *     The second flag.
   * </pre>
   *
   * @return The secondFlag.
   */
  boolean isSecondFlag();
}
