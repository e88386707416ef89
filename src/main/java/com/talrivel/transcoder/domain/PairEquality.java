/*
 * Tells whether two non-null values of one type count as the same.
 */
package com.talrivel.transcoder.domain;

import androidx.annotation.NonNull;

interface PairEquality<T> {

    boolean isSame(@NonNull T left, @NonNull T right);
}
