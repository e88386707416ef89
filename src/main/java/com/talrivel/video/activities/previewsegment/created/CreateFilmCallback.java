/*
 * One object serves three callback interfaces, and its target slot changes type with the use:
 * run() and accept() treat it as an EffectsItemListener, while test2() treats it as a List.
 */
package com.talrivel.video.activities.previewsegment.created;

import android.net.Uri;

import com.talrivel.video.data.models.effects.AudioEffects;
import com.utils.CollectionUtils;
import com.utils.executor.ConditionBuilder;

import java.util.List;

public final class CreateFilmCallback implements
        ConditionBuilder.Action,
        ConditionBuilder.ValueConsumer,
        CollectionUtils.Predicate {
  // Selects which action run() performs
  public final int kind;
  public final Object target;

  public CreateFilmCallback(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public void run() {
    // Kinds 1 and 2 post duration and format settings; kind 0 and every other value reach the
    // default, which opens quality settings.
    switch (kind) {
      default:
        ((CreateFilmActivity.EffectsItemListener) target).openQualitySettings();
        break;
      case 1:
        ((CreateFilmActivity.EffectsItemListener) target).postDurationSettings();
        break;
      case 2:
        ((CreateFilmActivity.EffectsItemListener) target).postFormatSettings();
        break;
    }
  }

  @Override
  public void accept(Object target) {
    ((CreateFilmActivity.EffectsItemListener) this.target).openAudioList((AudioEffects) target);
  }

  @Override
  public boolean test2(Object element) {
    // True only for a Uri that is absent from the list: with list [a, b], element c gives true and
    // a gives false.
    return !((List) target).contains((Uri) element);
  }
}
