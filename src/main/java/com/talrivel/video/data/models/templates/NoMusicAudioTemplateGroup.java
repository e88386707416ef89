package com.talrivel.video.data.models.templates;

/**
 * The group that stands for a film without music.
 */
public class NoMusicAudioTemplateGroup extends AudioTemplateGroup {
}
