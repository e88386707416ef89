/*
 * Converts buffer metadata between the domain BufferInfo and Android's MediaCodec.BufferInfo.
 * toBufferInfo builds a new platform object, while fromBufferInfo fills a caller-supplied domain
 * object in place and also records the buffer index, which the platform type has no field for.
 */
package com.talrivel.transcoder.android;

import android.media.MediaCodec;

import androidx.annotation.NonNull;

import com.talrivel.transcoder.domain.BufferInfo;

class BufferInfoUtils {

  @NonNull
  public static MediaCodec.BufferInfo toBufferInfo(@NonNull BufferInfo input) {
    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    info.set(input.offset, input.size, input.presentationTimeUs, input.flags);
    return info;
  }

  @NonNull
  public static BufferInfo fromBufferInfo(@NonNull MediaCodec.BufferInfo src,
                                          @NonNull BufferInfo dst, int index) {
    dst.index = index;
    dst.flags = src.flags;
    dst.presentationTimeUs = src.presentationTimeUs;
    dst.offset = src.offset;
    dst.size = src.size;
    return dst;
  }
}
