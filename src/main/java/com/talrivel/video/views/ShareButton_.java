/*
 * Concrete share button that inflates its own content the first time onFinishInflate runs. That
 * call comes either from the framework after XML inflation or from the create factories for views
 * built in code. Lookup of the child views goes through an OnViewChangedNotifier owned by each
 * instance. The constructors register the view as a listener on that notifier, and onFinishInflate
 * fires it once the children exist.
 */
package com.talrivel.video.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.talrivel.video.R;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;

/**
 * Inflates share_button_view into itself. icon and label are then bound in onViewChanged.
 */
public final class ShareButton_
		extends ShareButtonView
		implements HasViews, OnViewChangedListener {
	
	/**
	 * Keeps the content from being inflated twice if onFinishInflate is called more than once on
	 * the same instance.
	 */
	private boolean inflated = false;
	
	private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
	
	public static ShareButtonView create(Context context) {
		ShareButton_ view = new ShareButton_(context);
		view.onFinishInflate();
		return view;
	}
	
	public static ShareButtonView create(Context context, AttributeSet attrs) {
		ShareButton_ view = new ShareButton_(context, attrs);
		view.onFinishInflate();
		return view;
	}
	
	public static ShareButtonView create(Context context,
	                                     AttributeSet attrs,
	                                     int defStyleAttr) {
		ShareButton_ view = new ShareButton_(context, attrs, defStyleAttr);
		view.onFinishInflate();
		return view;
	}
	
	public static ShareButtonView create(Context context,
	                                     AttributeSet attrs,
	                                     int defStyleAttr,
	                                     int defStyleRes) {
		ShareButton_ view = new ShareButton_(context, attrs, defStyleAttr, defStyleRes);
		view.onFinishInflate();
		return view;
	}
	
	public ShareButton_(Context context) {
		super(context);
		initInjector();
	}
	
	public ShareButton_(Context context, AttributeSet attrs) {
		super(context, attrs);
		initInjector();
	}
	
	public ShareButton_(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initInjector();
	}
	
	public ShareButton_(Context context,
	                    AttributeSet attrs,
	                    int defStyleAttr,
	                    int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initInjector();
	}
	
	private void initInjector() {
		// Temporarily makes this instance's notifier the current one so the static register call
		// adds this view to it, then restores the previous notifier for any other view being
		// built.
		OnViewChangedNotifier previousInjectHelper = OnViewChangedNotifier.replaceNotifier(injector);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousInjectHelper);
	}
	
	@Override
	public <T extends View> T internalFindViewById(int id) {
		return findViewById(id);
	}
	
	@Override
	public void onViewChanged(HasViews finder) {
		icon = finder.internalFindViewById(R.id.icon);
		label = finder.internalFindViewById(R.id.label);
		updateView();
	}
	
	@Override
	public void onFinishInflate() {
		if (!inflated) {
			inflated = true;
			// Inflating with this view as root attaches the layout's views as children, so they
			// exist before notifyViewChanged looks them up.
			inflate(getContext(), R.layout.share_button_view, this);
			injector.notifyViewChanged(this);
		}
		
		// super runs on every call, after inflation and binding on the first one.
		super.onFinishInflate();
	}
	
}
