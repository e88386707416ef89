/*
 * Marker interface implemented by T_2 and its builder; adds no members.
 */
package com.google.photos.library.v1.proto;

import com.google.protobuf.S0_2;

public interface U_2 extends
    S0_2 {
}
