/*
 * Builds a WorkSpace from a stored Suggestion on a task posted through BaseFactory.execute, and
 * hands it to an optional callback. submit is the only way to get an instance. create builds the
 * workspace through WorkSpaceManager, and only then runs a CleanupDispatcher against whatever
 * CurrentWorkSpace holds.
 */
package com.talrivel.video.factories;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.activities.previewvideo.CleanupDispatcher;
import com.talrivel.video.db.entyties.Suggestion;
import com.talrivel.video.factories.dafult.BaseFactory;
import com.talrivel.video.factories.dafult.FactoryCallback;
import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.project.WorkSpaceManager;

public class SuggestionWorkSpaceFactory extends BaseFactory<WorkSpace> {

	private final Suggestion suggestion;

	private SuggestionWorkSpaceFactory(@NonNull Suggestion source,
			@Nullable FactoryCallback<WorkSpace> callback) {
		super(callback);
		this.suggestion = source;

	}

	public static void submit(@NonNull Suggestion source,
			@Nullable FactoryCallback<WorkSpace> callback) {
		new SuggestionWorkSpaceFactory(source, callback).execute();
	}


	@Override
	protected WorkSpace create() {
		WorkSpace workSpace = WorkSpaceManager.createFromSuggestion(suggestion);

		CleanupDispatcher dispatcher = new CleanupDispatcher(15);

		CurrentWorkSpace.runOnCurrent(dispatcher);

		return workSpace;
	}

	/**
	 * Empty static hook; nothing in this class calls it.
	 */
	public static void onSuggestionCreated(WorkSpace workSpace) {
	}

}
