/*
 * Builds the audio effect tree from the audio template loader, caches it, and answers queries on
 * it. Each template group becomes one top-level group: the no-music group becomes a
 * `NoMusicEffects` holding a single silent track, the My Music group is wrapped in
 * `MyMusicEffects`, and every other group becomes an `AudioEffects` of item effects. The tree is
 * held in a `LazyValue` whose supplier builds it and posts `OnAudioEffectsLoaded`.
 * `resetAudioEffectsCache` suspends that value.
 */
package com.talrivel.video.data.models.effects;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.data.loaders.AudioTemplateLoader;
import com.talrivel.video.data.models.templates.AudioTemplate;
import com.talrivel.video.data.models.templates.AudioTemplateGroup;
import com.talrivel.video.data.models.templates.AudioTemplates;
import com.talrivel.video.data.models.templates.BaseTemplates;
import com.talrivel.video.data.models.templates.BeatsTemplate;
import com.talrivel.video.data.models.templates.MyMusicAudioTemplateGroup;
import com.talrivel.video.data.models.templates.NoMusicAudioTemplateGroup;
import com.talrivel.video.loaders.ResourceLoader;
import com.talrivel.video.loaders.ResourceType;
import com.talrivel.video.project.WorkSpace;
import com.utils.CollectionUtils;
import com.utils.FileUtils;
import com.utils.UriUtils;
import com.utils.executor.AsyncLoader;
import com.utils.executor.LazyValue;
import com.utils.executor.TaskExecutor;
import com.utils.executor.TaskMarker;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AudioEffectsManager {

    /**
     * The tree shared by every lookup in this class, filled by `getCachedAudioEffects`.
     */
    private static final LazyValue<AllAudioEffects> audioEffects = LazyValue.of(
            AudioEffectsManager::getCachedAudioEffects
    );

    // Posted after the audio effects have been loaded.
    public static class OnAudioEffectsLoaded implements TaskMarker {
    }

    /**
     * Builds the tree synchronously, then posts the loaded marker through `AsyncLoader` before
     * returning, so the marker is posted each time this runs.
     */
    public static AllAudioEffects getCachedAudioEffects() {
        final AllAudioEffects cachedEffects = loadAudioEffects();
        AsyncLoader.post(new OnAudioEffectsLoaded());
        return cachedEffects;
    }

    public static boolean isItemEffect(IBaseEffect effect) {
        return effect instanceof IItemEffect;
    }

    public static IItemEffect asItemEffect(IBaseEffect effect) {
        return (IItemEffect) effect;
    }

    /**
     * A track counts as loaded only when the downloaded audio file and the beat info file both
     * have content. The beats file is checked only after the audio file passes.
     */
    public static boolean checkLoaded(@NonNull final AudioEffect effect) {
        boolean loaded;
        final Uri audioUri = effect.getAudioUri();
        final Uri beatsUri = effect.getBeats().getUri();
        loaded = FileUtils.hasContent(ResourceLoader.getResourceFile(audioUri, ResourceType.AUDIO_RESOURCE));

        if (loaded) {
            loaded = FileUtils.hasContent(ResourceLoader.getResourceFile(beatsUri, ResourceType.INFO_RESOURCE));
        }

        return loaded;
    }

    /**
     * Local URIs for both the audio and the beats count as usable offline. Otherwise this falls
     * back to checking for downloaded files.
     */
    public static boolean checkOffline(@NonNull final AudioEffect effect) {
        final Uri audioUri = effect.getAudioUri();
        final Uri beatsUri = effect.getBeats().getUri();
        final boolean local = ResourceLoader.isLocalUri(audioUri) && ResourceLoader.isLocalUri(beatsUri);

        return local || checkLoaded(effect);
    }

    @NonNull
    public static AudioEffect createAudioEffect(@NonNull final String groupId, @NonNull final AudioTemplate audioTemplate) {

        // Beats start empty and get a URI only when the template carries a beats template.
        Beats beats = new Beats();
        BeatsTemplate beatsTemplate = audioTemplate.getBeats();

        if (beatsTemplate != null) {
            beats.setUri(beatsTemplate.getUri());
        }

        return new AudioEffect(groupId, audioTemplate.getName(), audioTemplate.getInfo(),
                audioTemplate.getAudio(), beats);
    }

    @NonNull
    public static IBaseEffect createAudioEffectItem(@NonNull final String groupId, @NonNull final AudioTemplate audioTemplate) {
        AudioEffect audioEffect = createAudioEffect(groupId, audioTemplate);
        return new ItemEffect<>(audioEffect, audioTemplate.getIcon(), audioTemplate.getName(),
                audioTemplate.getInfo());
    }

    @NonNull
    private static List<IBaseEffect> createAudioEffects(@NonNull final AudioTemplateGroup audioTemplateGroup) {
        final List<IBaseEffect> audioEffects = new ArrayList<>();
        // Fills the list in place through the consumer, so the result keeps the template order.
        TaskExecutor.consumeIfNonNull(audioTemplateGroup.getTemplates(),
                templates -> addAudioTemplateEffects(audioEffects, audioTemplateGroup, templates));
        return audioEffects;
    }

    @NonNull
    private static AudioEffects createAudioGroupEffects(@NonNull final AudioTemplateGroup audioTemplateGroup) {
        final String groupTitle = AudioEffectsHelper.getGroupTitle(audioTemplateGroup);
        final Uri iconUri = AudioEffectsHelper.getGroupIcon(audioTemplateGroup);
        final List<IBaseEffect> audioEffects = createAudioEffects(audioTemplateGroup);
        return new AudioEffects(audioEffects, iconUri, groupTitle);
    }

    @NonNull
    public static AudioEffect createNoMusicEffect() {
        // Group id "no_music", empty name and artist, the bundled silent asset and empty beats.
        // Since equality compares only these constants, any two no-music effects are equal.
        return new AudioEffect("no_music", "", "", getNoMusicUri(), new Beats());
    }

    @NonNull
    private static NoMusicEffects createNoMusicEffects(@NonNull final AudioTemplateGroup audioTemplateGroup) {
        final String groupTitle = AudioEffectsHelper.getGroupTitle(audioTemplateGroup);
        final Uri iconUri = AudioEffectsHelper.getGroupIcon(audioTemplateGroup);
        final List<IBaseEffect> audioEffects = new ArrayList<>(1);
        final AudioEffect audioEffect = createNoMusicEffect();
        // The single item reuses the group's title and icon, with no info text.
        audioEffects.add(new ItemEffect<>(audioEffect, iconUri, groupTitle, null));

        return new NoMusicEffects(audioEffects, iconUri, groupTitle);
    }

    public static boolean matchesItemEffect(AudioEffect audioEffect, IItemEffect itemEffect) {
        return audioEffect.equals(itemEffect.getEffect());
    }

    /**
     * The cast assumes every template is an `AudioTemplate`. Null entries are skipped, and each
     * item is tagged with the group's id.
     */
    public static void addAudioTemplateEffects(List audioEffects, AudioTemplateGroup audioTemplateGroup, BaseTemplates baseTemplates) {
        for (final AudioTemplate audioTemplate : (BaseTemplates<AudioTemplate>) baseTemplates) {
            if (audioTemplate != null) {
                audioEffects.add(createAudioEffectItem(audioTemplateGroup.getId(), audioTemplate));
            }
        }
    }

    @Nullable
    public static AudioEffect findAudioEffect(@NonNull final Uri audioUri) {
        // Only top-level groups are searched, and the first track with a matching URI in tree
        // order is returned.
        for (IBaseEffect effect : getAudioEffects().getEffects()) {
            if (effect instanceof IGroupEffect) {
                AudioEffect audioEffect = findAudioEffect(audioUri, ((IGroupEffect) effect).getEffects());
                if (audioEffect != null) {
                    return audioEffect;
                }
            }
        }
        return null;
    }

    @NonNull
    public static AllAudioEffects getAudioEffects() {
        return audioEffects.get();
    }

    @NonNull
    public static List<AudioEffect> getAudioEffectsList(boolean offlineRequired, boolean withNoMusic) {
        final List<AudioEffect> audioEffects = new ArrayList<>(128);

        for (final IBaseEffect effect : getAudioEffects().getEffects()) {
            // Assumes every top-level entry is a group whose children are items wrapping
            // `AudioEffect`; anything else throws `ClassCastException`.
            final IGroupEffect audioGroup = (IGroupEffect) effect;
            if (audioGroup instanceof NoMusicEffects || (withNoMusic && audioGroup instanceof MyMusicEffects)) {
                continue;
            }

            for (final IBaseEffect itemEffect : audioGroup.getEffects()) {
                final AudioEffect audioEffect = (AudioEffect) ((IItemEffect) itemEffect).getEffect();
                if (offlineRequired && !checkOffline(audioEffect)) {
                    continue;
                }

                audioEffects.add(audioEffect);
            }
        }

        return audioEffects;
    }

    @NonNull
    public static Uri getNoMusicUri() {
        return Uri.parse("file:///android_asset/music/silent.m4a");
    }

    @Nullable
    public static IItemEffect getParentItemEffect(@NonNull final List<IBaseEffect> effects,
                                                  @NonNull final WorkSpace workSpace) {
        IItemEffect itemEffect = null;

        // When the workspace has no audio effect, this returns null without scanning.
        final AudioEffect audioEffect = (AudioEffect) workSpace.getEffect(EffectType.AUDIO);
        if (audioEffect != null) {
            // Keeps only item effects, then takes the first one whose wrapped effect equals the
            // workspace track under `AudioEffect.equals`.
            itemEffect = CollectionUtils.findFirst(
                    CollectionUtils.mapList(
                        CollectionUtils.filter(
                            effects, AudioEffectsManager::isItemEffect
                        ), AudioEffectsManager::asItemEffect
                    ), it -> AudioEffectsManager.matchesItemEffect(audioEffect, it));
        }

        return itemEffect;
    }

    @Nullable
    public static AudioEffect getRandomAudioEffect(boolean origin, boolean cachedOnly) {
        // `origin` is passed as `offlineRequired` and `cachedOnly` as `withNoMusic`. With 40
        // tracks, `nextInt(40)` picks an index from 0 to 39, and an empty list gives null.
        final List<AudioEffect> audioEffects = getAudioEffectsList(origin, cachedOnly);
        if (CollectionUtils.isNotEmpty(audioEffects)) {
            return audioEffects.get(new Random().nextInt(audioEffects.size()));
        }
        return null;
    }

    @NonNull
    private static AllAudioEffects loadAudioEffects() {
        return loadAudioTemplates(AudioTemplateLoader.getInstance().getTemplates());
    }

    @NonNull
    private static AllAudioEffects loadAudioTemplates(@NonNull final AudioTemplates audioTemplates) {
        final List<IBaseEffect> audioEffects = new ArrayList<>();
        // Top-level groups keep the loader's order. The no-music check comes first, then My Music,
        // and everything else becomes a plain group.
        for (final AudioTemplateGroup templateGroup : audioTemplates) {
            if (templateGroup instanceof NoMusicAudioTemplateGroup) {
                audioEffects.add(createNoMusicEffects(templateGroup));
            } else if (templateGroup instanceof MyMusicAudioTemplateGroup){
                audioEffects.add(new MyMusicEffects(createAudioGroupEffects(templateGroup)));
            } else {
                audioEffects.add(createAudioGroupEffects(templateGroup));
            }
        }

        return new AllAudioEffects(audioEffects);
    }

    public static void resetAudioEffectsCache() {
        audioEffects.suspend();
    }

    @Nullable
    private static AudioEffect findAudioEffect(@NonNull final Uri audioUri, @NonNull final List<IBaseEffect> effects) {
        // Depth-first: each entry is tested as an item before the search descends into it as a
        // group, and the loop stops at the first URI match.
        AudioEffect result = null;

        for (final IBaseEffect effect : effects) {
            if (effect instanceof IItemEffect && ((IItemEffect) effect).getEffect() instanceof AudioEffect) {
                AudioEffect audioEffect = (AudioEffect) ((IItemEffect) effect).getEffect();
                if (UriUtils.areEqual(audioEffect.getAudioUri(), audioUri)) {
                    result = audioEffect;
                    break;
                }
            }
            if (effect instanceof GroupEffect) {
                result = findAudioEffect(audioUri, ((GroupEffect) effect).getEffects());
                if (result != null) {
                    break;
                }
            }
        }

        return result;
    }
}
