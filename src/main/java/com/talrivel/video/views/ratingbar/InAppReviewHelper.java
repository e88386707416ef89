/*
 * Asks the Play in-app review API for a review prompt and opens the app's store page when the
 * request fails. requestReview picks a FakeReviewManager in debug builds and the factory manager
 * otherwise, then starts the asynchronous requestReviewFlow and attaches a TaskCallback built from
 * the manager and activity. launchReviewFlow takes the finished request; on success it launches
 * the review flow and attaches MultiFunctionAdapter listeners for completion and failure.
 * logException and onReviewTaskComplete only log. The only state is the log tag.
 */
package com.talrivel.video.views.ratingbar;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.gms.tasks.Task;
import com.talrivel.video.utils.MultiFunctionAdapter;
import com.utils.AndroidUtils;
import com.utils.CommonUtils;
import com.utils.Log;

import com.google.android.play.core.review.testing.FakeReviewManager;

public class InAppReviewHelper {
    private final static String logTag = Log.getClassTag(InAppReviewHelper.class);

    public static void logException(Exception exception) {
        logError(exception);
    }

    public static void launchReviewFlow(ReviewManager reviewManager, Activity activity, Task<ReviewInfo> request) {
        handleReviewInfo(reviewManager, activity, request);
    }

    public static void onReviewTaskComplete(Task<Void> reviewRequest) {
        logSuccess(reviewRequest);
    }

    private static void logSuccess(@SuppressWarnings("unused") Task<Void> task) {
        Log.info(logTag, "Successful");
    }

    private static void logError(Exception exception) {
        Log.error(logTag, exception);
    }

    private static void handleReviewInfo(ReviewManager reviewManager, Activity activity, Task<ReviewInfo> request) {
        // isSuccessful is false for a failed, canceled or unfinished task, so all three cases fall
        // back to the store page.
        if (request.isSuccessful()) {
            // We can get the ReviewInfo object
            Log.info(logTag, "launchReviewFlow");
            // getResult is reached only after a success check, because on a failed task it throws
            // instead of returning.
            ReviewInfo reviewInfo = request.getResult();
            Task<Void> flow = reviewManager.launchReviewFlow(activity, reviewInfo);
            flow.addOnCompleteListener(new MultiFunctionAdapter(24));
            flow.addOnFailureListener(new MultiFunctionAdapter(25));
        } else {
            // The request failed, fall back to the store page
            Log.warn(logTag, "Request failed");
            CommonUtils.openOwnMarketPage();
        }
    }

    public static void requestReview(@NonNull final Activity activity) {
        Log.info(logTag, "requestReview");
        ReviewManager reviewManager;
        // Debug builds use FakeReviewManager in place of the manager from ReviewManagerFactory.
        if (AndroidUtils.isDebugBuildCached()) {
            reviewManager = new FakeReviewManager(activity);
        } else {
            reviewManager = ReviewManagerFactory.create(activity);
        }
        // The request completes later; nothing is shown until the listener below receives the
        // finished task.
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(new TaskCallback(reviewManager, activity, 1));
    }

}
