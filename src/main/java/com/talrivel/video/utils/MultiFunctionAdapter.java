/*
 * Stands in for many small callbacks. It implements twelve functional interfaces, and each method
 * switches on the selector fixed at construction to pick one static call or cast. Callers must
 * pair the selector with the interface method they invoke and pass arguments of the type that
 * branch casts to; a mismatched object throws ClassCastException. A selector missing from a switch
 * falls to that method's default branch, so no value is rejected. The File matcher and both task
 * listeners ignore the selector.
 */
package com.talrivel.video.utils;

import android.view.View;

import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.data.models.SelectedMediaFileItem;
import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.views.actionlayout.ActionLayoutItem;
import com.talrivel.video.views.actionlayout.ActionLayoutManager;
import com.talrivel.video.views.adapters.SelectedMediaAdapter;
import com.talrivel.video.views.controller.MatrixTouchController;
import com.talrivel.video.views.holder.ImageFileHolder;
import com.talrivel.video.views.optionslist.ParamType;
import com.talrivel.video.views.ratingbar.InAppReviewHelper;
import com.talrivel.video.views.timeline.HighlightTimelineDecoration;
import com.talrivel.video.views.timeline.TimelineMetrics;
import com.utils.LayoutType;
import com.utils.executor.ValueChain;

import java.io.File;

public final class MultiFunctionAdapter implements reactive.Supplier, com.utils.FileUtils.FileMatcher, ValueChain.Supplier, ValueChain.Matcher2, com.utils.CollectionUtils.Predicate, com.utils.CollectionUtils.LastAwareConsumer, com.utils.CollectionUtils.Consumer, com.utils.CollectionUtils.EntryMapper, com.utils.CollectionUtils.Mapper, io.reactivex.rxjava3.functions.Predicate, com.google.android.gms.tasks.OnCompleteListener, com.google.android.gms.tasks.OnFailureListener {
    /**
     * Set once in the constructor and read by each interface method to choose its branch. For
     * example, call() with 1 returns the google-files folder, while with 5 it falls to the track
     * height.
     */
    public final int selector;

    public MultiFunctionAdapter(final int selector) {
        this.selector = selector;
    }

    @Override
    public final Object call() {
        // Selectors 0 and 1 return folder paths built by AppFolders on each call; 26 and every
        // other value return timeline sizes.
        switch (selector) {
            case 0:
                return AppFolders.getResourcesFolder();
            case 1:
                return AppFolders.getGoogleFilesFolder();
            case 26:
                return TimelineMetrics.getBarWidthPx();
            default:
                return TimelineMetrics.getTrackHeightPx();
        }
    }

    @Override
    public final boolean test3(final Object o) {
        // Only 22 maps to the fit check; every other selector uses the fill check, and both cast
        // the argument to LayoutType.
        switch (selector) {
            case 22:
                return MatrixTouchController.isFitLayout((LayoutType) o);
            default:
                return MatrixTouchController.isFillLayout((LayoutType) o);
        }
    }

    @Override
    public final boolean test2(final Object o) {
        // Selectors 7, 9 and 11 take the same branch. Any other value treats the argument as an
        // ImageFileHolder, so an ActionLayoutItem passed with, say, selector 10 fails the cast.
        switch (selector) {
            case 7:
                return ((ActionLayoutItem) o).isAnimating();
            case 9:
                return ((ActionLayoutItem) o).isAnimating();
            case 11:
                return ((ActionLayoutItem) o).isAnimating();
            default:
                return ((ImageFileHolder) o).isChecked();
        }
    }

    @Override
    public final Object get() {
        // Selector 3 gives constraint params, 4 gives relative params, and any other value gives
        // frame params.
        switch (selector) {
            case 3:
                return ActionLayoutManager.createConstraintParams();
            case 4:
                return ActionLayoutManager.createRelativeParams();
            default:
                return ActionLayoutManager.createFrameParams();
        }
    }

    @Override
    public final Object mapEntry(final Object o, final Object o2) {
        // Every branch casts the key to ParamType and the value to ActionLayoutItem; 6 and 8 pick
        // their own resolvers and all others use resolveItemForType.
        switch (selector) {
            case 6:
                return ActionLayoutManager.resolveItemOfType((ParamType) o, (ActionLayoutItem) o2);
            case 8:
                return ActionLayoutManager.resolveItemByType((ParamType) o, (ActionLayoutItem) o2);
            default:
                return ActionLayoutManager.resolveItemForType((ParamType) o, (ActionLayoutItem) o2);
        }
    }

    @Override
    public final Object map(final Object o) {
        // Selector 18 copies a MediaSegment; 28 and the default branch both expect a Long time
        // value.
        switch (selector) {
            case 18:
                return ((MediaSegment) o).copy();
            case 28:
                return HighlightTimelineDecoration.toTimeKey((Long) o);
            default:
                return HighlightTimelineDecoration.createRectForTime((Long) o);
        }
    }

    @Override
    public final boolean test(final Object o) {
        switch (selector) {
            case 19:
                return SelectedMediaAdapter.isMediaFileItem((SelectedMediaFileItem) o);
            default:
                return SelectedMediaAdapter.isWithHighlights((MediaFile) o);
        }
    }

    @Override
    public final void accept2(final Object o) {
        // Selectors 13, 14 and 16 pick their own view actions; every other selector reveals the
        // view.
        switch (selector) {
            case 13:
                ActionLayoutItem.suppressItemView((View) o);
                return;
            case 14:
                ActionLayoutItem.showViewSilentlyOf((View) o);
                return;
            case 16:
                ActionLayoutItem.suppressViewSilentlyOf((View) o);
                return;
            default:
                ActionLayoutItem.revealViewSilentlyOf((View) o);
        }
    }

    @Override
    public final void acceptWithLast(final Object o, final boolean b) {
        switch (selector) {
            case 12:
                ActionLayoutItem.cancelAnimationSilentlyOf((View) o, b);
                return;
            default:
                ActionLayoutItem.cancelAnimationOf((View) o, b);
        }
    }

    /**
     * Ignores the selector and matches files for which ThumbnailCache.isJpeg is true.
     */
    @Override
    public final boolean accept(final File file) {
        return ThumbnailCache.isJpeg(file);
    }

    @Override
    public final void onFailure(final Exception o) {
        InAppReviewHelper.logException(o);
    }

    @Override
    public final void onComplete(final com.google.android.gms.tasks.Task task) {
        InAppReviewHelper.onReviewTaskComplete(task);
    }
}
