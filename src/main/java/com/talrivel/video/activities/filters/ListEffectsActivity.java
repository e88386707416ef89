/*
 * Shows the effects of one group in a vertical list, lets the user select one effect, previews its
 * audio and returns the choice as the activity result. The group arrives in groupEffectHolder,
 * which ListEffectsActivity_ fills from the intent. initViews builds the adapter, restores an
 * earlier or workspace-derived selection and scrolls to it. Item taps come through
 * EffectTouchListener and select or deselect the item; taps on a selected item's icon play or
 * pause the preview. PreviewEffectController progress events arrive through eventBus while the
 * activity is resumed and are matched by URI to the visible row. showType returns selectedEffect
 * and finishes, and openGroupEffectForResult opens this screen for another group.
 */
package com.talrivel.video.activities.filters;

import annotations.AfterViews;
import annotations.LayoutBinding;
import annotations.MemberResource;
import annotations.MemberValue;

import com.google.common.base.Preconditions;

import reactive.Consumer;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.R;
import com.talrivel.video.activities.BaseActivity;
import com.talrivel.video.data.models.effects.AudioEffect;
import com.talrivel.video.data.models.effects.AudioEffectsManager;
import com.talrivel.video.data.models.effects.IBaseEffect;
import com.talrivel.video.data.models.effects.IEffect;
import com.talrivel.video.data.models.effects.IGroupEffect;
import com.talrivel.video.data.models.effects.IItemEffect;
import com.talrivel.video.data.models.effects.ItemEffect;
import com.talrivel.video.loaders.ResourceLoader;
import com.talrivel.video.preview.PreviewEffectController;
import com.talrivel.video.preview.PreviewEffectController.EffectPlayerState;
import com.talrivel.video.preview.PreviewEffectController.ProgressEvent;
import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.utils.NetworkMonitor;
import com.talrivel.video.utils.RatioUtils;
import com.talrivel.video.views.actionlayout.ActionLayoutManager;
import com.talrivel.video.views.actionlayout.ActionLayoutVisibleHolder;
import com.talrivel.video.views.effects.EffectGroupAdapter;
import com.talrivel.video.views.effects.EffectTouchListener;
import com.talrivel.video.views.effects.ListAudioEffectView;
import com.talrivel.video.views.optionslist.ParamType;
import com.utils.CollectionUtils;
import com.utils.ObjectUtils;
import com.utils.UriUtils;
import com.utils.ViewUtils;
import com.utils.executor.AsyncLoader;
import com.utils.executor.ProviderInfo;
import com.utils.executor.TaskExecutor;

import holders.GroupEffectHolder;

import java.util.List;

@LayoutBinding(R.layout.activity_list_effects)
public class ListEffectsActivity extends BaseActivity implements ActionLayoutVisibleHolder {

  @MemberResource
  protected Toolbar                               toolbar;
  @MemberResource
  protected RecyclerView                          effectsList;
  @MemberResource
  protected View                                  emptyView;
  // Preview
  protected View                                  previewPanel;
  // Extra
  @MemberValue
  protected GroupEffectHolder<IGroupEffect>       groupEffectHolder;
  @Nullable
  protected EffectGroupAdapter                    effectsAdapter;
  /**
   * The single current selection. selectEffect compares it by reference, and showType returns it
   * as the result.
   */
  @Nullable
  protected IBaseEffect                           selectedEffect;
  /**
   * Forwards each ProgressEvent to updatePlaybackUi; onResume registers this observer and onPause
   * pauses it.
   */
  private final ProviderInfo                      eventBus =
                                                      AsyncLoader.observe(this, ProgressEvent.class,
                                                                         (event, activity) -> updatePlaybackUi(event, activity));

  /**
   * This method and the other public static methods down to isEffectPresent only forward their
   * arguments unchanged to the private helpers below.
   */
  public static Integer findSelectedIndex(final ListEffectsActivity activity,
                                          final List<IBaseEffect> effects) {
    return activity.findEffectIndex(effects);
  }

  public static void configureActionBar(ActionBar ab) {
    setupHomeButton(ab);
  }

  public static boolean isEffectSelected(final ListEffectsActivity activity,
                                         IBaseEffect baseEffect) {
    return activity.toggleSelectedEffect(baseEffect);
  }

  public static void playItemEffect(IItemEffect itemEffect) {
    playEffect(itemEffect);
  }

  public static void selectFirstMatching(final GroupEffectHolder<IGroupEffect> holder,
                                         List<IBaseEffect> effects) {
    selectFirstSelectable(holder, effects);
  }

  public static void handlePlayerState(final ListEffectsActivity activity,
                                       final Uri uri,
                                       final EffectPlayerState state,
                                       final ProgressEvent event,
                                       IBaseEffect baseEffect) {
    handlePlayerStateChange(activity, uri, state, event, baseEffect);
  }

  public static void deselectEffect(IBaseEffect baseEffect) {
    deselect(baseEffect);
  }

  public static void startEffectGroupActivity(BaseActivity activity,
                                              IGroupEffect group,
                                              Consumer<ActivityResult> resultCallback) {
    openGroupEffectActivity(activity, group, resultCallback);
  }

  public static void updatePreviewState(ProgressEvent event,
                                        ListEffectsActivity activity) {
    updatePlaybackUi(event, activity);
  }

  public static void showEffectGroupDialog(final BaseActivity activity,
                                           IGroupEffect group,
                                           Consumer<ActivityResult> resultCallback) {
    showGroupEffectInBackground(group, activity, resultCallback);
  }

  public static Boolean isEffectPresent(IBaseEffect effect) {
    return isNotNull(effect);
  }

  // ===========================================================
  // Lambda section
  // ===========================================================

  private static Boolean isNotNull(IBaseEffect effect) {
    return effect != null;
  }

  /**
   * Runs once for each effect that passes the filter in updatePlaybackUi, and updates only the row
   * whose audio URI equals the event's URI.
   */
  private static void handlePlayerStateChange(final ListEffectsActivity activity,
                                              final Uri uri,
                                              final EffectPlayerState state,
                                              final ProgressEvent event,
                                              IBaseEffect baseEffect) {
    // update item playback state
    final int itemPosition = activity.getGroupEffect().getEffectIndex(baseEffect);
    // RecyclerView returns null for a position that is not currently laid out (for example,
    // scrolled off screen), so events for hidden rows are dropped.
    final RecyclerView.ViewHolder holder = activity.effectsList.findViewHolderForAdapterPosition(itemPosition);
    if (holder == null) {return;}
    final ListAudioEffectView listAudioEffectView = (ListAudioEffectView) holder.itemView;
    if (!UriUtils.areEqual(uri, listAudioEffectView.getAudioUri())) {
      // ignore call for other views
      return;
    }
    switch (state) {
      // The controller reports the media as ready, so playback starts here and the preview panel
      // is re-enabled.
      case PLAY_READY_TO_START:
        PreviewEffectController.getInstance()
            .playUri(uri);
        ViewUtils.postEnabled(activity.previewPanel, true);
        break;
      case PREPARE_STARTED:
        // Without a network and without a local copy the URI cannot be prepared, so the user sees
        // a toast and the effect is cleared. The row is reset either way.
        if (!NetworkMonitor.isConnected() && !ResourceLoader.isLocalFileExisting(uri)) {
          ViewUtils.showToastResWithDuration(R.string.label_error_all_services_failed,
                                             Toast.LENGTH_SHORT);
          PreviewEffectController.getInstance()
              .clearEffect(uri);
        }
        listAudioEffectView.resetState();
        break;
      case PLAY_RESUMED:
        // Playback progress goes to the row as raw position and duration, both narrowed to int.
        listAudioEffectView.updatePlayerState((int) event.getPosition(),
                                              (int) event.getDuration(),
                                              state);
        break;
      case PREPARE_PROGRESS:
        // Preparation progress goes to the row as a percentage, so the view gets a fixed maximum
        // of 100 instead of the raw duration.
        final int percent = RatioUtils.percent(event.getPosition(), event.getDuration());
        listAudioEffectView.updatePlayerState(percent, 100,
                                              state);
        break;
      default:
        listAudioEffectView.resetState();
    }
  }

  private static void updatePlaybackUi(ProgressEvent event, ListEffectsActivity activity) {
    final EffectPlayerState state = event.getState();
    final Uri uri = event.getUri();
    CollectionUtils.forEach(CollectionUtils.filter(activity.getGroupEffect().getEffects(),
                                                   new EffectPredicate(25)),
                            iBaseEffect -> handlePlayerState(activity, uri, state, event, iBaseEffect));
  }

  private static void selectFirstSelectable(GroupEffectHolder<IGroupEffect> holder,
                                            List<IBaseEffect> effects) {
    // Clears the selected flag of the first effect that passes the predicate; if none passes,
    // nothing happens. onBackPressed runs this before leaving.
    TaskExecutor.consumeIfNonNull(
        (IBaseEffect) CollectionUtils.findFirst(effects, new EffectPredicate(24)),
        ListEffectsActivity::deselectEffect);
  }

  private static void deselect(IBaseEffect baseEffect) {
    baseEffect.setSelected(false);
  }

  // ===========================================================
  // Methods
  // ===========================================================

  private static void setupHomeButton(final ActionBar ab) {
    ab.setDisplayHomeAsUpEnabled(true);
    ab.setTitle(R.string.title_select_filters);
  }

  /**
   * Leaves the effect's own flag unchanged. If the flag is already set, the effect becomes the
   * current selection without a preview and the preview panel is enabled. The flag is returned, so
   * findEffectIndex can use this method as a search predicate.
   */
  private boolean toggleSelectedEffect(final IBaseEffect baseEffect) {
    boolean selected = baseEffect.isSelected();
    if (selected) {
      selectEffect(baseEffect, false);
      ViewUtils.postEnabled(this.previewPanel, true);
    }
    return selected;
  }

  private Integer findEffectIndex(final List<IBaseEffect> effects) {
    // Finding the first flagged effect also makes it the current selection, through the
    // predicate's side effect.
    final IBaseEffect effect =
        CollectionUtils.findFirst(effects, this::toggleSelectedEffect);
    if (effect == null) {
      // No flagged effect was found, so the workspace's parent item effect is tried instead. That
      // effect is flagged, selected and its index returned; with no workspace or no match the
      // result is -1.
      final WorkSpace workSpace = CurrentWorkSpace.current();
      if (workSpace != null) {
        final IBaseEffect workSpaceEffect =
            AudioEffectsManager.getParentItemEffect(effects, workSpace);
        if (workSpaceEffect != null) {
          workSpaceEffect.setSelected(true);
          selectEffect(workSpaceEffect, false);
          ViewUtils.postEnabled(this.previewPanel, true);
          return CollectionUtils.indexOf(workSpaceEffect, effects);
        }
      }
    }
    else {
      return CollectionUtils.indexOf(effect, effects);
    }
    return -1;
  }

  private static void playEffect(final IItemEffect itemEffect) {
    PreviewEffectController.getInstance()
        .play(itemEffect.getEffect());
  }

  private static void openGroupEffectActivity(BaseActivity activity,
                                              IGroupEffect group,
                                              Consumer<ActivityResult> callback) {
    // The group is wrapped in a new holder and travels as the "groupEffect" intent extra that
    // ListEffectsActivity_ reads back.
    ListEffectsActivity_.ListEffectsActivityBuilder listEffectsActivityBuilderIntentBuilder =
        ListEffectsActivity_.builderFromContext(activity)
            .withGroupEffect(new GroupEffectHolder<>(
                group));
    activity.startActivityForResultCallback(listEffectsActivityBuilderIntentBuilder.get(),
                                                              callback);
  }

  private static void showGroupEffectInBackground(IGroupEffect group,
                                                  final BaseActivity activity,
                                                  Consumer<ActivityResult> resultCallback) {
    // A null group throws NullPointerException here, before any task is posted.
    Preconditions.checkNotNull(
                                 group);
    TaskExecutor.postAndGetTask(() -> openGroupEffectActivity(activity, group,
                                                              resultCallback));
  }

  public static void openGroupEffectForResult(@NonNull BaseActivity activity,
                                              @NonNull IGroupEffect group,
                                              @NonNull Consumer<ActivityResult> resultCallback) {
    // Hops off the main thread first; showGroupEffectInBackground then posts the actual launch
    // through TaskExecutor.
    TaskExecutor.runOffMainThread(() -> showGroupEffectInBackground(group, activity, resultCallback));
  }

  @Override
  public void showType(@NonNull ParamType paramType) {
    // With no selection, the result stays RESULT_CANCELED as set in initViews; the activity
    // finishes in both cases.
    if (selectedEffect != null) {
      Intent intent = new Intent();
      intent.putExtra("EXTRA_KEY", selectedEffect);
      setResultData(RESULT_OK, intent);
    }
    finish();
  }

  @Override
  public void hideType(@NonNull ParamType paramType) {
    onBackPressed();
  }

  protected boolean hasAudioEffectParams(@Nullable IBaseEffect selectedEffect) {
    // An ItemEffect is unwrapped to its inner effect (anything else becomes null) and mapped
    // through an AudioEffect-specific predicate. A predicate built from the selection is the
    // fallback. The resulting Boolean decides whether the preview panel is enabled after a tap.
    return (Boolean) TaskExecutor.wrapCast(selectedEffect instanceof ItemEffect
                                               ? ((ItemEffect) selectedEffect).getEffect() : null,
                                           boolean.class)
        .mapType(AudioEffect.class, new EffectPredicate(23))
        .getOrSupply(new EffectPredicate(selectedEffect, 20));
  }

  protected void clearSelection() {
    // Playback is cleared only when something was selected, so repeated calls do nothing.
    if (selectedEffect != null) {
      selectedEffect = null;
      PreviewEffectController.getInstance().clearPlayback();
    }
  }

  public @NonNull IGroupEffect getGroupEffect() {
    // Every caller relies on a non-null group; a holder that carries none fails here with the
    // message "groupEffect".
    return ObjectUtils.requireNonNull(groupEffectHolder.getGroup(), "groupEffect");
  }

  @Override
  public void onBackPressed() {
    // The helper runs only when both the holder and the effect list are present, and it runs
    // before the base class handles the back press.
    TaskExecutor.ifBothPresent(groupEffectHolder, getGroupEffect().getEffects(),
                               ListEffectsActivity::selectFirstSelectable);
    super.onBackPressed();
  }

  @Override
  protected void onDestroy() {
    PreviewEffectController.getInstance().clearPlayback();
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    // Events stop while the activity is paused, and the preview is stopped so no audio continues
    // in the background; onResume registers the observer again.
    AsyncLoader.pause(eventBus);
    PreviewEffectController.getInstance().stop();
    super.onPause();
  }

  @Override
  protected void onResume() {
    AsyncLoader.register(eventBus);
    super.onResume();
  }

  protected void selectEffect(@NonNull IBaseEffect baseEffect, final boolean preview) {
    // Reference comparison, so passing the effect that is already selected neither replaces it nor
    // restarts its preview.
    if (selectedEffect != baseEffect) {
      selectedEffect = baseEffect;
      // Only item effects carry playable audio, and only callers that ask for a preview start one.
      if (preview && baseEffect instanceof IItemEffect) {
        IEffect effect = ((IItemEffect) baseEffect).getEffect();
        PreviewEffectController.getInstance().play(effect);
      }
    }
  }

  @AfterViews
  protected void initViews() {
    // Set first so that leaving without choosing reports a cancelled result.
    setResult(RESULT_CANCELED);
    // Registers this activity as the ActionLayoutVisibleHolder whose showType and hideType end the
    // screen.
    ActionLayoutManager.registerDefaultItem(this);
    this.previewPanel = findViewById(R.id.preview_panel);
    setSupportActionBar(toolbar);
    toolbar.setSubtitle(null);
    TaskExecutor.consumeIfNonNull(getSupportActionBar(), ListEffectsActivity::configureActionBar);
    final IGroupEffect group = getGroupEffect();
    this.effectsAdapter = new EffectGroupAdapter();
    effectsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    effectsList.setAdapter(effectsAdapter);
    effectsAdapter.setGroup(group);
    final boolean hasEffects = CollectionUtils.isNotEmpty(group.getEffects());
    // show list and hide empty view or vice versa
    ViewUtils.animateVisible(this.effectsList, hasEffects);
    // Exactly one of the list and the empty view ends up visible, depending on whether the group
    // has effects.
    ViewUtils.animateVisible(this.emptyView, !hasEffects);
    // group effect may be selected
    // scroll to selected position and restore selection
    int mIndex = TaskExecutor.mapOrDefault(group.getEffects(),
                                           effects -> findSelectedIndex(this, effects), -1);
    if (mIndex != -1) {
      this.effectsList.scrollToPosition(mIndex);
    }
    this.effectsList.addOnItemTouchListener(new EffectTouchListener(this,
                                               new EffectTouchListener.EffectClickListener() {
                                                 @Override
                                                 public void onItemClicked(@NonNull View view, int pos) {
                                                   IBaseEffect item = group.getEffect(pos);
                                                   // Selecting a new item first clears the other
                                                   // effects that pass the filter, so that selection
                                                   // moves instead of adding up.
                                                   if (!item.isSelected()) {
                                                     // first deselect group effect
                                                     CollectionUtils.forEach(
                                                         CollectionUtils.filter(group.getEffects(),
                                                                                new EffectPredicate(26)),
                                                         effect -> notifyDeselected(group, effect));
                                                     item.setSelected(true);
                                                     selectEffect(item, true);
                                                   }
                                                   else {
                                                     // deselect current item and effect
                                                     item.setSelected(false);
                                                     clearSelection();
                                                   }
                                                   ViewUtils.postEnabled(previewPanel,
                                                                         hasAudioEffectParams(selectedEffect));
                                                   // Only the tapped row is redrawn here; rows cleared
                                                   // by notifyDeselected are redrawn there.
                                                   effectsAdapter.notifyItemChanged(pos);
                                                 }

                                                 @Override
                                                 public boolean onChildHit(@NonNull View v,
                                                                           @NonNull View hitView,
                                                                           int position) {
                                                   final ListAudioEffectView listAudioEffectView =
                                                       (ListAudioEffectView) v;
                                                   // Only a hit on the icon of an already selected row
                                                   // is handled here: it toggles the preview and
                                                   // returns true. Every other hit returns false.
                                                   if (listAudioEffectView.isIconView(hitView)) {
                                                     IBaseEffect targetEffect = group.getEffect(position);
                                                     if (targetEffect.isSelected()) {
                                                       togglePreview(targetEffect);
                                                       return true;
                                                     }
                                                   }
                                                   return false;
                                                 }
                                               }));
  }

  private void notifyDeselected(IGroupEffect group, IBaseEffect effect) {
    effect.setSelected(false);
    int index = group.getEffectIndex(effect);
    // An effect the group cannot locate yields a negative index and triggers no redraw.
    if (index > -1) {effectsAdapter.notifyItemChanged(index);}
  }

  protected void togglePreview(@NonNull IBaseEffect effect) {
    // A controller that is not ready starts playback, but only for an item effect; a ready
    // controller pauses all playback instead.
    if (!PreviewEffectController.getInstance().isReady()) {
      TaskExecutor.consumeIfInstance(effect, IItemEffect.class,
                                     ListEffectsActivity::playItemEffect);
    }
    else {
      PreviewEffectController.getInstance()
          .pauseAll();
    }
  }
}
