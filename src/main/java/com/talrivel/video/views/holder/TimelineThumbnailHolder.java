/*
 * Draggable, swipeable timeline cell for one media segment. bind stores the segment, decides image
 * and placeholder visibility, computes the end offset from the segment's share of the total
 * duration and wires click handling from the optional listener. Drag callbacks from BaseDragHolder
 * toggle the overlay and report to the adapter, which the constructor casts to
 * TimelineHolderListener. The start offset doubles as the adapter index reported by
 * getAdapterIndex.
 */
package com.talrivel.video.views.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.talrivel.video.R;
import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.data.models.templates.SpeedMarker;
import com.talrivel.video.recyclerview.dragndrop.holder.BaseDragHolder;
import com.talrivel.video.views.ImageFileView;
import com.talrivel.video.views.adapters.BaseTimelineThumbnailAdapter;
import com.utils.ConvertUtils;
import com.utils.ViewUtils;
import com.utils.executor.TaskExecutor;

public class TimelineThumbnailHolder extends BaseDragHolder {

    private final ImageFileView imageView;
    private final View overlayView;
    private final ImageView placeholderIcon;
    private final ImageView audioIcon;
    private final AppCompatTextView speedLabel;
    private final View dragTarget;
    private final View handleView;

    /**
     * Null means clicks go to the image view instead of the item view; see updateClickListeners.
     */
    @Nullable
    private BaseTimelineThumbnailAdapter.SegmentBindListener listener;
    private int position;
    /**
     * Read by both canSwipe and canDrag, so one flag gates both gestures.
     */
    private boolean enabled = true;
    private long totalDurationUs;
    @NonNull
    private final TimelineHolderListener callback;
    private MediaSegment segment;

    /**
     * A non-positive total counts as the whole width; e.g. 2,000,000 of 8,000,000 at a full width
     * of 400 gives 100, and the cast drops any fraction.
     */
    public static int scaleByDuration(long durationUs, long totalDurationUs, int fullWidth) {
        float fraction = totalDurationUs > 0 ? (float) durationUs / totalDurationUs : 1f;
        return (int) (fullWidth * fraction);
    }

    public TimelineThumbnailHolder(@NonNull BaseTimelineThumbnailAdapter adapter, @NonNull View itemView, int index, int orientation) {
        super(adapter, itemView);
        // The adapter is cast to the listener here, so every drag callback goes back to the
        // adapter that created the holder.
        callback = TaskExecutor.castOrThrow(adapter, TimelineHolderListener.class);
        // The index stored as start offset is what getAdapterIndex later returns.
        setStartOffset(index);
        handleView = ViewUtils.findChildById(itemView, R.id.drag_handle);
        dragTarget = ViewUtils.findChildById(itemView, R.id.drag_background);
        imageView = (ImageFileView) ViewUtils.findViewOrThrowChild(itemView, R.id.image_view);
        overlayView = ViewUtils.findChildById(itemView, R.id.image_overlay);
        placeholderIcon = (ImageView) ViewUtils.findChildById(itemView, R.id.icon_placeholder);
        audioIcon = (ImageView) ViewUtils.findChildById(itemView, R.id.audio_icon);
        speedLabel = (AppCompatTextView) ViewUtils.findChildById(itemView, R.id.speed_text);
        imageView.setEffectEnabled(true);
        imageView.setOrientation(orientation);
    }

    public void onItemClicked(View view) {
        // Wired only when listener is non-null, so it runs only after bind supplied a listener.
        listener.bind(this, position, segment);
    }

    /**
     * Consumes every long click without further action, which keeps a long press from also firing
     * the click handler.
     */
    private static boolean onLongClick(View view) {
        return true;
    }

    public void setAudioIconVisible(boolean visible) {
        ViewUtils.animateVisible(audioIcon, visible);
    }

    public void bindSpeedMarker(@NonNull SpeedMarker sp) {
        // Only the x1 marker hides the label; any other marker shows its name.
        if (sp != SpeedMarker.x1) {
            ViewUtils.animateVisible(speedLabel, true);
            ViewUtils.setTextLater(speedLabel, sp.getName());
        } else {
            ViewUtils.animateVisible(speedLabel, false);
        }
    }

    @Override
    public View getBackgroundView() {
        return dragTarget;
    }

    @Override
    public boolean canSwipe() {
        return enabled;
    }

    @Override
    public View getForegroundView() {
        return handleView;
    }

    @Override
    public boolean canDrag() {
        return enabled;
    }

    @Override
    public int getAdapterIndex() {
        return getStartOffset();
    }

    @Override
    @NonNull
    public View getTouchTarget() {
        return imageView;
    }

    @NonNull
    public ImageFileView getImageView() {
        return imageView;
    }

    /**
     * The offset is used as a pixel width for the drag background view.
     */
    protected void applyOffset(int offset) {
        ViewUtils.setViewWidth(getBackgroundView(), offset);
    }

    public void setPlaceholderVisible(boolean visible) {
        ViewUtils.animateVisible(placeholderIcon, visible);
        // Showing the placeholder also hides the image; hiding the placeholder leaves the image as
        // it was.
        if (visible)
            ViewUtils.animateVisible(imageView, false);
    }

    public void updateClickListeners() {
        if (listener != null) {
            // The image stops being clickable so touches reach the item view's click and
            // long-click handlers.
            imageView.setClickable(false);
            itemView.setOnClickListener(view -> onItemClicked(view));
            itemView.setOnLongClickListener(thumbnailHolder -> onLongClick(thumbnailHolder));
        } else {
            // Without a listener the item view gives up clicks and the image takes them back.
            itemView.setClickable(false);
            itemView.setLongClickable(false);
            imageView.setClickable(true);
        }
    }

    public void updateWidth(@NonNull MediaSegment segment) {
        // The end offset scales the current start offset by the duration's share of
        // totalDurationUs, so bind must store the total before calling this.
        setEndOffset(scaleByDuration(ConvertUtils.millisToSeconds(segment.getDurationUs()), totalDurationUs, getStartOffset()));
    }

    @Override
    public void onDragEnd() {
        // The overlay is hidden and the drag state cleared before the adapter hears onReleased;
        // the base class runs last.
        ViewUtils.animateVisible(overlayView, false);
        itemTouchHelper.clearDragState();
        callback.onReleased(this);
        super.onDragEnd();
    }

    @Override
    public void onDragStart() {
        callback.onSelected(this);
    }

    @Override
    public void onDragReset() {
        // The base reset runs first, then the adapter is told the holder is attached again and the
        // overlay returns.
        super.onDragReset();
        callback.onAttached(this);
        ViewUtils.animateVisible(overlayView, true);
    }

    public void bind(int thumbPosition, boolean allowDrag, @NonNull MediaSegment segment, long totalDuration,
                     @Nullable BaseTimelineThumbnailAdapter.SegmentBindListener listener) {
        // Both the base position and the local copy are set; onItemClicked reports the local one.
        super.setPosition(thumbPosition);
        this.position = thumbPosition;
        this.segment = segment;
        this.enabled = allowDrag;
        // The placeholder follows emptiness, but the segment-type branch below makes the final
        // call on the image's visibility.
        setPlaceholderVisible(segment.isEmpty());
        if (segment.getSegmentType().isDefault()) {
            ViewUtils.animateVisible(imageView, true);
            // Media is bound from the segment's source start, passed through millisToSeconds.
            imageView.bindMedia(segment.getMediaInfo(), ConvertUtils.millisToSeconds(segment.getSourceStartUs()));
        } else {
            ViewUtils.animateVisible(imageView, false);
        }
        // Order matters: totalDurationUs before updateWidth, listener before updateClickListeners
        // and enabled before bindSwipeState, since each reads a value set earlier in this method.
        totalDurationUs = totalDuration;
        updateWidth(segment);
        this.listener = listener;
        updateClickListeners();
        bindSwipeState();
    }
}
