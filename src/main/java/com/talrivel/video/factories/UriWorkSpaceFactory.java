/*
 * Builds a WorkSpace from a collection of URIs on a task posted through BaseFactory.execute, and
 * returns it through an optional callback. As in the suggestion factory, create builds the
 * workspace first, tags it as user-created, and then runs a CleanupDispatcher on CurrentWorkSpace.
 */
package com.talrivel.video.factories;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.activities.previewvideo.CleanupDispatcher;
import com.talrivel.video.factories.dafult.BaseFactory;
import com.talrivel.video.factories.dafult.FactoryCallback;
import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.project.WorkSpaceManager;

import java.util.Collection;

public class UriWorkSpaceFactory extends BaseFactory<WorkSpace> {

	/**
	 * Kept by reference, so changes the caller makes to this collection before the posted create
	 * runs are seen there.
	 */
	@NonNull
	private final Collection<Uri> uris;

	private UriWorkSpaceFactory(@NonNull Collection<Uri> uris,
			@Nullable FactoryCallback<WorkSpace> callback) {
		super(callback);
		this.uris = uris;
	}

	@Override
	public WorkSpace create() {
		WorkSpace workSpace = WorkSpaceManager.createFromUris(uris);
		// Tagged as USER before the dispatcher runs and before the callback receives the
		// workspace.
		workSpace.setCreatedType(WorkSpace.CreatedType.USER);

		CleanupDispatcher dispatcher = new CleanupDispatcher(14);

		CurrentWorkSpace.runOnCurrent(dispatcher);

		return workSpace;
	}

	public static void submit(Collection<Uri> uris,
			@Nullable FactoryCallback<WorkSpace> callback) {
		UriWorkSpaceFactory factory = new UriWorkSpaceFactory(uris, callback);
		factory.execute();
	}

	/**
	 * Empty static hook; nothing in this class calls it.
	 */
	public static void onSpaceCreated(WorkSpace workSpace) {
	}

}
