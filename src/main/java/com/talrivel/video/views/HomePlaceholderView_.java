/*
 * Subclass that inflates the placeholder layout into itself on the first onFinishInflate, binds
 * the annotated child fields, wires clicks on the button to onPageAction and on the image to
 * onNextClick, then calls initViews. Each constructor registers this object with its own
 * OnViewChangedNotifier, and the createInflated factories call onFinishInflate directly so
 * instances built in code are bound the same way as ones inflated from XML.
 */
package com.talrivel.video.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import com.talrivel.video.R;
import com.talrivel.video.views.viewpager.LockViewPager;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomePlaceholderView_ extends HomePlaceholderView implements HasViews, OnViewChangedListener
{
	/**
	 * Guards inflation and binding so they happen once, even if onFinishInflate is called both by
	 * a factory and by the framework.
	 */
	private         boolean         initialized = false;
	private final   OnViewChangedNotifier          injector    = new OnViewChangedNotifier();

	public HomePlaceholderView_(Context context)
	{
		super(context);
		initInjection();
	}

	public static HomePlaceholderView createInflated(Context context)
	{
		HomePlaceholderView_ instance = new HomePlaceholderView_(context);
		instance.onFinishInflate();
		return instance;
	}

	public static HomePlaceholderView createInflated(Context context, AttributeSet attrs)
	{
		HomePlaceholderView_ instance = new HomePlaceholderView_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	public static HomePlaceholderView createInflated(Context context, AttributeSet attrs, int defStyle)
	{
		HomePlaceholderView_ instance = new HomePlaceholderView_(context, attrs, defStyle);
		instance.onFinishInflate();
		return instance;
	}

	public static HomePlaceholderView createInflated(Context context, AttributeSet attrs, int defStyle,
	                                                 int defStyleRes)
	{
		HomePlaceholderView_ instance = new HomePlaceholderView_(context, attrs, defStyle, defStyleRes);
		instance.onFinishInflate();
		return instance;
	}

	private void initInjection()
	{
		// The value returned by replaceNotifier is restored afterwards, so building one of these inside
		// another leaves the outer state intact.
		OnViewChangedNotifier previousContext = OnViewChangedNotifier.replaceNotifier(this.injector);
		// Registers with the notifier installed just above, which is this instance's injector.
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousContext);
	}

	@Override
	public <T extends View> T internalFindViewById(int viewId)
	{
		return this.findViewById(viewId);
	}

	@Override
	public void onViewChanged(HasViews finder)
	{
		this.sliderView = finder.internalFindViewById(R.id.slider_view);
		this.otherPagesView = finder.internalFindViewById(R.id.page_view);
		this.viewPager = (LockViewPager) finder.internalFindViewById(R.id.view_pager);
		this.image = (CircleClickImageView) finder.internalFindViewById(R.id.image);
		this.fab = (FabImageView) finder.internalFindViewById(R.id.fab);
		this.messageText = (AppCompatTextView) finder.internalFindViewById(R.id.message_text);
		this.progressBar = (ProgressBar) finder.internalFindViewById(R.id.progress_bar);
		// A layout without the button or image leaves that field null, and its click is then not
		// wired.
		if (this.fab != null) {
			this.fab.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					HomePlaceholderView_.this.onPageAction();
				}
			});
		}
		if (this.image != null) {
			this.image.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					HomePlaceholderView_.this.onNextClick();
				}
			});
		}

		// Runs after every field is assigned, because initViews uses viewPager and progressBar.
		this.initViews();
	}

	@Override
	public void onFinishInflate()
	{
		if (!this.initialized) {
			this.initialized = true;
			// Inflates the same layout resource named in the base class's @EViewGroup annotation,
			// attached to this view.
			inflate(getContext(), 2131558488, this);
			// The injector calls onViewChanged with this view as finder, so IDs resolve through
			// findViewById.
			this.injector.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	public HomePlaceholderView_(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.initInjection();
	}

	public HomePlaceholderView_(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.initInjection();
	}

	public HomePlaceholderView_(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
	{
		super(context, attrs, defStyle, defStyleRes);
		this.initInjection();
	}
}
