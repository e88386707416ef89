/*
 * Holds one of two deferred actions as a CompletableEmitter, chosen by kind, with up to four
 * untyped arguments. Only run() behaves differently per kind: kind 0 passes the arguments as a
 * WorkSpace, Context, Bitmap and File to ProgressNotifier.notifyReady, and any other kind passes
 * them as a Uri, LoaderManager, LoaderCallback and extra data to LoaderHelper.startLoader. Every
 * other emitter method hands this task to the same CompletableUtils helper whatever the kind. The
 * arguments are stored unchecked, so a wrong type shows up as a ClassCastException only when run()
 * executes.
 */
package com.talrivel.video.activities.progress;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.loader.app.LoaderManager;

import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.loaders.LoaderCallback;
import com.talrivel.video.loaders.LoaderHelper;

import java.io.File;

import reactive.CompletableEmitter;
import reactive.CompletableUtils;
import reactive.Consumer;

public final class MultiActionTask implements CompletableEmitter
{
	/**
	 * Selects the action in run(): 0 sends the ready notification, and any other value starts a
	 * loader.
	 */
	public final int kind;

	/**
	 * The WorkSpace for kind 0 and the loader Uri for other kinds.
	 */
	public final Object first;

	public final Object second;

	public final Object third;

	public final Object fourth;

	public MultiActionTask(int kind, Object first, Object second, Object third, Object fourth)
	{
		this.kind = kind;
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
	}

	@Override
	public final void onError(Throwable error)
	{

		switch (kind)
		{
			case 0:
				CompletableUtils.reportError(this, error);
				break;
			default:
				CompletableUtils.reportError(this, error);
		}
	}

	@Override
	public final void dispose()
	{

		switch (kind)
		{
			case 0:
				CompletableUtils.runAndComplete(this);
				break;
			default:
				CompletableUtils.runAndComplete(this);
		}
	}


	@Override
	public final CompletableEmitter andThen(CompletableEmitter other)
	{

		switch (kind)
		{
			case 0:
				// Chaining calls CompletableUtils.onErrorResume with this task as the source and
				// other as the follower.
				return CompletableUtils.onErrorResume(this, other);
			default:
				return CompletableUtils.onErrorResume(this, other);
		}

	}


	@Override
	public final CompletableEmitter onErrorConsume(Consumer consumer)
	{

		switch (kind)
		{
			case 0:
				return CompletableUtils.onErrorHandle(this, consumer);
			default:
				return CompletableUtils.onErrorHandle(this, consumer);
		}

	}


	@Override
	public final CompletableEmitter orElse(CompletableEmitter other)
	{

		switch (kind)
		{
			case 0:
				// orElse maps to CompletableUtils.andThen, so it pairs with andThen above in
				// reverse naming.
				return CompletableUtils.andThen(this, other);
			default:
				return CompletableUtils.andThen(this, other);
		}

	}


	@Override
	public final void finish()
	{

		switch (kind)
		{
			case 0:
				CompletableUtils.subscribeStart(this);
				break;
			default:
				CompletableUtils.subscribeStart(this);
		}

	}


	@Override
	public final void start()
	{

		switch (kind)
		{
			case 0:
				CompletableUtils.subscribeEmpty(this);
				break;
			default:
				CompletableUtils.subscribeEmpty(this);
		}

	}


	@Override
	public final void onComplete()
	{

		switch (kind)
		{
			case 0:
				CompletableUtils.subscribeNoop(this);
				break;
			default:
				CompletableUtils.subscribeNoop(this);
		}

	}

	@Override
	public final void run()
	{

		// third and fourth change roles between the branches. For kind 0, fourth is the Bitmap and
		// third the File. For a loader, third is the callback and fourth the extra data.
		Object object = fourth;
		Object object1 = third;
		Object object2 = second;
		Object object3 = first;

		switch (kind)
		{
			case 0:
				ProgressNotifier.notifyReady((WorkSpace) object3, (Context) object2, (Bitmap) object,
						(File) object1);
				break;
			default:
				LoaderHelper.startLoader((Uri) object3, (LoaderManager) object2, (LoaderCallback) object1, object);
		}
	}
}
