package com.talrivel.video.data.models.templates;

/**
 * A named group of audio templates, such as one music mood.
 */
public class AudioTemplateGroup extends BaseGroupEffectTemplate<AudioTemplate> {
}
