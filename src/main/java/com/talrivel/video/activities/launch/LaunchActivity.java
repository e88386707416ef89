/*
 * Launch screen that shows its layout on create, posts a delayed task on start, and, when
 * animateLogo runs, plays the logo animation and hands off to LaunchNavigator once it ends.
 */
package com.talrivel.video.activities.launch;

import android.os.Bundle;

import annotations.LayoutBinding;
import annotations.MemberResource;
import com.talrivel.transcoder.CallbackTask;
import com.talrivel.video.activities.BaseActivity;
import com.talrivel.video.views.logo.AniLogoView;
import com.utils.executor.TaskExecutor;

@LayoutBinding
public class LaunchActivity extends BaseActivity
{
	@MemberResource
	protected AniLogoView logoView;

	private void launchMainActivity(){
		// After 500 ms a kind 0 LaunchTask starts the main screen, and a later task finishes this
		// activity.
		LaunchNavigator.launchWithDefaultDelay(this);
	}

	public static void animateLogo(LaunchActivity activity){
		activity.runLogoAnimation();
	}

	private void runLogoAnimation(){
		// Move on to the main screen once the logo animation has ended
		logoView.setEndAction(this::launchMainActivity);
		logoView.show();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(2131558437);
	}

	@Override
	protected void onStart(){
		super.onStart();
		// This is posted 100 ms after every onStart, so each return to this screen posts it again.
		TaskExecutor.postDelayedAndGetTask(new CallbackTask(this, 4), 100L);
	}
}
