/*
 * Edits one segment of the current workspace track. When the views are ready, it finds the segment
 * at segmentIndex, collects the source ranges of the other segments that share its media file,
 * fills the options list and loads speed and volume from the segment. The action layout manager
 * opens a speed panel or a volume panel, each with its own seek bar. Committed values sit in
 * speedRate and volume, and applyToSegment writes values into the segment's effects. A 200 ms
 * timer refreshes the time labels during playback. Back press either goes to the action layout
 * manager, which may ask about seek bar changes, or offers a discard dialog; saving puts the
 * edited values into the result intent.
 */
package com.talrivel.video.activities.previewsegment.editmedia;

import annotations.ActionTrigger;
import annotations.MemberMarker;
import annotations.LayoutBinding;
import annotations.MemberResource;
import annotations.MemberValue;

import android.content.Intent;
import android.os.Bundle;
import android.util.Range;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.talrivel.video.R;
import com.talrivel.video.activities.previewvideo.BaseVideoPreviewActivity;
import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.core.SegmentTrack;
import com.talrivel.video.data.models.effects.ImageEffectWrapper;
import com.talrivel.video.data.models.templates.SpeedMarker;
import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.views.BubbleSeekBar;
import com.talrivel.video.views.FabImageView;
import com.talrivel.video.views.actionlayout.ActionLayoutItem;
import com.talrivel.video.views.actionlayout.ActionLayoutManager;
import com.talrivel.video.views.actionlayout.ActionLayoutUtils;
import com.talrivel.video.views.actionlayout.ActionLayoutVisibilityHandler;
import com.talrivel.video.views.adapters.SegmentThumbnailAdapter;
import com.talrivel.video.views.optionslist.OptionsListView;
import com.talrivel.video.views.optionslist.ParamType;
import com.talrivel.video.views.optionslist.ParamOptionFactory;
import com.talrivel.video.views.timeline.TimelineSource;
import com.talrivel.video.views.tips.TipDefinitions;
import com.talrivel.video.views.tips.TipsHelper;
import com.talrivel.video.views.tips.TipsPreferences;
import com.talrivel.video.views.tips.TipsRequest;
import com.talrivel.video.views.tips.TipsView;
import com.utils.CollectionUtils;
import com.utils.Log;
import com.utils.ConvertUtils;
import com.utils.ViewUtils;
import com.utils.executor.TaskExecutor;

import reactive.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Abstract; subclasses supply the timeline source, the thumbnail adapter and the action layout
 * setup. The activity passes itself to ActionLayoutManager.create as the visibility handler.
 */
@LayoutBinding
public abstract class BaseEditVideoActivity extends BaseVideoPreviewActivity implements ActionLayoutVisibilityHandler {

    @MemberResource
    protected RecyclerView recyclerView;

    @MemberResource
    protected FabImageView fab;

    @MemberResource
    protected BubbleSeekBar speedSeekBar;

    @MemberResource
    protected BubbleSeekBar volumeSeekBar;

    /**
     * Hidden while the speed or volume panel is open; it is bound to the view id given in the
     * annotation.
     */
    @MemberResource(R.id.hsv_items)
    protected View leftButton;

    @MemberResource(R.id.bubble_seek_bar)
    protected View rightButton;


    @MemberResource
    protected TipsView tipsView;


    /**
     * Not injected; onViewsReady looks it up by class, so it is null before then.
     */
    protected  OptionsListView optionsList;

    /**
     * Built in onViewsReady; onBackPressed and onOptionSelected use it.
     */
    protected ActionLayoutManager actionLayoutManager;
    /**
     * Non-null only between startPlaybackTimer and onPlaybackStopped.
     */
    private Timer playbackTimer;

    /**
     * Null when there is no current workspace or it has no play info; applyToSegment skips its
     * action and logs in that case.
     */
    @Nullable
    protected MediaSegment segment;

    /**
     * Set by resolveSegment before sibling segments are filtered, because
     * isSameSegmentDifferentFile reads its URI.
     */
    @Nullable
    protected MediaFile mediaFile;

    /**
     * Source ranges of the other segments on the same track whose media URI matches mediaFile;
     * each bound is a microsecond value converted with usToMs.
     */
    @Nullable
    protected List<Range<Long>> segmentRanges;

    /**
     * Committed speed; hasSpeedChanged compares it with the speed seek bar, and it is returned as
     * EXTRA_SPEED.
     */
    protected float speedRate = 1;
    /**
     * Committed volume as a fraction of the seek bar's 0–100 progress, so progress 75 is stored as
     * 0.75; it is 0 when there is no segment.
     */
    protected float volume = 0;
    /**
     * Returned as EXTRA_ACTION in the result intent; it starts as NONE.
     */
    protected ParamType paramType = ParamType.NONE;

    /**
     * Index of the edited segment in the track's segment list, also returned as EXTRA_RESULT.
     */
    @MemberValue
    protected int segmentIndex = -1;

    /**
     * getPlaybackSpeed returns this value, so preview speed does not follow speedRate.
     */
    @MemberValue
    protected float defaultSpeed = 1.0f;

    /**
     * onViewsReady replaces it with a wrapper around the segment's transform effect; the
     * VIDEO_LAYOUT option cycles its layout.
     */
    @NonNull
    protected ImageEffectWrapper imageEffect = new ImageEffectWrapper();

    @MemberMarker
    protected long savedPosition = 0;

    /**
     * For either type, resets both seek bars to the committed speedRate and volume, then writes
     * those values back into the adapter and the segment. Example: volume 0.456 gives
     * Math.round(45.6) = 46 as the progress.
     */
    @Override
    public void hideType(@NonNull final ParamType type) {
        speedSeekBar.setSpeedMarker(SpeedMarker.findBySpeed(speedRate));
        this.setSpeedValue(speedRate);
        final float volumePercent = Math.round(volume * 100f);
        volumeSeekBar.setProgress(volumePercent);
        volumeSeekBar.setBubbleProgress(volumePercent);
        this.setVolumeValue(volume);
    }

    /**
     * Reads the open panel's seek bar into the committed field, writes it to the segment and shows
     * it in the options list. A volume progress of 80 becomes 0.8, and a speed position maps to a
     * speed through SpeedMarker.findByPos. Other types change nothing.
     */
    @Override
    public void showType(@NonNull final ParamType type) {
        switch (type) {
            case SPEED:
                this.speedRate = SpeedMarker.findByPos(speedSeekBar.getProgress()).getSpeed();
                applyToSegment(this::setSegmentSpeed);
                optionsList.updateParamValue(ParamType.SPEED, speedRate);
                break;
            case VOLUME:
                this.volume = volumeSeekBar.getProgress() / 100.0F;
                applyToSegment(this::applyVolume);
                optionsList.updateParamValue(ParamType.VOLUME, volume);
                break;
            default:
                break;
        }
    }

    /**
     * Final, so every subclass binds the hidden type through ActionLayoutUtils the same way.
     */
    @Override
    public final void onTypeHidden(final ParamType type) {
        ActionLayoutUtils.bindParamType(this, type);
    }
    /**
     * Does nothing when no timer runs; otherwise it cancels and clears the timer, then refreshes
     * the labels once so they show the stop position.
     */
    @Override
    protected void onPlaybackStopped() {
       TaskExecutor.consumeIfNonNull(playbackTimer, timer -> {

            timer.cancel();
            this.playbackTimer = null;
            updatePlaybackTime();
        });
    }

    /**
     * Time elapsed from the start of the range: current 5000 ms with start 2000 ms gives 3000 ms.
     */
    @Override
    public long getPlaybackTimeMs() {
        return getCurrentTimeMs() - getStartPosition();
    }

    @Override
    protected float getPlaybackSpeed() {
        return defaultSpeed;
    }

    /**
     * The fab is disabled before the result is built, so it cannot start a second save while the
     * screen exits.
     */
    protected void saveResultAndFinish() {
        ViewUtils.postEnabled(fab, false);

        setResult(
                RESULT_OK,
                new Intent()
                        .putExtra("EXTRA_RESULT", this.segmentIndex)
                        .putExtra("EXTRA_POSITION", getCurrentTimeMs())
                        .putExtra("EXTRA_START_POSITION", getStartPosition())
                        .putExtra("EXTRA_END_POSITION", getEndPosition())
                        .putExtra("EXTRA_SPEED", speedRate)
                        .putExtra("EXTRA_VOLUME", volume)
                        .putExtra("EXTRA_IMAGE_TRANSFORM", imageEffect.getImageTransformEffect())
                        .putExtra("EXTRA_ACTION", paramType)
                );
        exitPreview();
    }

    /**
     * The discard dialog's positive button saves and exits; it does not discard.
     */
    void onConfirmSave(MaterialDialog materialDialog, DialogAction dialogAction) {
        saveResultAndFinish();
    }

    /**
     * Negative exits without saving, which leaves the RESULT_CANCELED set in onViewsReady. Both
     * buttons dismiss the dialog, and cancelling it by back or outside touch runs neither
     * callback.
     */
    protected void showDiscardDialog() {
        new MaterialDialog.Builder(this).title(2131886198)
                    .content(2131886199).positiveText(2131886196)
                    .negativeText(2131886195).positiveColor(ViewUtils.getThemeData(this, 2130968882))
                .negativeColor(ViewUtils.getThemeData(this, 2130968882)).onPositive(this::onConfirmSave)
                .onNegative(this::onCancelClicked).autoDismiss(true).cancelable(true).show();
    }

    /**
     * Leaves through exitPreview with no new result, so the caller sees RESULT_CANCELED.
     */
    void onCancelClicked(MaterialDialog materialDialog, DialogAction dialogAction) {

        exitPreview();
    }

    /**
     * Shown from onBackPressed when the speed seek bar differs from speedRate. The buttons call
     * the manager's showItems or hideItems.
     */
    protected void showSpeedDialog() {
        new MaterialDialog.Builder(this).title(2131886190).content(2131886189)
                .positiveText(2131886188).negativeText(2131886187)
                .positiveColor(ViewUtils.getThemeData(this, 2130968882)).negativeColor(ViewUtils.getThemeData(this, 2130968882))
                .onPositive(this::onShowItemsClicked)
                .onNegative(this::onHideItemsClicked).autoDismiss(true).cancelable(true).show();
    }

    /**
     * Volume counterpart of showSpeedDialog; it is shown when the volume seek bar differs from
     * volume.
     */
    protected void showVolumeDialog() {
        new MaterialDialog.Builder(this).title(2131886194).content(2131886193)
                .positiveText(2131886192).negativeText(2131886191)
                .positiveColor(ViewUtils.getThemeData(this, 2130968882)).negativeColor(ViewUtils.getThemeData(this, 2130968882))
                .onPositive(this::onShowItemsAlt).onNegative(this::onHideItemsAlt).autoDismiss(true).cancelable(true)
                .show();
    }

    /**
     * Positive action of the speed dialog.
     */
    void onShowItemsClicked(MaterialDialog materialDialog, DialogAction dialogAction) {
        actionLayoutManager.showItems();
    }

    /**
     * Negative action of the speed dialog.
     */
    void onHideItemsClicked(MaterialDialog materialDialog, DialogAction dialogAction) {
        actionLayoutManager.hideItems();
    }

    /**
     * Tries three tips in turn and stops at the first one shown: one on the first measured view of
     * recyclerView, one on the first child of the ams_list list, and one on that list's second
     * child. The first two take showTips itself as their callback.
     */
    protected void showTips() {

        View actionIcon = TipsPreferences.findFirstMeasuredView(recyclerView);
        TipsRequest tip = TipDefinitions.createTips3_1();
      boolean shown =  TipsHelper.showOnAnchorWithOptions(tipsView, actionIcon, tip, this::showTips, false);

        if (!shown) {
            TipsRequest rightTip = TipDefinitions.createTips3_2();
            // This local shadows the recyclerView field and refers to a different list.
            RecyclerView recyclerView = (RecyclerView)findViewById(R.id.ams_list);

           shown =  TipsHelper.showOnAnchorWithCallback(tipsView, recyclerView.getChildAt(0), rightTip, this::showTips);

           if (!shown) {
               TipsRequest thirdTip = TipDefinitions.createTips3_3();
               TipsHelper.showOnAnchor(tipsView, recyclerView.getChildAt(1), thirdTip);
           }
        }
    }
    /**
     * Takes the boxed Float from the volume seek bar callback; setVolumeValue writes only the
     * segment, not the volume field.
     */
    void setVolumeValueBoxed(Float volumeLevel) {
       setVolumeValue(volumeLevel);
    }

    /**
     * Takes the boxed Float from the speed seek bar callback; speedRate stays unchanged until
     * showType commits it.
     */
    void setSpeedValueBoxed(Float aFloat) {
        setSpeedValue(aFloat);
    }

    /**
     * Positive action of the volume dialog.
     */
    void onShowItemsAlt(MaterialDialog materialDialog, DialogAction dialogAction) {
        actionLayoutManager.showItems();
    }

    /**
     * Negative action of the volume dialog.
     */
    void onHideItemsAlt(MaterialDialog materialDialog, DialogAction dialogAction) {
        actionLayoutManager.hideItems();
    }

    // -- playback timer management

    void startPlaybackTimer() {

        // Cancels any running timer first, so two timers never tick at once.
        onPlaybackStopped();
        this.playbackTimer = new Timer();
        // A delay of 0 and a period of 200 run the first refresh at once, then every 200 ms on the
        // Timer thread.
        this.playbackTimer.schedule(new TimerTask() {

            @Override public void run() {

                // Runs off the main thread; updatePlaybackTime passes the label work to
                // runNowOrPost.
                updatePlaybackTime();

            } // end of run

        }, 0L, 200L);

    } // end of startPlaybackTimer


    protected void updatePlaybackTime() {
        TaskExecutor.runNowOrPost(this::updateTimeLabels);
    }

    /**
     * Nothing changes while the start is negative. durationText gets the elapsed time, and
     * currentTimeText gets the range length only when end > start. With start 1000, end 4000 and
     * current 2500, they show 1500 ms and 3000 ms.
     */
    protected void updateTimeLabels() {

        if (getStartPosition() >= 0) {
                ViewUtils.setTextLater(this.durationText, ConvertUtils.formatElapsed(getPlaybackTimeMs()));
            if (getEndPosition() > getStartPosition()) {
                ViewUtils.setTextLater(this.currentTimeText,  ConvertUtils.formatElapsed(getEndPosition() - getStartPosition()));
            }
        }

    } // end of updateTimeLabels

    /**
     * Views that are not TextViews are ignored; a TextView gets the type's title when visible and
     * a fixed string otherwise.
     */
    @Override
    public void onViewVisibilityChanged(@NonNull final ParamType paramType, @NonNull final View view, final boolean visible) {

        TaskExecutor.consumeIfInstance(view, TextView.class, textView->  setTitleOrDefault(visible, paramType,textView));
    }

    @Override
    protected void onViewsReady() {
        // The result defaults to cancelled, so any exit without saving returns RESULT_CANCELED.
        setResult(RESULT_CANCELED);

        // resolveSegment fills this list with sibling segments as a side effect.
        final List<MediaSegment> segments = new ArrayList<>();
        final WorkSpace workSpace = CurrentWorkSpace.current();
        this.segment = TaskExecutor.mapNullable(workSpace, space->  resolveSegmentFromWorkSpace(segments,space));
        segmentRanges =  CollectionUtils.mapList(segments, BaseEditVideoActivity::toTimeRange);


        // The segment-specific params come first, then the manual-mode params for the workspace.
        optionsList = (OptionsListView) ViewUtils.findViewInActivity(this, OptionsListView.class);
        optionsList.setListener(this::onOptionSelected);
        optionsList.setParams(CollectionUtils.asList(CollectionUtils.concat(ParamOptionFactory.getSegmentParams(this.segment),
                ParamOptionFactory.getManualModeParams(workSpace, this.segment))));

        // The wrapper copies the segment's transform effect; without a segment it starts empty.
        imageEffect = segment != null ? new ImageEffectWrapper(segment.getImageTransformEffect()) : new ImageEffectWrapper();

        // Also sets speedRate and volume from the segment.
        setupSeekBars();

        //  actions

        this.actionLayoutManager = ActionLayoutManager.create(this)
                .addItemOfType(ParamType.SPEED,
                        ActionLayoutItem.builder()
                                .addHideView(leftButton)
                                .addShowView(fab)
                                .addVisibilityView(speedSeekBar)
                                .addVisibilityView(toolbarTitle.getTitleView())
                                .build())
                .addItemOfType(ParamType.VOLUME,
                        ActionLayoutItem.builder()
                                .addHideView(leftButton)
                                .addShowView(fab)
                                .addVisibilityView(volumeSeekBar)
                                .addVisibilityView(toolbarTitle.getTitleView())
                                .build());


        // The manager now has SPEED and VOLUME items; each hides leftButton, shows the fab and
        // toggles its seek bar and the toolbar title. Speed defaults to 1 and volume to 0 without
        // a segment, and both are pushed to the segment and the options list.
        setSpeedValue(this.speedRate = TaskExecutor.mapOrDefault(segment, BaseEditVideoActivity::speedOf, 1f));
        optionsList.updateParamValue(ParamType.SPEED, speedRate);
        setVolumeValue(this.volume = TaskExecutor.mapOrDefault(segment, BaseEditVideoActivity::volumeOf, 0f));
        optionsList.updateParamValue(ParamType.VOLUME, volume);
        // Runs last, after the manager, the seek bars and the options list exist.
        setupActionLayout();
    } // end of onViewsReady


    /**
     * Static so it can be used as the consumer in onViewVisibilityChanged.
     */
    public static void setTitleOrDefault(final boolean hasValue, final ParamType paramType, final TextView textView) {
        textView.setText(hasValue ? paramType.getTitleRes() : 2131886231);
    }

    /**
     * Does nothing apart from logging when there is no segment.
     */
    @Override
    protected void onPlayerReleased() {
        applyToSegment(this::syncTimelinePosition);
    }

    /**
     * Called at the end of onViewsReady.
     */
    protected abstract void setupActionLayout();

    /**
     * Called when the start of the selected range moves, as a ratio of the source length.
     */
    protected void onStartRatioChanged(float ratio) {
    }

    /**
     * Called when the end of the selected range moves, as a ratio of the source length.
     */
    protected void onEndRatioChanged(float ratio) {
    }

    /**
     * Called when the timeline zoom changes.
     */
    protected void applyTimelineScale(float scale) {
    }

    /**
     * Supplies the range bounds that getStartPosition and getEndPosition read on each call.
     */
    protected abstract TimelineSource getTimelineSource();

    /**
     * May be null; setSpeedValue then updates only the segment.
     */
    protected abstract @Nullable SegmentThumbnailAdapter getSegmentAdapter();

    @ActionTrigger
    protected void postEditTask() {
       // Runs applyCurrentSegment on the background executor, so the preview controller gets the
       // segment off the main thread.
       TaskExecutor.postToBackground(this::applyCurrentSegment);
    }

    /**
     * The adapter rescales thumbnails from the range start and the segment takes the speed;
     * speedRate is not touched.
     */
    protected void setSpeedValue(float value) {
        TaskExecutor.consumeIfInstance(getSegmentAdapter(), SegmentThumbnailAdapter.class, adapter -> updateAdapterSpeed(value, adapter));
        this.applyToSegment(media ->  setSpeedOf(value,media));
    }

    public void updateAdapterSpeed(float value, SegmentThumbnailAdapter adapter) {
        adapter.applySpeedRate(value, getStartPosition());
    }

    /**
     * Static so it can be bound as the consumer in setVolumeValue.
     */
    public static void setVolumeOf(float value, final @NonNull MediaSegment segment) {
        segment.getVolumeEffect().setVolume(value);
    }
    /**
     * Writes only the segment; the committed volume field is unchanged.
     */
    protected void setVolumeValue(final float volume) {
       this.applyToSegment(media->   setVolumeOf(volume, media));
    }

    /**
     * Writes the committed speedRate field, unlike setSpeedOf, which writes its argument.
     */
    void setSegmentSpeed(final @NonNull MediaSegment segment) {
        segment.getSpeedEffect().setSpeedRate(speedRate);
    }

    /**
     * Fallback that applyToSegment uses when segment is null.
     */
    private void logMissingSegment() {
        Log.warn(this.tag, "Segment is null");
    }

    public static void setSpeedOf(final float value, final MediaSegment segment) {
        segment.getSpeedEffect().setSpeedRate(value);
    }

    void applyVolume(@NonNull final MediaSegment segment) {
        segment.getVolumeEffect().setVolume(volume);
    }

    /**
     * Boxed, for the mapOrDefault calls in onViewsReady.
     */
    public static Float volumeOf(MediaSegment segment) {
        return segment.getVolumeEffect().getVolume();
    }

    public static Float speedOf(MediaSegment segment) {
        return segment.getSpeedEffect().getSpeedRate();
    }

    /**
     * The timer is started through runNowOrPost, on the same path the label updates use.
     */
    @Override
    protected void onPlaybackStarted() {
       TaskExecutor.runNowOrPost(this::startPlaybackTimer);
    }

    /**
     * Predicate for hasMatchingItem. An unchanged speed or volume returns true; a changed one
     * opens the matching dialog and breaks out to return false. Every other type returns false.
     */
    boolean hasMatchingSpeedOrVolume(@NonNull final ParamType optionId) {
        switch (optionId) {
            case SPEED:
             if(hasSpeedChanged()) {
                 showSpeedDialog();
                 break;
             }
             return true;
            case VOLUME:
              if(hasVolumeChanged()) {
                  showVolumeDialog();
                  break;
              }
              return true;
            default:
                break;
          }
        return false;
    }

    /**
     * Same read as speedOf; setupSeekBars uses it.
     */
    public static Float speedOfSegment(MediaSegment segment) {
       return segment.getSpeedEffect().getSpeedRate();
    }

    public static Float volumeOfSegment(MediaSegment segment) {
        return segment.getVolumeEffect().getVolume();
    }

    /**
     * Matches by identity and URI: any segment object other than the target whose media URI equals
     * mediaFile's URI.
     */
    private boolean isSameSegmentDifferentFile(final MediaSegment targetSegment, final MediaSegment otherSegment) {
        return targetSegment != otherSegment &&
                Objects.equals(mediaFile.getUri(), otherSegment.getMediaInfo().getUri());
    }

    /**
     * Only calls super; views are set up in onViewsReady.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    /**
     * Loads speed (1 by default) and volume (0 by default) into the fields, then configures each
     * bar with its value and a boxed callback.
     */
    protected void setupSeekBars() {
        float speed = this.speedRate = TaskExecutor.mapOrDefault(segment, BaseEditVideoActivity::speedOfSegment, 1f);
        SeekBarMarkerUtils.setupSpeedSeekBar(speedSeekBar, speed, this::setSpeedValueBoxed);
        float volumeLevel = volume = TaskExecutor.mapOrDefault(segment, BaseEditVideoActivity::volumeOfSegment, 0f);
        SeekBarMarkerUtils.setupVolumeSeekBar(volumeSeekBar, volumeLevel, this::setVolumeValueBoxed);
    }

    /**
     * Returning false makes onBackPressed fall through to the default back handling.
     */
    protected boolean shouldShowBackPressDialog() {
        return true;
    }

    protected boolean hasSpeedChanged() {
        // Compares marker positions, so speeds that map to the same marker count as unchanged.
        return SpeedMarker.findBySpeed(speedRate).getPos() != speedSeekBar.getProgress();
    }

    @Override
    public void onBackPressed() {
        // When the manager reports a match for the predicate, the back press goes no further.
        if (actionLayoutManager.hasMatchingItem(true, this::hasMatchingSpeedOrVolume)) {
            Log.debug(tag, "Active layout was shown");
        }
        else {
            if(shouldShowBackPressDialog()) {
                showDiscardDialog();
            }
            else {
                super.onBackPressed();
            }
        }
    }

    protected boolean hasVolumeChanged() {
        // Exact float comparison: volume 0.5 against progress 50 gives 0.5, so the result is
        // false.
        return volume != volumeSeekBar.getProgress() / 100.0F;
    }

    void applyPreviewSegment( final @NonNull MediaSegment source) {
         getPreviewController().previewSegment(source);
    }

    // Scrolls the timeline to the preview position scaled by the segment speed
    void syncTimelinePosition(final @NonNull MediaSegment source) {
        // Scales the preview position by the segment speed: 1000 ms at speed 2.0 gives 2000.
        long position = Math.round(getPreviewController().getPositionMs() * source.getSpeedEffect().getSpeedRate());
        // Stops any scrolling of the list when that position is highlighted on the timeline.
        if (getTimelineSource().isHighlighted(position)) {
            recyclerView.stopScroll();
        }
    }


    /**
     * Picks the segment at segmentIndex, records its media file, adds the matching siblings to the
     * caller's list and returns the target.
     */
    MediaSegment resolveSegment(final List<MediaSegment> segments, final SegmentTrack playInfo) {
        final List<MediaSegment> track1Segments = playInfo.getSegments();
        final MediaSegment targetSegment  = CollectionUtils.getOrDefaultAt(track1Segments, this.segmentIndex, null);
        this.mediaFile = targetSegment.getMediaInfo().getMediaFile();
       List<MediaSegment> list = CollectionUtils.filter(track1Segments,  segment->  isSameSegmentDifferentFile(targetSegment,segment));
        segments.addAll(list);
        return targetSegment;
    }

    /**
     * Runs on the background thread posted by postEditTask.
     */
    void applyCurrentSegment() {
         applyToSegment(this::applyPreviewSegment);
    }

    /**
     * Subclasses must call this. It redraws the preview first; VIDEO_LAYOUT cycles the image
     * layout and shows it in the list, and any other option opens its panel.
     */
    @androidx.annotation.CallSuper
    protected void onOptionSelected(@NonNull final ParamType optionId) {
        getPreviewController().redraw();

        switch (optionId) {

            case VIDEO_LAYOUT:
               com.utils.LayoutType nextLayout = this.imageEffect.nextLayoutType();
               optionsList.updateParamValue(ParamType.VIDEO_LAYOUT,nextLayout);
                break;

            default:

                this.actionLayoutManager.applyTypeVisibility(optionId, true);
                break;

        } // end of switch

    } // end of onOptionSelected

    /**
     * Runs the action only when segment is non-null; logMissingSegment is passed to dispatch for
     * the null case.
     */
    protected void applyToSegment(final @NonNull Consumer<MediaSegment> action) {
         TaskExecutor.consumeIfNonNull(this.segment,  action)
                .dispatch(this::logMissingSegment)
        ;
    }

    /**
     * The range end is taken from the timeline source's getMinTime.
     */
    protected long getEndPosition() {
        return getTimelineSource().getMinTime();
    }

    protected long getStartPosition() {
        return getTimelineSource().getStartTime();
    }

    @Override
    protected void startPlayback() {

        // The play button is hidden and the pause state cleared before the base class starts
        // playback.
        hidePlayButton();
        this.onPauseStateChanged(false);
        super.startPlayback();

    } // end of startPlayback

    private static Range<Long> toTimeRange(final MediaSegment source)
    {
        // Source bounds in microseconds are converted to milliseconds.
        return new Range<>(
                ConvertUtils.usToMs(source.getSourceStartUs()),
                ConvertUtils.usToMs(source.getSourceEndUs()));
    }

    MediaSegment resolveSegmentFromWorkSpace(List<MediaSegment> mediaSegments,WorkSpace ws) {
    // A workspace without play info yields a null segment and leaves the sibling list empty.
    return TaskExecutor.mapNullable(ws.getMediaPlayInfo(), playInfo->  resolveSegment(mediaSegments,playInfo));
    }
} // end of class
