/*
 * Lets the user pick a target video duration on a seek bar and returns it as the activity result.
 * setupViews adds social markers, then reads the current workspace twice. The first read adds
 * endpoint and auto-duration markers and computes the video and audio length caps. The second,
 * after the maximum and listener are set, moves the thumb to the saved target. showType returns
 * RESULT_OK with EXTRA_RESULT in milliseconds; hideType leaves with the RESULT_CANCELED set at the
 * start of setupViews.
 */
package com.talrivel.video.activities.duration;

import annotations.AfterViews;
import annotations.LayoutBinding;
import annotations.MemberResource;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Range;
import android.widget.ImageView;
import android.widget.TextView;

import android.annotation.SuppressLint;

import com.talrivel.video.activities.BaseActivity;
import com.talrivel.video.activities.WorkSpaceActivity;
import com.talrivel.video.data.models.templates.SocialMarker;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.views.BubbleSeekBar;
import com.talrivel.video.views.actionlayout.ActionLayoutManager;
import com.talrivel.video.views.actionlayout.ActionLayoutVisibleHolder;
import com.talrivel.video.views.optionslist.ParamType;
import com.talrivel.video.views.timeline.TimelineLabelRenderer;
import com.utils.ConvertUtils;
import com.utils.Log;
import com.utils.ViewUtils;
import com.utils.executor.TaskExecutor;

import reactive.Consumer;

import java.util.AbstractCollection;
import java.util.Arrays;

@SuppressLint("Registered")
@LayoutBinding
public class SetDurationActivity extends WorkSpaceActivity implements ActionLayoutVisibleHolder {
    private static final String TAG = Log.getClassTag(SetDurationActivity.class);

    /**
     * These keys must match the end_point_ prefix checked by DurationSeekListener and the
     * auto_duration key in its label chain.
     */
    private static final String END_POINT_PREFIX = "end_point_";
    private static final String AUTO_DURATION_KEY = "auto_duration";

    @MemberResource
    protected Toolbar toolbar;
    @MemberResource
    protected BubbleSeekBar seekBar;
    @MemberResource
    protected ImageView thumbImage;
    @MemberResource
    protected TextView timeText;
    @MemberResource
    protected TextView labelText;

    /**
     * Fallbacks used when there is no workspace; the maximum then comes from the smaller one,
     * 40000 ms, and updateMarkers overwrites both.
     */
    protected long videoDurationMs = 40000L;
    protected long audioDurationMs = 60000L;

    @AfterViews
    protected void setupViews() {
        // Set first so that any exit other than showType, including hideType and back, reports a
        // cancel.
        setResult(Activity.RESULT_CANCELED);
        setSupportActionBar(toolbar);
        toolbar.setSubtitle(null);
        TaskExecutor.consumeIfNonNull(getSupportActionBar(), SetDurationActivity::configureActionBar);
        seekBar.addSocialMarker(SocialMarker.INSTAGRAM_STORY, 2131099805,
                2131231029, 2131231068);
        seekBar.addSocialMarker(SocialMarker.INSTAGRAM_POSTS, 2131099805,
                2131231028, 2131231067);
        seekBar.addSocialMarker(SocialMarker.TWITTER, 2131099939,
                2131231109, 2131231070);
        seekBar.addSocialMarker(SocialMarker.FACEBOOK, 2131099790,
                2131231009, 2131231066);
        seekBar.addSocialMarker(SocialMarker.YOUTUBE, 2131099964,
                2131231116, 2131231071);

        // Must run before setMaximum, because updateMarkers recomputes videoDurationMs and
        // audioDurationMs, which the maximum is taken from; with no workspace neither callback
        // runs.
        TaskExecutor.consumeIfNonNull(WorkSpaceActivity.getWorkspace(), new WorkSpaceCallback(this, 0));

        int thumbDimen = ViewUtils.getDimensionPixelSize2(2131165276);
        seekBar.setThumbSize(thumbDimen);
        seekBar.setLabelTextSize(BubbleSeekBar.toSp(24));
        seekBar.setTickTextSize(BubbleSeekBar.toSp(16));
        seekBar.setShowTicks(true);
        seekBar.setMinimum(0.0F);
        // Example: a video cap of 31000 ms and an audio cap of 61000 ms give the seconds value of
        // 31000 ms as the maximum.
        seekBar.setMaximum(ConvertUtils.millisToSecondsFloat(Math.min(audioDurationMs, videoDurationMs)));

        seekBar.setSeekBarListener(new DurationSeekListener(this));
        // Runs after the maximum is set, so the target value lands on the final range.
        TaskExecutor.consumeIfNonNull(WorkSpaceActivity.getWorkspace(), new WorkSpaceCallback(this, 1));

        ActionLayoutManager.registerDefaultItem(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558442);
    }

    private void updateMarkers(WorkSpace workSpace) {
        AbstractCollection<Float> endpoints = workSpace.getEndpoints();
        if (endpoints != null) {
            for (Float endpoint : endpoints) {
                // An endpoint already covered by a marker moves that marker to the exact endpoint
                // instead of adding a duplicate.
                BubbleSeekBar.Marker marker = seekBar.findMarker(endpoint);
                if (marker != null) {
                    marker.setValue(endpoint);
                } else {
                    // New endpoint markers catch a window of 3 seconds either side; endpoint 12.0
                    // gives 9.0 to 15.0.
                    seekBar.addMarker(END_POINT_PREFIX + endpoint,
                            endpoint, Range.create(endpoint - 3.0F, endpoint + 3.0F),
                            2131099811, 2131231094, 2131231069);
                }
            }
        }

        Log.info(TAG, "endpoints: ", workSpace.getEndpoints());
        Log.info(TAG, "Social markers: ", Arrays.toString(SocialMarker.values()));

        long autoDurationMs = workSpace.getAutoDurationMs();
        Log.info(TAG, "autoDurationMs = ", autoDurationMs);
        float autoDurationSeconds = ConvertUtils.millisToSecondsFloat(autoDurationMs);
        // Added only when no social or endpoint marker already lies at that point, so an
        // overlapping marker takes precedence.
        if(seekBar.findMarker(autoDurationSeconds) == null) {
            seekBar.addMarker(AUTO_DURATION_KEY, autoDurationSeconds,
                    Range.create(autoDurationSeconds - 3.0F, 3.0F + autoDurationSeconds),
                    2131099810, 2131230975,
                    2131231065);
        }

        long maxPreviewDurationMs = workSpace.getMaxPreviewDurationMs();
        Log.info(TAG, "maxPreviewDurationMs = ", maxPreviewDurationMs);
        // Example: preview 30000 ms and auto 25000 ms give 30000, then 31000 once the extra second
        // is added.
        videoDurationMs = Math.max(maxPreviewDurationMs, autoDurationMs);
        Log.info(TAG, "maxVideoDurationMs = ", videoDurationMs);
        videoDurationMs += 1000;

        long targetDurationMs = workSpace.getTargetDurationMs();
        Log.info(TAG, "targetDurationMs = ", targetDurationMs);
        audioDurationMs = workSpace.getMaxAudioDurationMs();
        Log.info(TAG, "maxAudioDurationMs = ", audioDurationMs);
        audioDurationMs += 1000;
        // Computed from the raw maximum audio duration, without the extra second added above.
        long maxTargetLength = TimelineLabelRenderer.gapBeforeTick(workSpace.getMaxAudioDurationMs(), workSpace.getAudioEffectStartTimeMs());
        Log.info(TAG, "maxTargetDurationMs = ", maxTargetLength);

        // With a maxTargetLength of 28000 ms, the 31000 from the example drops to 28000.
        videoDurationMs = Math.min(videoDurationMs, maxTargetLength);
    }

    private void updateTargetDuration(WorkSpace workSpace) {
        seekBar.setValue(ConvertUtils.millisToSecondsFloat(workSpace.getTargetDurationMs()));
    }

    private static void configureActionBar(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(2131886438);
    }

    /**
     * The result reaches callbackConsumer through startActivityForResultCallback.
     */
    public static void launch(@NonNull BaseActivity activity, @NonNull Consumer<ActivityResult> callbackConsumer) {
        activity.startActivityForResultCallback(SetDurationActivity_.builderFromContext(activity).get(), callbackConsumer);
    }

    /**
     * Static bridges so WorkSpaceCallback can reach the private update methods.
     */
    public static void applyMarkers(SetDurationActivity activity, WorkSpace workspace) {
        activity.updateMarkers(workspace);
    }

    public static void applyTargetDuration(SetDurationActivity activity, WorkSpace workSpace) {
        activity.updateTargetDuration(workSpace);
    }

    @Override
    public void showType(@NonNull ParamType type) {
        // Converts the bar's current value with floatSecondsToMillis; the type argument is not
        // used.
        long result = ConvertUtils.floatSecondsToMillis(seekBar.getValue());
        setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA_RESULT", result));
        finish();
    }

    @Override
    public void hideType(@NonNull ParamType type) {
        finish();
    }
}
