/*
 * One adapter object serves several MainActivity callback interfaces and forwards each callback to
 * a MainActivity method. Only onResult and onGranted read kind; accept, onDenied, onActivityResult
 * and canShow behave the same for every kind.
 */
package com.talrivel.video.activities.main;

import androidx.activity.result.ActivityResultCallback;

import com.talrivel.video.factories.dafult.FactoryCallback;
import com.talrivel.video.permissions.PermissionDeniedHandler;
import com.talrivel.video.permissions.PermissionManager;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.views.ratingbar.RatingBarView;
import com.utils.executor.Consumer;

import java.util.Collection;
import java.util.List;

public final class MainActivityCallbacks
implements PermissionManager.DeniedOnlyCallback, FactoryCallback, PermissionManager.GrantedCallback,
	ActivityResultCallback, RatingBarView.ShowCondition, Consumer {

	public final MainActivity activity;
	public final int kind;

	public MainActivityCallbacks(MainActivity activity, int kind) {
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public final void accept(Object value) {
		// The incoming value must be a MainActivity and is passed alongside the stored activity.
		// Any other type throws ClassCastException.
		MainActivity.initServicesStatic(this.activity, (MainActivity)value);
	}

	@Override
	public final void onResult(Object value) {
		switch (this.kind) {
			// Kind 1 sends the WorkSpace to onWorkSpaceSaved. Every other kind, 0 included, goes
			// to openWorkSpaceSavedStatic.
			case 1 -> MainActivity.onWorkSpaceSaved(this.activity, (WorkSpace)value);
			default -> MainActivity.openWorkSpaceSavedStatic(this.activity, (WorkSpace)value);
		}
	}

	@Override
	public final void onGranted() {
		switch (this.kind) {
			// Kind 0 calls loadDataAsync once permission is granted. Any other kind calls
			// launchFilePickerStatic.
			case 0 -> this.activity.loadDataAsync();
			default -> MainActivity.launchFilePickerStatic(this.activity);
		}
	}

	@Override
	public final void onDenied(List permissions) {
		// Passes this adapter, not the activity, to the handler along with the denied list.
		PermissionDeniedHandler.showDeniedMessage(this, permissions);
	}

	@Override
	public final void onActivityResult(Object result) {
		MainActivity.onFilesSelectedStatic(this.activity, (Collection)result);
	}

	@Override
	public final boolean canShow() {
		return MainActivity.isContentVisibleStatic(this.activity);
	}
}
