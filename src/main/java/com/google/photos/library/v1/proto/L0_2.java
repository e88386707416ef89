/*
 * Interface for K0_2 and its builder, declaring nothing beyond S0_2.
 */
package com.google.photos.library.v1.proto;

import com.google.protobuf.S0_2;

public interface L0_2 extends
    S0_2 {

}
