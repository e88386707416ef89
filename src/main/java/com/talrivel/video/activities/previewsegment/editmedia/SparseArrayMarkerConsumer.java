/*
 * Indexed consumer that writes each speed or volume marker into a bound SparseArray by delegating
 * to SeekBarMarkerUtils. switchId picks both the marker type and the cast.
 */
package com.talrivel.video.activities.previewsegment.editmedia;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.talrivel.video.data.models.templates.SpeedMarker;
import com.talrivel.video.data.models.templates.VolumeMarker;
import com.utils.CollectionUtils;

public final class SparseArrayMarkerConsumer implements CollectionUtils.IndexedConsumer
{
    public final SparseArray sparseArray;

    public SparseArrayMarkerConsumer(int switchId, @NonNull SparseArray sparseArray)
    {
        this.switchId = switchId;
        this.sparseArray = sparseArray;
    }

    @Override
    public void acceptWithIndex(Object o, int index)
    {
        switch (switchId)
        {
            case SPEED:
                SeekBarMarkerUtils.putSpeedMarker(sparseArray, (SpeedMarker) o, index);
                return;
            default:
                SeekBarMarkerUtils.putVolumeMarker(sparseArray, (VolumeMarker) o, index);
                return;
        }
    }

    public final int switchId;

    /**
     * These constants are package-private so SeekBarMarkerUtils can pass them. Any value other
     * than SPEED is handled as VOLUME.
     */
    static final int SPEED = 0;
    static final int VOLUME = 1;
}
