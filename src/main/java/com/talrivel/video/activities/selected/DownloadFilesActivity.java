/*
 * Shows progress for downloading one or more media items and hands the finished list back to the
 * caller. The screen is opened with a DownloadFilesArgs extra. Once its views exist, initViews
 * shows a preview of the first item and asks SelectedMediaViewModel to observe the items. The view
 * model's callbacks then drive the progress texts, the logo and the button. When the observation
 * delivers a list, returnResults packs it under EXTRA_DOWNLOAD_RESULT with RESULT_OK and finishes.
 */
package com.talrivel.video.activities.selected;

import app.media.MediaItem;

import annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import com.talrivel.video.R;
import com.talrivel.video.activities.BaseActivity;
import com.talrivel.video.fragments.selected.SelectedMediaViewModel;
import com.talrivel.video.utils.ImageLoader;
import com.talrivel.video.views.AniScaleImageView;
import com.talrivel.video.views.FabImageView;
import com.talrivel.video.views.logo.ShadowAniLogoView;
import com.utils.ResourceUtils;
import com.utils.ViewUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@EActivity(2131558431)
public class DownloadFilesActivity extends BaseActivity implements ListCallbacks {

    /**
     * Intent extra key under which the result list is returned as an ArrayList.
     */
    public static final String EXTRA_DOWNLOAD_RESULT = "download_result";

    @ViewById protected Toolbar toolbar;
    @ViewById protected View headerView;
    @ViewById protected AniScaleImageView previewImage;
    @ViewById(R.id.text_progress) protected TextView progressText;
    @ViewById protected TextView statusText;
    @ViewById protected TextView percentText;
    @ViewById protected ShadowAniLogoView logoView;
    @ViewById protected FabImageView fabButton;

    @Extra protected DownloadFilesArgs args;

    private SelectedMediaViewModel viewModel;

    @Override
    public void onItemSelected(int index) {
        // The index is written straight into the percent label, so index 42 shows "42%".
        ViewUtils.setTextLater(percentText, index + "%");
    }

    @Override
    public void onRangeChanged(int start, int count) {
        String changed = ResourceUtils.getString(2131886224, start, count);
        ViewUtils.setTextLater(progressText, changed);
    }

    @Override
    public void onRangeRemoved(int start, int count) {
        // Removing more than one item picks a text formatted with start and count; a single
        // removal uses a plain text without arguments.
        String removed = count > 1 ?
                ResourceUtils.getString(2131886222, start, count) :
                ResourceUtils.getString(2131886221);

        ViewUtils.setTextLater(progressText, removed);

        ViewUtils.setTextResource(statusText, 2131886220);

        // Reveals the button that restarts loading through showDownloadDone.
        ViewUtils.animateVisible(fabButton, true);

        logoView.hideImmediately();
    }

    @AfterViews
    protected void initViews() {
        // The view model is scoped to this activity, so it outlives configuration changes of the
        // screen.
        viewModel = new ViewModelProvider(this).get(SelectedMediaViewModel.class);

        toolbar.setTitle(args.titleRes);
        toolbar.setNavigationOnClickListener(v -> DownloadFilesActivity.this.goBack(v));

        ViewUtils.setConstraintTag(headerView, String.valueOf(args.scale));

        fabButton.setOnClickListener(v -> DownloadFilesActivity.this.showDownloadDone(v));

        // args.items must hold at least one entry; get(0) throws on an empty list.
        String first = args.items.get(0).getImageUrl();

        showMessage(first);

        // Resets the percent label to "0%" before any progress arrives.
        onItemSelected(0);

        logoView.show();

        loadResults();
    }

    void goBack(View v) {
        onBackPressed();
    }

    void showDownloadDone(View v) {
        // Restarts the loading state: the logo is shown again, the button is hidden, and the same
        // items are observed again.
        logoView.show();

        ViewUtils.setTextResource(statusText, 2131886376);

        ViewUtils.animateVisible(fabButton, false);

        loadResults();
    }

    private void loadResults() {
        viewModel.observeSelection(
                args.items,
                this::returnResults,
                this,
                getLifecycle()
        );
    }

    @Override
    public void showMessage(String url) {
        ImageLoader.loadImage(previewImage, Uri.parse(url));
    }

    private void returnResults(List list) {
        Intent data = new Intent();

        // Copied into an ArrayList so the extra is serializable whatever List type the view model
        // passes.
        data.putExtra(EXTRA_DOWNLOAD_RESULT, new ArrayList(list));

        setResult(RESULT_OK, data);

        finish();
    }

    /**
     * Travels as one serializable extra; the list constructor stores items as given, without
     * copying.
     */
    public static class DownloadFilesArgs implements Serializable {

        public int titleRes;
        public float scale;
        public ArrayList<MediaItem> items;

        public DownloadFilesArgs(int title, ArrayList<MediaItem> list, float scale) {
            this.titleRes = title;
            this.items = list;
            this.scale = scale;
        }

        public DownloadFilesArgs(int title, MediaItem item, float scale) {
            this.titleRes = title;
            this.items = new ArrayList<>(1);
            this.items.add(item);
            this.scale = scale;
        }
    }

    /**
     * items must really be an ArrayList, since the cast fails for other List types.
     */
    public static Intent createIntent(Context c, int title, List<MediaItem> items, float scale) {
        return createIntentFromArgs(
                c,
                new DownloadFilesArgs(
                        title,
                        (ArrayList) items,
                        scale
                )
        );
    }

    public static Intent createIntentFromArgs(Context c, DownloadFilesArgs args) {
        return DownloadFilesActivity_.builderForContext(c)
                .withArgs(args)
                .get();
    }
}
