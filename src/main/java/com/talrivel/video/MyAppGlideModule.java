/*
 * Registers an app-wide Glide module through the annotation, overriding no default settings.
 */
package com.talrivel.video;

import com.bumptech.glide.module.AppGlideModule;

import com.bumptech.glide.annotation.GlideModule;

@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
}
