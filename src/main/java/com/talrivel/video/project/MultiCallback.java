/*
 * Bundles many small callbacks into one class: it implements a predicate, consumer, mapper,
 * supplier and touch listener, and the index given at construction picks which branch each of
 * those methods takes. Each switch ends in a default branch, so an index that no case names still
 * runs that method's fallback rather than failing; for example index 5 passed to test2 reaches the
 * MediaSegment cast. The touch listener ignores the index altogether.
 */
package com.talrivel.video.project;

import androidx.recyclerview.widget.RecyclerView;

import android.net.Uri;
import android.view.View;

import com.talrivel.video.core.MediaSegment;
import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.db.entyties.Suggestion;
import com.talrivel.video.receivers.AppWakeupReceiver;
import com.talrivel.video.recyclerview.RecyclerItemTouchListener;
import com.talrivel.video.recyclerview.SuggestionsSection;
import com.talrivel.video.recyclerview.dragndrop.animation.ShiftAnimator;
import com.talrivel.video.recyclerview.dragndrop.holder.BaseDragHolder;
import com.talrivel.video.controllers.media.MediaStoreHelper;
import com.talrivel.video.services.MediaScanner;
import com.talrivel.video.services.ReferrerController;
import com.talrivel.video.transcoder.VideoTranscoder;
import com.talrivel.video.utils.AppFolders;
import com.utils.CollectionUtils;
import com.utils.ViewUtils;

import okhttp3.OkHttpClient;

import reactive.Supplier;

public final class MultiCallback implements CollectionUtils.Predicate, CollectionUtils.Consumer, CollectionUtils.Mapper, Supplier, RecyclerItemTouchListener.TouchDownListener {

    public MultiCallback(int i) {
        this.index = i;
    }

    /**
     * Read by every switch below; each index names a case in at most one of them, e.g. 0 in test2
     * and 3 in call().
     */
    public final int index;

    @Override // com.utils.CollectionUtils.Predicate
    public final boolean test2(Object obj) {
        int i = index;
        switch (i) {
            case 0:
                return WorkSpaceAnalytics.isVideoFile((MediaFile) obj);
            case 16:
                return MediaScanner.isImageFile((MediaFile) obj);
            case 17:
                return MediaScanner.isVideoFile((MediaFile) obj);
            // Any index other than 0, 16 and 17 lands here, so the value must be a MediaSegment.
            default:
                return ((MediaSegment) obj).isFirstLogoSegment();
        }
    }

    @Override // com.talrivel.video.recyclerview.RecyclerItemTouchListener.TouchDownListener
    public final void onTouchDown(View view, float f, float f2) {
        ViewUtils.dispatchTestPlayerTouch(view, f, f2);
    }

    @Override // com.utils.CollectionUtils.Consumer
    public final void accept2(Object obj) {
        // Every index except 1 expects a BaseDragHolder, and any index not named here locks that
        // holder through ShiftAnimator.
        int i = index;
        switch (i) {
            case 1:
                WorkSpaceManager.remove((WorkSpace) obj);
                return;
            case 9:
                ((BaseDragHolder) obj).resetSwipe2();
                return;
            default:
                ShiftAnimator.lockHolder((BaseDragHolder) obj);
                return;
        }
    }

    @Override // com.utils.CollectionUtils.Mapper
    public final Object map(Object obj) {
        int i = index;
        switch (i) {
            case 2:
                return ((MediaFile) obj).getUri();
            case 6:
                // Yields the workspace's hash code boxed as an Integer.
                return ((WorkSpace) obj).hashCode();
            case 8:
                return SuggestionsSection.getSuggestionTime((Suggestion) obj);
            case 10:
                return ShiftAnimator.toDragHolder((RecyclerView.ViewHolder) obj);
            case 12:
                return ((BaseDragHolder) obj).getItemView();
            case 13:
                return ShiftAnimator.identityHolder((BaseDragHolder) obj);
            case 14:
                return ((BaseDragHolder) obj).getItemView();
            case 15:
                return MediaStoreHelper.getCachedMediaFile((Uri) obj);
            case 18:
                return MediaScanner.getCreationTimeMs((MediaFile) obj);
            case 19:
                return ((MediaFile) obj).getId();
            // Case 19 and this default both return the MediaFile id, so any index not named here
            // expects a MediaFile.
            default:
                return ((MediaFile) obj).getId();
        }
    }

    @Override // reactive.Supplier
    public final Object call() {
        int i = index;
        switch (i) {
            case 3:
                return new AppWakeupReceiver();
            case 4:
                return AppWakeupReceiver.newWakeupIntent();
            case 5:
                return AppWakeupReceiver.newPreferences();
            case 21:
                return ReferrerController.create();
            case 22:
                return VideoTranscoder.session();
            case 24:
                return new VideoTranscoder();
            case 25:
                // Builds a fresh OkHttpClient on each call.
                return new OkHttpClient();
            case 26:
                return AppFolders.getExternalCacheFolder();
            case 27:
                return AppFolders.getDcimFolder();
            case 28:
                return AppFolders.getAppFolder();
            // Indexes 0 to 2 and any other unnamed value land here and return the thumbnails
            // folder.
            default:
                return AppFolders.getThumbnailsFolder();
        }
    }

}
