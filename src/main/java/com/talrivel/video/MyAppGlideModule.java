package com.talrivel.video;

import com.bumptech.glide.module.AppGlideModule;

import annotation.ModuleMarker;

/**
 * Glide module with no overrides, so Glide's default configuration applies.
 */
@ModuleMarker
public final class MyAppGlideModule extends AppGlideModule {
}
