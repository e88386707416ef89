/*
 * Configures BubbleSeekBar controls for playback speed and volume and supplies their section
 * labels. The setup methods add the marker points, size the bar, register an EditMediaDispatcher
 * as section text provider, and install a listener that reports the chosen value to a consumer
 * when a change finishes. The dispatcher calls back into getSpeedMarkers or getVolumeMarkers,
 * which clear the given SparseArray and refill it through SparseArrayMarkerConsumer. That consumer
 * in turn calls putSpeedMarker or putVolumeMarker for each enum value.
 */
package com.talrivel.video.activities.previewsegment.editmedia;

import reactive.Consumer;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.talrivel.video.R;
import com.talrivel.video.data.models.templates.SpeedMarker;
import com.talrivel.video.data.models.templates.VolumeMarker;
import com.talrivel.video.views.BubbleSeekBar;
import com.utils.CollectionUtils;
import com.utils.ViewUtils;

public class SeekBarMarkerUtils
{
    @NonNull
    public static SparseArray getSpeedMarkers(int pos, @NonNull SparseArray sparseArray)
    {
        // The same array object is cleared, filled and returned, not copied.
        return fillSpeedMarkers(pos, sparseArray);
    }

    public static void putSpeedMarker(@NonNull SparseArray sparseArray, @NonNull SpeedMarker speedMarker, int pos)
    {
        storeSpeedMarkerName(sparseArray, speedMarker, pos);
    }

    @NonNull
    public static SparseArray getVolumeMarkers(int pos, @NonNull SparseArray sparseArray)
    {
        // Same flow as the speed variant, but filled from VolumeMarker values.
        return fillVolumeMarkers(pos, sparseArray);
    }

    public static void putVolumeMarker(@NonNull SparseArray sparseArray, @NonNull VolumeMarker volumeMarker, int pos)
    {
        storeVolumeMarkerName(sparseArray, volumeMarker, pos);
    }

    public static void setupSpeedSeekBar(@NonNull final BubbleSeekBar seekBar, float speed,
                                         @NonNull final Consumer<Float> consumer)
    {
        seekBar.addMarker(SpeedMarker.x025, R.color.secondaryColor);
        seekBar.addMarker(SpeedMarker.x05, R.color.secondaryColor);
        seekBar.addMarker(SpeedMarker.x1, R.color.secondaryColor);
        seekBar.addMarker(SpeedMarker.x2, R.color.secondaryColor);
        seekBar.addMarker(SpeedMarker.x4, R.color.secondaryColor);

        seekBar.setSquareSize(ViewUtils.getDimensionPixelSize2(R.dimen.seek_square_size));
        seekBar.setThumbSize(BubbleSeekBar.dpToPx(24));
        seekBar.setMarkerSize(BubbleSeekBar.dpToPx(16));

        // Id 0 makes the dispatcher call getSpeedMarkers for the labels.
        seekBar.setSectionTextProvider(new EditMediaDispatcher(0));
        seekBar.setShowSectionText(true);

        seekBar.setSeekBarListener(new BubbleSeekBar.SeekBarListener()
        {
            @Override
            public void onProgressFinished(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b)
            {
                // Only onProgressFinished is overridden, so the consumer is called once per
                // finished change. It receives the speed of the marker found for the current
                // progress, not a raw progress value.
                consumer.accept(SpeedMarker.findByPos(seekBar.getProgress()).getSpeed());
            }
        });

        // The initial position comes from the marker matching the given speed, and it is set after
        // the listener is installed.
        seekBar.setSpeedMarker(SpeedMarker.findBySpeed(speed));
    }

    public static void setupVolumeSeekBar(@NonNull final BubbleSeekBar seekBar, float volume,
                                          @NonNull final Consumer<Float> consumer)
    {
        seekBar.addIconMarker(VolumeMarker.v0,R.color.secondaryColor, R.drawable.ic_volume_mute_white_24dp);
        seekBar.addIconMarker(VolumeMarker.v50,R.color.secondaryColor, 0);
        seekBar.addIconMarker(VolumeMarker.v100,R.color.secondaryColor, R.drawable.ic_volume_up_white_24dp);

        seekBar.setSquareSize(ViewUtils.getDimensionPixelSize2(R.dimen.seek_square_size));
        seekBar.setThumbSize(BubbleSeekBar.dpToPx(24));
        seekBar.setMarkerSize(BubbleSeekBar.dpToPx(16));

        // Id 1 makes the dispatcher call getVolumeMarkers for the labels.
        seekBar.setSectionTextProvider(new EditMediaDispatcher(1));
        seekBar.setShowSectionText(true);

        seekBar.setSeekBarListener(new BubbleSeekBar.SeekBarListener()
        {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b)
            {
                // The bubble is refreshed on every progress change, while the consumer is only
                // called on finish.
                bubbleSeekBar.refreshBubble();
            }

            @Override
            public void onProgressFinished(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b)
            {
                // Progress is on a 0 to 100 scale and is divided by 100, so progress 75 reports
                // 0.75f.
                consumer.accept((float) seekBar.getProgress()/100f);
            }
        });

        // Volume is scaled to the same 0 to 100 range and rounded, so 0.756 becomes 76. Math.round
        // returns an int that widens back to float.
        final float progress = Math.round(volume * 100f);

        // Both the bar and its bubble are set so they start at the same value.
        seekBar.setProgress(progress);
        seekBar.setBubbleProgress(progress);
    }

    private static void storeSpeedMarkerName(@NonNull SparseArray sparseArray,
                                             @NonNull SpeedMarker marker, int pos)
    {
        sparseArray.put(pos, marker.getName());
    }

    @NonNull
    private static SparseArray fillSpeedMarkers(int pos, @NonNull SparseArray sparseArray)
    {
        // Clearing first drops entries left from earlier use of this array, so only the current
        // marker names remain.
        sparseArray.clear();

        // Each enum value is stored under the index that forEachIndexed supplies with it.
        CollectionUtils.forEachIndexed(CollectionUtils.asMutableList(SpeedMarker.values()),
                new SparseArrayMarkerConsumer(SparseArrayMarkerConsumer.SPEED, sparseArray));

        return sparseArray;
    }

    private static void storeVolumeMarkerName(@NonNull SparseArray sparseArray,
                                             @NonNull VolumeMarker marker, int pos)
    {
        sparseArray.put(pos, marker.getName());
    }

    @NonNull
    private static SparseArray fillVolumeMarkers(int pos, @NonNull SparseArray sparseArray)
    {
        // Clears for the same reason as the speed variant before refilling from VolumeMarker
        // values.
        sparseArray.clear();

        CollectionUtils.forEachIndexed(CollectionUtils.asMutableList(VolumeMarker.values()),
                new SparseArrayMarkerConsumer(SparseArrayMarkerConsumer.VOLUME, sparseArray));

        return sparseArray;
    }
}
