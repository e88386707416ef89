package com.talrivel.video.data.models.effects;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * The shader effects of one media segment, in the order they were added.
 */
@Keep
public class ShaderEffects extends ArrayList<ShaderEffect> {
}
