/*
 * Reacts to seek bar movement on the duration screen. It highlights the marker under the thumb,
 * shows that marker's icon and label, and writes the position as formatted time. Its static label
 * helpers also back LabelProvider, which supplies the label chain's steps.
 */
package com.talrivel.video.activities.duration;

import com.talrivel.video.views.BubbleSeekBar;
import com.utils.AndroidUtils;
import com.utils.ConvertUtils;
import com.utils.ViewUtils;
import com.utils.executor.TaskExecutor;

class DurationSeekListener extends BubbleSeekBar.SeekBarListener {
    /**
     * The activity's seekBar, thumbImage, labelText and timeText are read directly, so they must
     * be bound before events arrive.
     */
    final SetDurationActivity activity;

    DurationSeekListener(SetDurationActivity activity) {
        this.activity = activity;
    }

    public static String getDefaultLabel() {
        return defaultLabel();
    }

    public static String getEndpointLabel(String ms) {
        return endpointLabel(ms);
    }

    public static String getAutoLabel() {
        return autoLabel();
    }

    public static boolean isEndpoint(String key) {
        return isEndpointKey(key);
    }

    @Override
    public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
        BubbleSeekBar.Marker marker = bubbleSeekBar.findMarker(progressFloat);
        // Called with null too when no marker lies at this position.
        activity.seekBar.selectMarker(marker);
        if(marker != null) {
            activity.thumbImage.setImageDrawable(ViewUtils.getDrawable(marker.getIconRes()));

            // The providers hold the label rules. Id 0 tests for the end_point_ prefix and id 1
            // formats the endpoint text from the key. Id 2 returns the auto label tied to
            // auto_duration, and id 3 returns the default label.
            String label = (String) TaskExecutor.wrapCast(marker.getLabel(), String.class)
                    .matchPredicate(new LabelProvider(0))
                    .thenMap(new LabelProvider(1))
                    .valueSupply("auto_duration", new LabelProvider(2))
                    .getOrSupply(new LabelProvider(3));
            ViewUtils.setTextLater(activity.labelText, label);
        } else {
            activity.thumbImage.setImageDrawable(null);
            ViewUtils.setTextLater(activity.labelText, null);
        }
        long durationMs = ConvertUtils.floatSecondsToMillis(progressFloat);
        activity.timeText.setText(ConvertUtils.formatSecondsCached(durationMs));
    }

    private static boolean isEndpointKey(String key) {
        // A null key throws; the prefix must match END_POINT_PREFIX in SetDurationActivity.
        return key.startsWith("end_point_");
    }

    private static String autoLabel() {
        return AndroidUtils.getStringById(2131886227);
    }

    private static String defaultLabel() {
        return AndroidUtils.getStringById(2131886226);
    }

    private static String endpointLabel(String ms) {
        return String.format(AndroidUtils.getStringById(2131886228), ms);
    }
}
