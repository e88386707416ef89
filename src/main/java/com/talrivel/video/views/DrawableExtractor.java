/*
 * Returns an image view's current drawable as a reactive Function; kind 0 casts the input to
 * ImageView, and other kinds cast it to AppCompatImageView.
 */
package com.talrivel.video.views;

import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import reactive.Function;

public final class DrawableExtractor implements Function {
    public final int kind;

    public DrawableExtractor(int kind) {
        this.kind = kind;
    }

    @Override public final Object apply(Object it) {
        ImageView iv = (kind == 0) ? (ImageView) it : (AppCompatImageView) it;
        return iv.getDrawable();
    }
}
