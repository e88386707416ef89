package com.google.photos.library.v1.proto;

/**
 * Both G0_2 and its builder implement this, and both getters read the same field 1.
 */
public interface H0_2 extends
    com.google.protobuf.S0_2 {

  /**
   * <code>string text = 1;</code>
   * @return The text.
   */
  java.lang.String getText();
  /**
   * <code>string text = 1;</code>
   * @return The bytes for text.
   */
  com.google.protobuf.x_2
      rn();
}
