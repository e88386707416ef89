package com.talrivel.video.data.models.templates;

/**
 * The group of the user's own audio files.
 */
public class MyMusicAudioTemplateGroup extends AudioTemplateGroup {
}
