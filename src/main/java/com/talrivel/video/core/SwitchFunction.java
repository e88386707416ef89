/*
 * Packs many small functions into one class, each selected by the kind given to the constructor.
 * They include mappers over segments, effects and audio chunks, suppliers of shared instances such
 * as Firebase services, Realm and loaders, predicates on segments, effects and floats, and lookups
 * of video quality info and titles. Each interface method switches only over the kinds meant for
 * it and sends every other kind to its default branch. An instance therefore gives a meaningful
 * result only through the method its kind belongs to. mapEntry and get(Object) ignore kind
 * altogether.
 */
package com.talrivel.video.core;

import com.google.firebase.storage.FirebaseStorage;
import com.talrivel.video.core.processors.BeatSegmentBuilder;
import com.talrivel.video.data.loaders.AudioTemplateLoader;
import com.talrivel.video.data.loaders.RatingBarLoader;
import com.talrivel.video.data.managers.FirebaseManager;
import com.talrivel.video.data.models.custom.SegmentType;
import com.talrivel.video.data.models.effects.AudioEffectsManager;
import com.talrivel.video.data.models.effects.Beats;
import com.talrivel.video.data.models.effects.EffectsUtils;
import com.talrivel.video.data.models.effects.IBaseEffect;
import com.talrivel.video.data.models.effects.VideoQualityEffectFactory;
import com.talrivel.video.db.RealmManager;
import com.utils.CollectionUtils;
import com.utils.ObjectUtils;
import com.utils.VideoResolution;
import com.utils.audio.AudioChunk;
import com.utils.executor.ValueChain;

import functions.Condition;
import notifications.NotificationHelper;
import reactive.Supplier;

public final
class SwitchFunction implements CollectionUtils.EntryMapper, CollectionUtils.Predicate, Condition, CollectionUtils.Mapper,
    Supplier, ValueChain.Supplier, ValueChain.KeyedSupplier {
  // selects which of the merged functions this instance performs
  public final int kind;

  /**
   * Kind 5 returns a segment's media info and kind 13 converts an effect. Any other kind treats
   * the item as an AudioChunk and returns its frame time as a float.
   */
  @Override
  public Object map(final Object item) {
    int kind = this.kind;
    switch (kind) {
      case 5:
        return ((MediaSegment)item).getMediaInfo();
      case 13:
        return AudioEffectsManager.asItemEffect((IBaseEffect)item);
      default:
        return Beats.frameTimeAsFloat((AudioChunk)item);
    }
  }

  /**
   * Any kind not listed here, including kinds meant for other methods, returns the Realm from
   * RealmManager.
   */
  @Override
  public Object call() {
    switch (this.kind) {
      case 6:
        return AudioTemplateLoader.createInstance();
      case 7:
        return RatingBarLoader.getConfig();
      case 8:
        return FirebaseManager.getFirebaseApp();
      case 9:
        return FirebaseManager.getAnalytics();
      case 10:
        return FirebaseManager.getRemoteConfig();
      case 11:
        return FirebaseStorage.getInstance();
      case 14:
        return AudioEffectsManager.getCachedAudioEffects();
      case 28:
        return NotificationHelper.getInstance();
      default:
        return RealmManager.getRealm();
    }
  }

  /**
   * Gives the same result for every kind: the segment when its type is a starting special type,
   * else null. SpecialSegmentSet.getSpecialCount uses it with kind 0.
   */
  @Override
  public Object mapEntry(final Object type, final Object segment) {
    return SpecialSegmentSet.validateStartSegment((SegmentType)type, (MediaSegment)segment);
  }

  /**
   * Kinds 17 to 20 return quality info from SD up to Ultra HD, and 22 to 24 return titles. Kind 21
   * and every unlisted kind fall to the Ultra HD title.
   */
  @Override
  public Object get() {
    switch (this.kind) {
      case 17:
        return VideoQualityEffectFactory.getSdInfo();
      case 18:
        return VideoQualityEffectFactory.getHdInfo();
      case 19:
        return VideoQualityEffectFactory.getFullHdInfo();
      case 20:
        return VideoQualityEffectFactory.getUltraHdInfo();
      case 22:
        return VideoQualityEffectFactory.getSdTitle();
      case 23:
        return VideoQualityEffectFactory.getHdTitle();
      case 24:
        return VideoQualityEffectFactory.getFullHdTitle();
      default:
        return VideoQualityEffectFactory.getUltraHdTitle();
    }
  }

  /**
   * Any kind other than 1, 12 and 16 casts the item to Float and tests it for non-null, so a null
   * item yields false.
   */
  @Override
  public boolean matches(final Object item) {
    int kind = this.kind;
    switch (kind) {
      case 1:
        return ((MediaSegment)item).isFirstLogoSegment();
      case 12:
        return AudioEffectsManager.isItemEffect((IBaseEffect)item);
      case 16:
        return EffectsUtils.hasNonDefaultTransform((MediaSegment)item);
      default:
        return ObjectUtils.isNotNull((Float)item);
    }
  }

  /**
   * Kinds 2 and 3 have their own BeatSegmentBuilder checks, and every other kind uses
   * isVideoSegmentPublic; the item must be a MediaSegment in all cases.
   */
  @Override
  public boolean test2(final Object item) {
    int kind = this.kind;
    switch (kind) {
      case 2:
        return BeatSegmentBuilder.isVideoPublic((MediaSegment)item);
      case 3:
        return BeatSegmentBuilder.hasDurationOverTwoSec((MediaSegment)item);
      default:
        return BeatSegmentBuilder.isVideoSegmentPublic((MediaSegment)item);
    }
  }

  /**
   * Every kind returns the resolution's toString text.
   */
  @Override
  public Object get(final Object item) {
    int kind = this.kind;
    switch (kind) {
      default:
        return ((VideoResolution)item).toString();
    }
  }

  public SwitchFunction(final int kind) {
    this.kind = kind;
  }
}
