/*
 * Feeds a RecyclerView timeline of media segments and keeps, for each segment, a duration, a start
 * offset and a shared base width that the thumbnail holders scale from. In DEFAULT mode each
 * segment is one item. In START_TIME mode the list collapses to a single SimpleThumbnailHolder
 * whose width follows the visible range, and setMode falls back to DEFAULT unless a waveform
 * longer than the segments is present. Most state changes go through refreshTimeline, which
 * rebuilds the duration lists with recomputeLayout, rebinds every item and then fires the refresh
 * listener. Drag callbacks reorder segments but keep measured beats at their positions, and
 * highlight callbacks play a Lottie icon forward or back depending on whether an item overlaps it.
 */
package com.talrivel.video.views.adapters;

import reactive.Consumer;

import android.animation.ValueAnimator;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieDrawable;
import com.talrivel.video.R;
import com.talrivel.video.controllers.media.MediaStoreHelper;
import com.talrivel.video.core.MediaInfo;
import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.core.SegmentTrack;
import com.talrivel.video.core.processors.MeasuredBeat;
import com.talrivel.video.data.models.custom.SegmentType;
import com.talrivel.video.data.models.templates.SpeedMarker;
import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.recyclerview.dragndrop.itemtouchhelper.ItemTouchHost;
import com.talrivel.video.recyclerview.dragndrop.itemtouchhelper.ItemTouchListener;
import com.talrivel.video.views.holder.SimpleThumbnailHolder;
import com.talrivel.video.views.holder.TimelineHolderListener;
import com.talrivel.video.views.holder.TimelineThumbnailHolder;
import com.talrivel.video.views.timeline.TimelineLabelRenderer;
import com.talrivel.video.views.timeline.WaveformLoader;
import com.utils.CollectionUtils;
import com.utils.ConvertUtils;
import com.utils.Log;
import com.utils.ObjectUtils;
import com.utils.ResourceUtils;
import com.utils.ViewUtils;
import com.utils.executor.LazyValue;
import com.utils.executor.TaskExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseTimelineThumbnailAdapter
        extends RecyclerAdapterBase<TimelineThumbnailHolder>
        implements ItemTouchListener, ItemTouchHost, TimelineHolderListener {

    /**
     * recomputeLayout uses these two values: the starting base width is maxWidth divided by
     * WIDTH_DIVISOR, and the row should reach WIDTH_MULTIPLIER screen widths.
     */
    private static final int    WIDTH_MULTIPLIER        = 5;
    private static final int    WIDTH_DIVISOR           = 3;
    /**
     * In START_TIME mode, one screen width stands for this many milliseconds of visible range.
     */
    private static final long   FULL_WIDTH_MS           = 30_000L;
    /**
     * isNearStart accepts a time this many milliseconds on either side of startTimeMs.
     */
    private static final long   NEAR_START_TOLERANCE_MS = 50L;

    private final String               tag        = Log.getClassTag( getClass() );
    /**
     * segments, durations and startOffsets run in parallel by adapter position, but the last two
     * are rebuilt only by recomputeLayout, so they can lag behind in-place segment edits until the
     * next refresh.
     */
    protected final List<MediaSegment> segments   = new ArrayList<>( 64 );
    @NonNull private final List<Long>  durations  = new ArrayList<>( 64 );
    private final         List<Long>   startOffsets = new ArrayList<>( 64 );

    public enum Mode { DEFAULT, START_TIME }

    @Nullable private WaveformLoader.WaveformInfo timeline;
    @NonNull  private Mode                        mode            = Mode.DEFAULT;

    /**
     * -1 marks "not set" for the start time and for both ends of the range.
     */
    private long startTimeMs = -1L;
    private long rangeStartMs = -1L;
    private long rangeEndMs   = -1L;

    /**
     * Rebuilt on every recomputeLayout; accumulateSegments raises minDuration to at least 250, and
     * it is the reference duration that every width scales against.
     */
    private long minDuration;
    private long maxDuration;
    private long totalDuration;

    /**
     * selectedPosition follows every setDragPosition call, while dragPosition keeps its last valid
     * value during a drag; getDragPosition returns the first and getDragPosition2 the second.
     */
    private int  selectedPosition = -1;

    protected int dragPosition = -1;

    /**
     * Starts as a dimension but is replaced on each recomputeLayout, so holders created later get
     * the recomputed width.
     */
    private int baseWidth;

    @Nullable private ImageView            highlightView;
    @Nullable private RefreshListener      refreshListener;
    @Nullable private SegmentBindListener  segmentBindListener;
    @Nullable private TimelineHolderListener holderListener;

    private ValueAnimator colorAnimator;

    private final int    maxWidth;
    private final int    minWidth;
    private       boolean dragging  = false;
    /**
     * Tracks the direction the highlight Lottie last played, so repeated calls with the same state
     * don't restart the animation.
     */
    private       boolean animating = false;

    /**
     * Holds the summed width of all segments, reported by getMaxWidth; recomputeLayout suspends it
     * before rebuilding the duration list it is computed from.
     */
    private final LazyValue<Integer>    widthCache      = LazyValue.of( this::computeTotalWidth );
    private final AtomicInteger         currentColor    = new AtomicInteger( 0 );
    private final int                   activeColor;
    private final int                   inactiveColor;

    public BaseTimelineThumbnailAdapter() {
        // Stable ids are required here, so getItemId must return consistent values: a constant in
        // START_TIME mode, or the segment hash otherwise.
        setHasStableIds( true );
        baseWidth     = ResourceUtils.getDimensionPixelSize( R.dimen.d_50 );
        maxWidth      = ResourceUtils.getDimensionPixelSize( R.dimen.d_70 );
        activeColor   = ResourceUtils.getResources().getColor( R.color.md_theme_primary_highContrast );
        inactiveColor = ResourceUtils.getResources().getColor( R.color.md_theme_primary_mediumContrast );
        currentColor.set( activeColor );
        minWidth = ResourceUtils.getDimensionPixelSize( R.dimen.d_60 );
    }

    /**
     * These static entry points pass straight through to private members, so outside code can
     * reach them with an adapter or holder passed in explicitly.
     */
    public static Integer computeTotalWidthOf( BaseTimelineThumbnailAdapter adapter ) { return adapter.computeTotalWidth(); }
    public static void addDurationTo( BaseTimelineThumbnailAdapter adapter, MediaSegment segment ) { adapter.addSegmentDuration( segment ); }
    public static void bindSegmentOf( MediaSegment segment, TimelineThumbnailHolder holder ) { bindHolderSegment( segment, holder ); }
    public static void bindHolderSegmentOf( MediaSegment segment, TimelineThumbnailHolder holder ) { bindHolderSegmentCopy( segment, holder ); }
    public static void bindStartTimeOf( BaseTimelineThumbnailAdapter adapter, SimpleThumbnailHolder holder ) { adapter.bindStartTimeHolder( holder ); }
    public static void updateHighlightOf( TimelineThumbnailHolder holder, BaseTimelineThumbnailAdapter adapter ) { adapter.updateHighlight( holder ); }
    public static void setLottieActiveOf( BaseTimelineThumbnailAdapter adapter, boolean active, LottieDrawable lottie ) { adapter.setLottieActive( active, lottie ); }
    public static void applyLottieOf( BaseTimelineThumbnailAdapter adapter, boolean active, ImageView view ) { adapter.applyLottieToDrawable( active, view ); }
    public static void updateSegmentMediaOf( BaseTimelineThumbnailAdapter adapter, int pos, MediaInfo info, long startUs, Runnable onDone ) { adapter.updateSegmentMedia( pos, info, startUs, onDone ); }
    public static void createSegmentOf( BaseTimelineThumbnailAdapter adapter, Uri uri, int pos, long startUs, Runnable onDone ) { adapter.createSegmentFromUri( uri, pos, startUs, onDone ); }

    /**
     * Runs on every frame of the color animator; storing the color and invalidating the attached
     * RecyclerView makes it redraw with the new tint.
     */
    private void onColorAnimationUpdate( ValueAnimator animation ) {
        currentColor.set( (int) animation.getAnimatedValue() );
        if ( recyclerView != null ) recyclerView.invalidate();
    }

    private void accumulateWidth( int baseWidth, AtomicInteger total, MediaSegment segment ) {
        total.addAndGet( TimelineThumbnailHolder.scaleByDuration( durationOf( segment ), minDuration, baseWidth ) );
    }

    /**
     * Start offsets are running sums taken before each add. For example, durations 1000, 2500 and
     * 500 give offsets 0, 1000 and 3500, and totalDuration ends at 4000.
     */
    private void addSegmentDuration( MediaSegment segment ) {
        var duration = durationOf( segment );
        maxDuration = Math.max( maxDuration, duration );
        minDuration = Math.min( minDuration, duration );
        durations.add( duration );
        startOffsets.add( totalDuration );
        totalDuration += duration;
    }

    private Integer computeTotalWidth() {
        return sumWidthsUpTo( getDurations().size() );
    }

    private void bindStartTimeHolder( SimpleThumbnailHolder holder ) {
        holder.updatePosition( computeStartTimeWidth() );
    }

    /**
     * The highlight is active only while the holder overlaps the icon and its segment is not
     * focused.
     */
    private void updateHighlight( TimelineThumbnailHolder holder ) {
        setHighlightActive( !isSegmentFocused( holder ) && isHolderVisible( holder ) );
    }

    private static void bindHolderSegment( MediaSegment segment, TimelineThumbnailHolder holder ) {
        holder.updateWidth( segment );
    }

    private static void bindHolderSegmentCopy( MediaSegment segment, TimelineThumbnailHolder holder ) {
        holder.updateWidth( segment );
    }

    /**
     * A positive speed plays the Lottie forward and a negative speed plays it backward from its
     * current frame; calls that don't change the state are ignored.
     */
    private void setLottieActive( boolean active , LottieDrawable lottie ) {
        if ( active && !animating ) {
            animating = true;
            lottie.setSpeed( 1f );
            lottie.playAnimation();
        } else if ( !active && animating ) {
            animating = false;
            lottie.setSpeed( -1f );
            lottie.playAnimation();
        }
    }

    private void applyLottieToDrawable( boolean active , ImageView view) {
        TaskExecutor.consumeIfInstance(view.getDrawable (), LottieDrawable.class,
                                       drawable -> setLottieActive(active, drawable));
    }

    /**
     * Must run on the main thread, because it notifies the adapter. A negative startUs leaves the
     * source start at 0. A segment that was emptied by a release becomes DEFAULT again once it has
     * media.
     */
    private void updateSegmentMedia( int pos, MediaInfo info, long startUs, Runnable onDone ) {
        MediaSegment segment = segmentAt(pos);
        segment.setMediaInfo(info);
        segment.setSourceStartUs(startUs >= 0 ? ConvertUtils.secondsToMillis(startUs) : 0);
        if (segment.isEmpty()) segment.setSegmentType(SegmentType.DEFAULT);
        notifyItemChanged(pos);
        clearDragState();
        TaskExecutor.consumeIfNonNull( onDone , Runnable::run);
    }

    /**
     * Runs on a worker thread when called from insertMediaAsync; the media file lookup and
     * metadata read happen there, and the segment update is then passed to runNowOrPost to apply.
     */
    private void createSegmentFromUri( Uri uri, int pos, long startUs, Runnable onDone ) {
        MediaFile file = ObjectUtils.requireNonNull(MediaStoreHelper.getCachedMediaFile(uri), "mediaFile");
        MediaInfo                info      = new MediaInfo( file );
        info.getMetaData();
        TaskExecutor.runNowOrPost(() -> updateSegmentMedia(pos, info, startUs, onDone));
    }

    /**
     * START_TIME is allowed only with a waveform that is strictly longer than the summed segment
     * durations, a positive total and minimum, and at least one level. With no timeline at all,
     * the mode is always reset.
     */
    private boolean shouldResetMode() {
        if ( this.timeline != null ) {
            return this.timeline.durationMs <= this.totalDuration
                    || this.totalDuration <= 0
                    || this.minDuration <= 0
                    || this.timeline.levels == null
                    || this.timeline.levels.length == 0;
        }
        return true;
    }

    /**
     * Called on detach: all listeners and the highlight view must be set again after the adapter
     * is reattached.
     */
    private void clearListeners() {
        refreshListener      = null;
        segmentBindListener  = null;
        holderListener       = null;
        highlightView        = null;
    }

    private void setHighlightActive( boolean active ) {
        TaskExecutor.consumeIfNonNull( highlightView , view -> applyLottieToDrawable( active , view ) );
    }

    /**
     * Scales the visible range against FULL_WIDTH_MS of screen width. For example, a 15000 ms
     * range on a 1080 px screen gives 540 px.
     */
    private int computeStartTimeWidth() {
        float screenWidth = ViewUtils.getPooledPoint().x;
        return (int) ( getVisibleDuration() / (float) FULL_WIDTH_MS * screenWidth );
    }

    // True when a corner or the center of the item lies within the circular highlight icon.
    private boolean isHolderVisible( @NonNull RecyclerView.ViewHolder holder ) {
        ImageView view = highlightView;
        if ( view == null ) {
            return false;
        }
        Rect iconRect = new Rect();
        view.getGlobalVisibleRect( iconRect );
        Point center = new Point( iconRect.centerX() , iconRect.centerY() );
        double radius = iconRect.width() / 2.0;
        Rect itemRect = new Rect();
        holder.itemView.getGlobalVisibleRect( itemRect );
        Point topLeft     = new Point( itemRect.left , itemRect.top );
        Point topRight    = new Point( itemRect.right , itemRect.top );
        Point bottomLeft  = new Point( itemRect.left , itemRect.bottom );
        Point bottomRight = new Point( itemRect.right , itemRect.bottom );
        // The center test widens the icon radius by half of the item's shorter side. With a 100 px
        // icon (radius 50) and an 80 by 120 item, a center within 90 px of the icon's center
        // counts.
        return Math.hypot( topLeft.x - center.x , topLeft.y - center.y ) <= radius
                || Math.hypot( topRight.x - center.x , topRight.y - center.y ) <= radius
                || Math.hypot( bottomLeft.x - center.x , bottomLeft.y - center.y ) <= radius
                || Math.hypot( bottomRight.x - center.x , bottomRight.y - center.y ) <= radius
                || Math.hypot( itemRect.centerX() - center.x , itemRect.centerY() - center.y )
                        <= radius + ( Math.min( itemRect.width() , itemRect.height() ) >> 1 );
    }

    public void setSegmentBindListener( @Nullable SegmentBindListener listener ) {
        this.segmentBindListener = listener;
    }

    public void setRefreshListener( @Nullable RefreshListener listener ) {
        this.refreshListener = listener;
    }

    /**
     * The highlight view is the Lottie icon that isHolderVisible measures against and that
     * setHighlightActive animates.
     */
    public void setHolderListener( @NonNull TimelineHolderListener listener , @NonNull ImageView view ) {
        this.holderListener = listener;
        this.highlightView = view;
    }

    /**
     * Only stores the value and logs it; no rebind follows, so holders see the new start time on
     * their next bind.
     */
    public void setStartTimeMs( long ms ) {
        if ( startTimeMs != ms ) {
            startTimeMs = ms;
            Log.info( tag , "setStartTimeMs: " , ms );
        }
    }

    public void setTimeline( @Nullable WaveformLoader.WaveformInfo timeline ) {
        this.timeline = timeline;
        refreshTimeline();
    }

    public boolean isDragging() {
        return dragging;
    }

    public boolean isSegmentFocused( @NonNull TimelineThumbnailHolder holder ) {
        // A position with no segment, such as a holder that is not in the adapter, counts as not
        // focused.
        return TaskExecutor.mapOrDefault( CollectionUtils.getOrDefaultAt( segments , holder.getAdapterPosition() , null ),
                segment -> !segment.isDefault() , Boolean.FALSE );
    }

    /**
     * For example, with a start time of 1000, now = 1040 is near and now = 1051 is not.
     */
    public boolean isNearStart( long now ) { return Math.abs( getStartTimeMs() - now ) <= NEAR_START_TOLERANCE_MS; }

    @Override
    public void onAttachedToRecyclerView( @NonNull RecyclerView recyclerView ) {
        super.onAttachedToRecyclerView( recyclerView );
        // Restarts an animator that was cancelled on detach; the animator object survives detach,
        // only the listeners are cleared.
        if ( colorAnimator != null && !colorAnimator.isStarted() ) colorAnimator.start();
    }

    @Override
    public void onDetachedFromRecyclerView( @NonNull RecyclerView recyclerView) {
        clearListeners();
        if ( colorAnimator != null ) colorAnimator.cancel();
        super.onDetachedFromRecyclerView( recyclerView );
    }

    /**
     * Gives the duration per pixel. In DEFAULT mode the target width is every item but one at
     * minWidth plus the cached total width. For example, 4 items, minWidth 180 and a total width
     * of 600 give 1140 px, and a total duration of 4000 gives about 3.51. With no items it returns
     * 0.
     */
    public float computeSpeedRatio() {
        return switch (getMode()) {
            case START_TIME -> (float) getVisibleDuration() / computeStartTimeWidth();
            case DEFAULT    -> {
                int totalItems = getItemCount();
                if ( totalItems > 0 ) {
                    int targetWidth  = ( totalItems - 1 ) * minWidth + getMaxWidth();
                    long totalSeconds = getTotalDuration();
                    yield (float) totalSeconds / targetWidth;
                }
                yield 0f;
            }
        };
    }

    /**
     * The order matters: the durations and base width must be rebuilt before the notify rebinds
     * holders, and the refresh listener runs last so it sees the new layout.
     */
    protected void refreshTimeline() {
        recomputeLayout( segments );
        notifyDataSetChanged();
        clearDragState();
    }

    @Override
    public void onBindViewHolder( @NonNull TimelineThumbnailHolder holder , int position ) {
        switch ( getMode() ) {
            case START_TIME -> {
                // The single START_TIME item is bound only once a timeline is set; until then it
                // keeps whatever width it had.
                if ( timeline != null )
                    TaskExecutor.consumeIfInstance( holder , SimpleThumbnailHolder.class ,
                            this::bindStartTimeHolder );
            }
            case DEFAULT    -> {
                MediaSegment   segment     = segmentAt( position );
                SpeedMarker    speedMarker = SpeedMarker.findBySpeed( segment.getSpeedEffect().getSpeedRate() );
                boolean        isNormal    = segment.getSegmentType().isNormal();
                holder.bind( position , isNormal , segment , minDuration , segmentBindListener );
                // The audio icon appears only for normal-type segments with a volume above zero.
                holder.setAudioIconVisible( isNormal && segment.getVolumeEffect().getVolume() > 0);
                holder.bindSpeedMarker( speedMarker );
            }
        }
    }

    @NonNull
    @Override
    public TimelineThumbnailHolder onCreateViewHolder( @NonNull ViewGroup parent , int viewType ) {
        View itemView = LayoutInflater.from( parent.getContext() )
                .inflate( R.layout.item_timeline_thumbnail , parent , false );

        // The holder class follows the mode at creation time; getItemViewType returns a distinct
        // type in START_TIME mode, so holders of the two classes are not recycled into each
        // other's mode.
        return getMode() == Mode.START_TIME
                ? new SimpleThumbnailHolder ( this , itemView , baseWidth , maxWidth )
                : new TimelineThumbnailHolder( this , itemView , baseWidth , maxWidth );
    }

    /**
     * Marks the segment EMPTY in place without notifying the adapter. It returns false when the
     * holder has no adapter position.
     */
    public boolean clearSegmentAt( @NonNull TimelineThumbnailHolder holder ) {
        var pos = holder.getAdapterPosition();
        if ( pos > -1 ) {
            segmentAt( pos ).setSegmentType( SegmentType.EMPTY );
            return true;
        }
        return false;
    }

    @Override
    public void onItemSelected( RecyclerView.ViewHolder holder ) {
        TaskExecutor.consumeIfInstance( holder , TimelineThumbnailHolder.class , this::updateHighlight );
    }

    @Override
    public void setDragPosition( int position ) {
        selectedPosition = position;
        // During a drag, a -1 here does not clear dragPosition; only onInteractionEnd resets it.
        if ( position > -1 || !isDragging() ) {
            dragPosition = position;
        }
    }

    @Override
    public void onAttached( @NonNull TimelineThumbnailHolder holder ) {
        if ( holderListener != null ) holderListener.onAttached( holder );
    }

    /**
     * A null track clears the timeline. Otherwise each segment is mapped through MediaSegment.copy
     * before replacing the list.
     */
    public void setSegmentsFromTimeline( @Nullable SegmentTrack track ) {
        var updated = track != null
                ? CollectionUtils.mapList( track.getSegments() , MediaSegment::copy )
                : Collections.<MediaSegment>emptyList();
        replaceSegments( updated );
    }

    @Override
    public void clearDragState() {
        TaskExecutor.consumeIfNonNull( refreshListener , RefreshListener::refresh );
    }

    /**
     * The list's contents are taken and the argument list itself is not kept, so later changes to
     * it don't reach the adapter.
     */
    public void replaceSegments( @NonNull List<MediaSegment> updated ) {
        segments.clear();
        segments.addAll( updated );
        refreshTimeline();
    }

    @Override
    public void onSelected( @NonNull TimelineThumbnailHolder holder ) {
        // Selection only counts for an unfocused segment that overlaps the highlight icon; the
        // icon then plays back and the holder listener is told.
        if ( !isSegmentFocused( holder ) && isHolderVisible( holder ) ) {
            setHighlightActive( false );
            if ( holderListener != null ) holderListener.onSelected( holder );
        }
    }

    /**
     * Duration bookkeeping is reset first. minDuration starts at Long.MAX_VALUE so the first
     * segment sets it, or at 0 for an empty list before accumulateSegments applies its floor.
     */
    protected void recomputeLayout( @NonNull List<MediaSegment> source ) {
        maxDuration = 0L;
        minDuration = source.isEmpty() ? 0L : Long.MAX_VALUE;
        totalDuration = 0L;
        widthCache.suspend();
        durations.clear();
        startOffsets.clear();

        accumulateSegments( source );

        // For example, a maxWidth of 210 gives 70. On a 1080 px screen the target is 5400, and if
        // the widths sum to 2700 the base is doubled to 140, still under the 210 cap. With no
        // segments the sum is 0, so the ratio is infinite and the cap sets the base to maxWidth.
        int adjusted = maxWidth / WIDTH_DIVISOR;
        if ( minDuration > 0L ) {
            Point       point         = ViewUtils.getPooledPoint();
            final int   targetWidth   = point.x * WIDTH_MULTIPLIER;
            int         totalWidth    = sumWidths( source , adjusted );
            if ( totalWidth < targetWidth ) {
                adjusted            = (int) ( adjusted * ((float) targetWidth / totalWidth)  );
                if ( adjusted > maxWidth ) adjusted = maxWidth;
            }
        }
        baseWidth = adjusted;
    }

    @Override
    public void onItemReleased( RecyclerView.ViewHolder holder ) {
        // Marks a drag as in progress; it stays set until onInteractionEnd, which is what makes
        // setDragPosition keep dragPosition.
        dragging = true;
    }

    public void toggleColorAnimation( boolean enable ) {
        if ( enable ) {
            if ( colorAnimator == null ) {
                // Fades between the two theme colors over 2 s, then back again, with no end;
                // calling this again while it is running does nothing.
                colorAnimator = ValueAnimator.ofArgb( activeColor , inactiveColor ) ;
                colorAnimator.setDuration( 2000 );
                colorAnimator.setRepeatMode( ValueAnimator.REVERSE );
                colorAnimator.setRepeatCount( ValueAnimator.INFINITE );
                colorAnimator.addUpdateListener( this::onColorAnimationUpdate );
                colorAnimator.start();
            }
        } else {
            if ( colorAnimator != null ) {
                colorAnimator.cancel();
                colorAnimator = null;
            }
        }
    }

    public void updateSegmentTrim( int position , long inTime , long outTime , float newSpeed , float newVolume ) {
        MediaSegment segment = segmentAt( position );
        
        // Update source time range if provided
        if ( inTime >= 0 && outTime >= 0 ) {
            // The source range changes only when both times are non-negative. A speed must be
            // positive to apply, while a volume of exactly 0 is still applied.
            segment.setSourceStartUs( ConvertUtils.secondsToMillis( inTime ) );
            segment.setSourceEndUs( ConvertUtils.secondsToMillis( outTime ) );
        }
        
        // Update speed if provided
        if ( newSpeed > 0 ) {
            segment.getSpeedEffect().setSpeedRate( newSpeed );
        }
        
        // Update volume if provided
        if ( newVolume >= 0 ) {
            segment.getVolumeEffect().setVolume( newVolume );
        }
        
        // Recompute layout since duration/width may have changed
        refreshTimeline();
    }

    @Override
    public void onItemSwiped( int position ) {
    }

    @Override
    public long getItemId( int position ) {
        // The single START_TIME item uses a fixed id. Segment ids come from hashCode, so two
        // segments with equal hashes would share an id.
        return getMode() == Mode.START_TIME
                ? SimpleThumbnailHolder.simpleNameHash
                : segments.get( position ).hashCode();
    }

    /**
     * Takes the base width as a parameter so recomputeLayout can test a trial width without
     * touching the baseWidth field.
     */
    protected int sumWidths( @NonNull List<MediaSegment> source , int baseWidth ) {
        AtomicInteger total = new AtomicInteger( 0 );
        CollectionUtils.forEach( source , segment -> accumulateWidth( baseWidth , total , segment ) );
        return total.get();
    }

    /**
     * Edits the segment in place and rebinds only that row. Unlike updateSegmentTrim, it does not
     * rebuild durations or widths.
     */
    public void applySegmentChange( int position , @NonNull Consumer<MediaSegment> change ) {
        MediaSegment segment = segmentAt( position );
        change.accept( segment );
        notifyItemChanged( position );
        clearDragState();
    }

    protected void accumulateSegments( @NonNull List<MediaSegment> source ) {
        CollectionUtils.forEach( source , this::addSegmentDuration );
        // Floors the minimum at 250 so scaling never divides by a zero or tiny reference duration.
        // An empty list therefore also ends with a minimum of 250.
        minDuration = Math.max( minDuration, 250 );
    }

    /**
     * The media lookup runs off the main thread. The segment at position must already exist,
     * because the update replaces that segment's media rather than inserting a new one.
     */
    public void insertMediaAsync( int position , @NonNull Uri uri , long startUs , @Nullable Runnable onDone ) {
        TaskExecutor.runOffMainThread( () -> createSegmentFromUri( uri , position , startUs , onDone ) );
    }

    @Override
    public int getItemViewType( int position ) {
        return getMode() == Mode.START_TIME ? 1 : super.getItemViewType( position );
    }

    @Override
    public int getDragPosition() {
        return selectedPosition;
    }

    /**
     * The timeline is rebuilt only when either end actually changes.
     */
    public void setRange( long rangeStart , long rangeEnd ) {
        if (rangeStartMs != rangeStart || rangeEndMs != rangeEnd) {
            rangeStartMs = rangeStart;
            rangeEndMs = rangeEnd;
            refreshTimeline();
        }
    }

    @Override
    public boolean onItemMove( @NonNull RecyclerView.ViewHolder source , @NonNull RecyclerView.ViewHolder target ) {
        int fromPosition = source.getAdapterPosition();
        int toPosition   = target.getAdapterPosition();

        if ( fromPosition == RecyclerView.NO_POSITION || toPosition == RecyclerView.NO_POSITION )
            return false;

        // Measured beats belong to positions, not segments. When moving 1 to 3, copies of the
        // beats at 1, 2 and 3 are saved, the segments shift, and each index gets its old beat
        // back.
        int min = Math.min( fromPosition , toPosition );
        int max = Math.max( fromPosition , toPosition );
        Map<Integer, MeasuredBeat> savedData = new ArrayMap<>( max - min + 1 );

        for ( int i = min; i <= max; i++ ) {
            // Save the measured beats so they stay with their positions
            savedData.put( i , segments.get( i ).getMeasuredBeat().copy() );
        }

        // Move the actual segments
        CollectionUtils.moveItem( segments , fromPosition , toPosition );

        // Restore the original measured beat values
        for ( int i  = min ; i <= max ; i++ ) {
            MeasuredBeat savedBeat = savedData.get( i );
            segments.get( i ).setMeasuredBeat( ObjectUtils.requireNonNull( savedBeat, "savedData" ) );
        }
        // After the move, toPosition holds the dragged segment and fromPosition holds the one that
        // shifted into its place. The source holder is given the dragged segment's width and the
        // target holder the other.
        MediaSegment toSegment   = segments.get( fromPosition );
        MediaSegment fromSegment = segments.get( toPosition );
        // Rebuilds the durations for the new order without a full notify, so notifyItemMoved can
        // still animate the swap.
        recomputeLayout( segments );

        TaskExecutor.consumeIfInstance( source , TimelineThumbnailHolder.class , h -> bindHolderSegment( fromSegment, h) );
        TaskExecutor.consumeIfInstance( target , TimelineThumbnailHolder.class , h -> bindHolderSegmentCopy( toSegment, h) );

        this.dragPosition = toPosition;

        notifyItemMoved( fromPosition , toPosition );
        return true;
    }

    public boolean setMode( @NonNull Mode mode ) {
        // A START_TIME request is turned into DEFAULT when shouldResetMode holds. It returns true
        // only if the mode actually changed and the timeline was rebuilt.
        if ( shouldResetMode() ) {
            mode = Mode.DEFAULT;
        }
        if ( this.mode != mode ) {
            this.mode = mode;
            refreshTimeline();
            return true;
        }
        return false;
    }

    @Override
    public void onInteractionEnd() {
        // Ends the drag and clears both positions before the rebuild, so the rebind sees no drag
        // in progress.
        dragging = false;
        dragPosition = -1;
        selectedPosition = -1;
        refreshTimeline();
    }

    @NonNull
    public MediaSegment getSegment( int position ) {
        return segments.get( position );
    }

    @Override
    public void onReleased( @NonNull TimelineThumbnailHolder holder ) {
        // Releasing a holder empties its segment before the listener hears about it, then the
        // highlight icon plays back.
        clearSegmentAt( holder );
        if ( holderListener != null )
            holderListener.onReleased( holder );
        setHighlightActive( false );
    }

    @NonNull
    public List<MediaSegment> copySegments() {
        // A new list that holds the same segment objects, so edits to those segments still reach
        // the adapter.
        return new ArrayList<>( segments );
    }

    @NonNull
    public List<Long> getDurations() {
        // The live internal list, rebuilt by every recomputeLayout; callers should not change it.
        return durations;
    }

    @NonNull
    public MediaSegment segmentAt( int position ) {
        return segments.get( position );
    }

    public int widthOf( int index ) {
        // Scales the stored duration against minDuration and the current baseWidth; an index
        // outside the durations list throws.
        return TimelineThumbnailHolder.scaleByDuration( getDurations().get( index ) , minDuration , baseWidth );
    }

    public long getMinDuration() {
        return minDuration;
    }

    @Override
    public int getItemCount() {
        // START_TIME mode always shows exactly one item, whatever the number of segments.
        return getMode() == Mode.START_TIME ? 1 : segments.size();
    }

    @NonNull
    public Mode getMode() {
        return mode;
    }

    @NonNull
    public List<Long> getStartOffsets() {
        return startOffsets;
    }

    public long getVisibleDuration() {
        return TimelineLabelRenderer.gapBeforeLabel(rangeEndMs, rangeStartMs);
    }

    protected long durationOf( @NonNull MediaSegment segment ) {
        return ConvertUtils.millisToSeconds(segment.getDurationUs());
    }

    public int getDragPosition2() {
        return dragPosition;
    }

    public long getStartTimeMs() {
        return startTimeMs;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public int getMaxWidth() {
        // Returns the cached sum of all segment widths, not the maxWidth field.
        return widthCache.get();
    }

    @Nullable
    public WaveformLoader.WaveformInfo getTimeline() {
        return timeline;
    }

    /**
     * An end beyond the list is clamped to its size, and zero or a negative end gives 0. For
     * example, sumWidthsUpTo(2) is the left edge of the item at position 2.
     */
    public int sumWidthsUpTo( int endExclusive ) {
        int width = 0;
        int limit = Math.min( endExclusive, getDurations().size() );
        for ( int i = 0; i < limit; i++ ) width += widthOf( i );
        return width;
    }

    public interface SegmentBindListener {
        /**
         * Passed to each holder in DEFAULT binds, along with the position and segment.
         */
        void bind( @NonNull TimelineThumbnailHolder holder , int pos , @NonNull MediaSegment segment );
    }

    public interface RefreshListener {
        /**
         * Called by clearDragState, which runs after every rebuild and every single-segment
         * change.
         */
        void refresh();
    }
}
