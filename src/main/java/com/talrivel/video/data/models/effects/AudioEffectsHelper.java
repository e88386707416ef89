/*
 * Works out the display icon and title of an audio template group. The group's own icon wins; if
 * it has none, the lowercased group id is looked up in a fixed table of built-in drawables. The
 * title stays as the group's name unless that name equals the id (ignoring case), in which case a
 * string resource named after the id is used when one exists.
 */
package com.talrivel.video.data.models.effects;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.core.R;
import com.talrivel.video.data.models.templates.AudioTemplateGroup;
import com.utils.ResourceUtils;
import com.utils.StringUtils;
import com.utils.UriUtils;

import java.util.HashMap;
import java.util.Map;

public class AudioEffectsHelper {

    /**
     * Built once when the class loads and only read afterwards.
     */
    private static final Map<String, Integer> sGroupIcons = loadTemplateIcons();

    @Nullable
    public static Uri getGroupIcon(@NonNull AudioTemplateGroup templateGroup) {
        Uri icon = templateGroup.getIcon();
        if (icon == null) {

            // For example, id "Happy" becomes "happy" and maps to `ic_music_happy`. An id missing
            // from the table leaves the icon null.
            Integer resourceId = sGroupIcons.get(StringUtils.toLower(templateGroup.getId()));
            if (resourceId != null) {
                icon = UriUtils.resourceUri(resourceId);
            }
        }
        return icon;
    }

    @NonNull
    public static String getGroupTitle(@NonNull AudioTemplateGroup templateGroup) {
        String title = templateGroup.getName();
        String templateId = StringUtils.toLower(templateGroup.getId());

        // A name equal to the id is treated as unlocalized. For example, name "Calm" with id
        // "calm" looks up `music_filter_calm`, and the name is kept if that resource is not valid.
        if (StringUtils.equalsIgnoreCase(title, templateId)) {
            int templateResId = ResourceUtils.getStringResId(StringUtils.concat("music_filter_", templateId));
            if (ResourceUtils.isValidResId(templateResId)) {
                title = ResourceUtils.getString(templateResId);
            }
        }
        return title;
    }

    @NonNull
    private static Map<String, Integer> loadTemplateIcons() {
        Map<String, Integer> icons = new HashMap<>(32);
        icons.put("kid", R.drawable.ic_music_kid);
        icons.put("angry", R.drawable.ic_music_angry);
        icons.put("bright", R.drawable.ic_music_bright);
        icons.put("calm", R.drawable.ic_music_calm);
        icons.put("dark", R.drawable.ic_music_dark);
        icons.put("dramatic", R.drawable.ic_music_dramatic);
        icons.put("funky", R.drawable.ic_music_funky);
        icons.put("happy", R.drawable.ic_music_happy);
        icons.put("inspirational", R.drawable.ic_music_inspirational);
        icons.put("romantic", R.drawable.ic_music_romantic);
        icons.put("sad", R.drawable.ic_music_sad);
        icons.put("christmas", R.drawable.ic_music_christmas);
        icons.put("halloween", R.drawable.ic_music_halloween);
        // Keys match the lowercased id exactly, so these two entries need ids that contain the
        // space.
        icons.put("my music", R.drawable.ic_music_my_music);
        icons.put("no music", R.drawable.ic_music_no_music);
        return icons;
    }
}
