package com.talrivel.video.views.ratingbar;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

// Completion listener of the review tasks, chosen by kind.
public final class TaskCallback implements OnCompleteListener {
    public final int kind;
    private final ReviewManager reviewManager;
    private final Activity activity;

    public TaskCallback(ReviewManager reviewManager, Activity activity, int kind) {
        this.reviewManager = reviewManager;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onComplete(@NonNull Task task) {
        switch (kind) {
            case 1:
                // The review info request finished: launch the flow or fall back to the store.
                InAppReviewHelper.launchReviewFlow(reviewManager, activity, (Task<ReviewInfo>) task);
                break;
        }
    }
}
