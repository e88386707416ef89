/*
 * Card view that shows a video thumbnail and a selection state. loadThumbnail and loadFrame record
 * the target uri and position, register thumbnailRequest with AsyncLoader and ask ThumbnailCache
 * for a bitmap. Results come back through applyThumbnail, and isCurrentRequest is the filter that
 * matches them against the current uri and position. loadGlideImage loads through ImageLoader
 * instead. Selection tints thumbnailView with a theme colour and is reported to the
 * ViewToggleListener set with setModel. Child views are looked up in onFinishInflate, and
 * detaching unregisters the request and drops uri and listener.
 */
package com.talrivel.video.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Size;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talrivel.video.R;
import com.talrivel.video.utils.ImageLoader;
import com.talrivel.video.utils.ThumbnailCache;
import com.talrivel.video.utils.ThumbnailCache.BitmapResult;
import com.utils.Log;
import com.utils.ScaleType;
import com.utils.UriUtils;
import com.utils.VideoResolution;
import com.utils.ViewUtils;
import com.utils.executor.AsyncLoader;
import com.utils.executor.ProviderInfo;
import com.utils.executor.TaskExecutor;

public abstract class BaseThumbnailView extends CardView implements ModelHolder,
        SelectedItemHolder {
    private static final String LOG_TAG = Log.getClassTag(BaseThumbnailView.class);
    /**
     * Bitmap size that the default getSize passes to ThumbnailCache; subclasses can override
     * getSize to request another size.
     */
    private static final int DEFAULT_SIZE = VideoResolution.SD_360p.getSize();

    // Initial value, distinct from the default time 0
    private long position = -2L;
    private boolean selected;
    private Uri uri;
    private ViewToggleListener listener;
    /**
     * When true, setThumbnailBitmap hands the bitmap and orientation to ImageLoader.loadBitmap
     * instead of setting it directly.
     */
    protected boolean effectEnabled = false;

    private int orientation = 0;
    /**
     * Width and height of the last bitmap shown; null after a null or recycled bitmap.
     */
    @Nullable protected Size thumbnailSize = null;

    private ImageView thumbnailView;
    private ImageView selectionView;

    @ColorInt
    private final int selectedColor;

    /**
     * True after a thumbnail at time 0, after loadFrame and after loadGlideImage; isFrame reports
     * it.
     */
    private boolean isFrameThumbnail = false;

    /**
     * Registration handle shared by both thumbnail loaders: registered before each request and
     * unregistered on detach.
     */
    private final ProviderInfo thumbnailRequest;

    public BaseThumbnailView(Context context) {
        this(context, null);
    }

    public BaseThumbnailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseThumbnailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        selected = false;
        // The observer routes BitmapResult values to applyThumbnail with this view, and
        // isCurrentRequest is the filter that compares each result with the view's current
        // request.
        thumbnailRequest = AsyncLoader.observe(this, BitmapResult.class, BaseThumbnailView::applyThumbnail, false)
                .filter(BaseThumbnailView::isCurrentRequest).getParent();
        selectedColor = ViewUtils.getThemeData(context, 2130969375);
    }

    public static void applyThumbnail(BitmapResult result, BaseThumbnailView view) {
        Log.info(LOG_TAG, "onThumbnailLoaded: ", result.uri, " - ", result.time);
        // A result arriving while the view is not visible is dropped, and a later loadThumbnail
        // with the same uri and time does not request it again.
        if (!ViewUtils.isVisible(view)) {
            return;
        }
        view.setThumbnailBitmap(result.getBitmap());
    }

    public static Boolean isCurrentRequest(BitmapResult result, BaseThumbnailView view) {
        // Both time and uri must match: after loadThumbnail(a, 0) then loadThumbnail(a, 5000), a
        // late result for time 0 no longer matches position 5000.
        return result.time == view.position && UriUtils.areEqual(result.uri, view.uri);
    }

    public static void notifySelectionListenerOf(BaseThumbnailView view, ViewToggleListener listener) {
        view.notifySelectionListener(listener);
    }

    private void notifySelectionListener(ViewToggleListener listener) {
        listener.onViewToggled(this, selected);
    }

    public void clearImage() {
        thumbnailView.setImageDrawable(null);
        thumbnailView.setBackgroundDrawable(null);
    }

    @Nullable @ColorInt
    public Integer getSelectedColor() {
        // Null means unselected, so callers can tell no tint apart from a colour value.
        return selected ? Integer.valueOf(selectedColor) : null;
    }

    public ImageView getThumbnailView() {
        return thumbnailView;
    }

    public int getSize() {
        return DEFAULT_SIZE;
    }

    public ScaleType getScaleType() {
        return ScaleType.CENTER_CROP;
    }

    public boolean isFrame() {
        return isFrameThumbnail;
    }

    public void setUri(@NonNull Uri uri) {
        // Time 0 loads the default thumbnail, which loadThumbnail marks as a frame thumbnail.
        loadThumbnail(uri, 0);
    }

    public void loadThumbnail(@NonNull Uri uri, long time) {
        // Requests only when uri or time changed, so rebinding the same item keeps its image and
        // sends no new request.
        if (!UriUtils.areEqual(uri, this.uri) || position != time) {
            this.uri = uri;
            this.position = time;

            // Clearing first keeps the previous item's image from showing while the new one loads.
            clearImage();

            isFrameThumbnail = time == 0;

            // Registration must come before the request so the result can reach applyThumbnail;
            // onDetachedFromWindow undoes it.
            AsyncLoader.register(thumbnailRequest);

            Log.info(LOG_TAG, "loadThumbnail: ", uri, " - ", time);

            ThumbnailCache.requestThumbnail(uri, time, getSize(), false, getScaleType());
        }
    }

    public void loadFrame(@NonNull Uri uri, long time) {
        // Position is set to the frame time here, so the filter passes the result for this
        // frame. The old image also stays until the frame arrives.
        if (!isFrameThumbnail || !UriUtils.areEqual(uri, this.uri)) {
            // The request is skipped only when a frame is already shown for the same uri, so
            // loadFrame(a, 1000) after loadFrame(a, 0) sends no request; unlike loadThumbnail, no
            // clearImage is done.
            isFrameThumbnail = true;
            this.uri = uri;
            this.position = time;

            AsyncLoader.register(thumbnailRequest);

            ThumbnailCache.requestThumbnail(uri, time, getSize(), true, getScaleType());
        }
    }

    public void loadGlideImage(@Nullable Uri uri) {
        // Only the uri is compared; position becomes 0, so isFrameThumbnail is set true, and the
        // image comes from ImageLoader instead of ThumbnailCache.
        if (!UriUtils.areEqual(uri, this.uri)) {
            this.uri = uri;
            this.position = 0;

            clearImage();

            isFrameThumbnail = position == 0;

            ImageLoader.loadUri(thumbnailView, uri, DiskCacheStrategy.RESOURCE);
        }
    }

    public void setOrientation(int orientation) {
        // Only used when effectEnabled is true, by the next setThumbnailBitmap.
        this.orientation = orientation;
    }

    public void setThumbnailBitmap(@Nullable Bitmap bitmap) {
        clearImage();
        // A recycled bitmap cannot be drawn, so it is treated like null and the view stays empty.
        if (bitmap == null || bitmap.isRecycled()) {
            thumbnailSize = null;
        } else {
            thumbnailSize = new Size(bitmap.getWidth(), bitmap.getHeight());
            if (effectEnabled) {
                ImageLoader.loadBitmap(thumbnailView, bitmap, orientation);
            } else {
                thumbnailView.setImageBitmap(bitmap);
            }
        }
    }

    public void setEffectEnabled(boolean effectEnabled) {
        this.effectEnabled = effectEnabled;
    }

    public void toggleSelection() {
        setSelected(!selected);
        // The listener is told the new state after it is applied; TaskExecutor.consumeIfNonNull
        // receives the listener, which may be null.
        TaskExecutor.consumeIfNonNull(listener, l -> notifySelectionListener(l));
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Nullable
    @Override
    public ViewToggleListener getModel() {
        return listener;
    }

    @Override
    public void setModel(ViewToggleListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops deliveries to a detached view; clearing uri means the next load is compared
        // against null instead of the old uri.
        AsyncLoader.unregister(thumbnailRequest);
        setOnClickListener(null);
        uri = null;
        listener = null;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These lookups must finish before setSelected, clearImage or any load, since
        // thumbnailView is used without a null check.
        thumbnailView = findViewById(R.id.item_thumbnail);
        selectionView = findViewById(R.id.item_thumbnail_selected);
    }

    @Override
    public void setSelected(boolean selected) {
        // Does nothing when the state is unchanged; selectionView may be absent from the layout,
        // while thumbnailView is required.
        if (this.selected != selected) {
            this.selected = selected;
            if (selectionView != null) {
                selectionView.setSelected(selected);
            }
            if (selected) {
                thumbnailView.setColorFilter(selectedColor);
            } else {
                thumbnailView.clearColorFilter();
            }
        }
    }
}
