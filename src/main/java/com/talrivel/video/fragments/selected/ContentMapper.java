/*
 * Rx function with two modes, both sharing a selection counter with SelectedMediaViewModel. Kind 0
 * turns a MediaItem into its download publisher. Any other kind passes a download's Boolean result
 * to handleDownloadResult, which bumps the counter on success.
 */
package com.talrivel.video.fragments.selected;

import app.media.MediaItem;

import java.util.concurrent.atomic.AtomicInteger;

public final class ContentMapper implements io.reactivex.rxjava3.functions.Function {
    public final int kind;
    public final SelectedMediaViewModel viewModel;
    public final AtomicInteger counter;

    public ContentMapper(SelectedMediaViewModel viewModel, AtomicInteger counter, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.counter = counter;
    }

    @Override
    public final Object apply(Object o) {
        int kind = this.kind;
        SelectedMediaViewModel viewModel = this.viewModel;
        AtomicInteger counter = this.counter;
        switch (kind) {
            case 0:
                return SelectedMediaViewModel.downloadItem(viewModel, counter, (MediaItem) o);
            default:
                return SelectedMediaViewModel.handleDownloadResult(viewModel, counter, (Boolean) o);
        }
    }
}
