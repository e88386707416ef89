/*
 * Creates workspaces backed by a new temp-folder path named ShortFilm_ followed by the current
 * time in milliseconds, and stamps that same time as the creation time. One method copies an
 * existing workspace to such a path under a new name; the other builds a fresh one from content
 * URIs.
 */
package com.talrivel.video.project;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.talrivel.video.core.R;
import com.talrivel.video.data.models.effects.EffectsUtils;
import com.talrivel.video.data.models.effects.IEffect;
import com.talrivel.video.utils.AppFolders;
import com.utils.ResourceUtils;

import java.io.File;
import java.util.Collection;

class WorkSpaceFactory {

    public static final String shortFilmPrefix = "ShortFilm";

    @NonNull
    public static WorkSpace copyWorkSpace(@NonNull WorkSpace source, @NonNull String name) {
        // One clock read serves both the path and the creation time, e.g. 12345 gives
        // ShortFilm_12345 and a creation time of 12345.
        long timeMs = System.currentTimeMillis();
        final String workSpaceName = "ShortFilm_" + timeMs;
        File fileToCopy = new File(AppFolders.getTempFolder(), workSpaceName);
        WorkSpace copiedWorkSpace = source.copyTo(fileToCopy, name);
        copiedWorkSpace.setTimeCreated(timeMs);
        return copiedWorkSpace;
    }

    @NonNull
    public static WorkSpace createWorkSpace(@NonNull Collection<Uri> contents, IEffect... effects) {
        long timeMs = System.currentTimeMillis();
        final String workSpaceName = "ShortFilm_" + timeMs;
        File fileToCopy = new File(AppFolders.getTempFolder(), workSpaceName);
        WorkSpace workSpace = new WorkSpace(fileToCopy, ResourceUtils.getString(R.string.short_film_name));
        workSpace.setTimeCreated(timeMs);
        // Format and quality effects are derived from the contents before the caller's effects are
        // applied and the contents are set.
        workSpace.setEffect(EffectsUtils.createVideoFormatEffect(contents));
        workSpace.setEffect(EffectsUtils.createVideoQualityEffect(contents));
        workSpace.setEffects(effects);
        workSpace.setContents(contents);
        return workSpace;
    }
}
