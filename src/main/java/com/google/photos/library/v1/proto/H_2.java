package com.google.photos.library.v1.proto;

/**
 * Both G_2 and its builder implement this, and both getters read one stored field 1.
 */
public interface H_2 extends
    com.google.protobuf.S0_2 {

  /**
   * String field 1.
   * @return The UTF-8 bytes of the value.
   */
  com.google.protobuf.x_2
      t();

  /**
   * String field 1.
   * @return The value.
   */
  java.lang.String w();
}
