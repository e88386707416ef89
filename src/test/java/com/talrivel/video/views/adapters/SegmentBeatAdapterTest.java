/*
 * Puts a SegmentBeatAdapter into a horizontal RecyclerView holding two image clips, then checks
 * that onItemMove and clearSegmentAt recompute each clip's beat. A clip's length is its source
 * range divided by its speed, and each beat starts where the previous one ends.
 */
package com.talrivel.video.views.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.core.MediaInfo;
import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.core.processors.MeasuredBeat;
import com.talrivel.video.views.holder.TimelineThumbnailHolder;

import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The timeline's reorder rules: a clip moved or dragged off leaves the others laid end to end,
 * each lasting its source range at its speed.
 */
@RunWith(RobolectricTestRunner.class)
public class SegmentBeatAdapterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final SegmentBeatAdapter adapter = new SegmentBeatAdapter();
    private RecyclerView list;
    private MediaSegment twoSeconds;
    private MediaSegment oneSecondAtDoubleSpeed;

    /**
     * The beat starts as 0..0 and the source range is set in microseconds, so the times the tests
     * expect come from the adapter's own layout of the clips.
     */
    private MediaSegment clip(String name, long sourceUs, float speed) throws Exception {
        MediaSegment segment = new MediaSegment(new MediaInfo(MediaInfo.MediaType.IMAGE, folder.newFile(name)),
                new MeasuredBeat(0f, 0f));
        segment.setSourceStartUs(0L);
        segment.setSourceEndUs(sourceUs);
        segment.getSpeedEffect().setSpeedRate(speed);
        return segment;
    }

    @Before
    public void setUp() throws Exception {
        twoSeconds = clip("a.png", 2_000_000L, 1f);
        // 2,000,000 µs at 1x lasts 2000 ms; 1,000,000 µs at 2x lasts 500 ms.
        oneSecondAtDoubleSpeed = clip("b.png", 1_000_000L, 2f);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        activity.setContentView(list);
        adapter.replaceSegments(List.of(twoSeconds, oneSecondAtDoubleSpeed));
        // Idling lets the list lay out, so view holders exist for both positions before a test
        // asks for them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TimelineThumbnailHolder holder(int position) {
        // Returns null when no holder is laid out at that position.
        return (TimelineThumbnailHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void aMovedClipTakesTheOtherPlaceAndTheBeatsFollowTheNewOrder() {
        adapter.onItemMove(holder(0), holder(1));

        assertSame(oneSecondAtDoubleSpeed, adapter.getSegment(0));
        assertSame(twoSeconds, adapter.getSegment(1));
        // After the move, the 500 ms clip runs 0..500 and the 2000 ms clip follows at 500..2500.
        assertEquals(0L, adapter.getSegment(0).getMeasuredBeat().getStartMs());
        assertEquals(500L, adapter.getSegment(0).getMeasuredBeat().getEndMs());
        assertEquals(500L, adapter.getSegment(1).getMeasuredBeat().getStartMs());
        assertEquals(2_500L, adapter.getSegment(1).getMeasuredBeat().getEndMs());
    }

    @Test
    public void aClipDraggedOffIsRemovedAndTheNextStartsAtZero() {
        adapter.clearSegmentAt(holder(0));

        assertEquals(1, adapter.getItemCount());
        assertSame(oneSecondAtDoubleSpeed, adapter.getSegment(0));
        // The remaining 500 ms clip starts at 0, so none of the removed clip's 2000 ms stays
        // before it.
        assertEquals(0L, adapter.getSegment(0).getMeasuredBeat().getStartMs());
        assertEquals(500L, adapter.getSegment(0).getMeasuredBeat().getEndMs());
    }
}
