package com.google.photos.library.v1.proto;

import com.google.protobuf.S0_2;

/**
 * The read view shared by Q_2 and its builder. Field 1 is available as text or as bytes.
 */
public interface S_2 extends
    S0_2 {

  /**
   * @return The value of field 1.
   */
  String D0();
  /**
   * @return The bytes of field 1.
   */
  com.google.protobuf.x_2
      l0();
}
