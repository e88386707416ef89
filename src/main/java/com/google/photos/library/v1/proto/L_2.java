package com.google.photos.library.v1.proto;

import com.google.protobuf.S0_2;

/**
 * Read view shared by K_2 and its builder for field 1.
 */
public interface L_2 extends
    S0_2 {

  /**
   * String field 1.
   * @return The string value.
   */
  String D0();
  /**
   * String field 1.
   * @return The bytes of the string value.
   */
  com.google.protobuf.x_2
      l0();
}
