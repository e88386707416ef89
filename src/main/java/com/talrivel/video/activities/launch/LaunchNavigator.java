/*
 * Static helpers that move from the launch screen to the main screen. launchAfterDelay posts a
 * kind 0 LaunchTask, which calls proceedToMain. That starts the main activity with the launch
 * intent's action, data and flags, then posts a kind -1 LaunchTask that finishes the launch
 * activity. checkPermissions sets a toaster, requests storage permissions and passes the resulting
 * list to a consumer.
 */
package com.talrivel.video.activities.launch;

import reactive.Consumer;
import toasts.AppToaster;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.talrivel.video.activities.main.MainActivity_;
import com.talrivel.video.permissions.PermissionManager;
import com.utils.ViewUtils;
import com.utils.executor.TaskExecutor;

import java.util.List;

public class LaunchNavigator
{
	public static void proceedToMain(final Activity activity){
		startMainAndFinish(activity);
	}

	private static void checkAndRequestPermissions(@NonNull final Activity activity, @NonNull final PermissionManager.PermissionCallback callback) {
		PermissionManager.getInstance().requestStoragePermissions(activity, callback);
	}

	/**
	 * Each call replaces the global toaster before requesting permissions.
	 */
	public static void checkPermissions(@NonNull Activity activity, @NonNull final Consumer<List<String>> consumer){
		ViewUtils.setToaster(new AppToaster());
		checkAndRequestPermissions(activity, new PermissionManager.SimplePermissionCallback() {
			@Override
			public void onPermissionsResult(@NonNull final List<String> permissions) {
				consumer.accept(permissions);
			}
		});
	}

	private static void startMainAndFinish(final Activity activity){
		Intent intent = activity.getIntent();
		Uri data = intent.getData();
		String action = intent.getAction();
		// The reset-task flag is not passed on to the main screen
		int flags = intent.getFlags() & ~(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		MainActivity_.builderForContext(activity)
				.action(action)
				.data(data)
				.flags(flags)
				.start();
		// Finishing is posted rather than called here, so it runs after start() has returned.
		TaskExecutor.postAndGetTask(new LaunchTask(activity, -1));
	}

	public static void launchWithDefaultDelay(@NonNull final Activity activity){
		launchAfterDelay(activity, 500);
	}

	public static void launchAfterDelay(@NonNull final Activity activity, final long delay){
		TaskExecutor.postDelayedAndGetTask(new LaunchTask(activity, 0), delay);
	}
}
