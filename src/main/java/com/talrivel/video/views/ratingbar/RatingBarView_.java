/*
 * Completes RatingBarView construction in two steps. Each constructor registers this view with its
 * own notifier, and onFinishInflate, called by the inflater after XML inflation or by the create
 * factories, inflates the layout and fires that notifier. onViewChanged then assigns the child
 * fields, wires the three click listeners and calls setupViews, so setupViews sees the bound
 * fields only because it runs at the end of onViewChanged. A view built with new and never
 * finished has null child fields.
 */
package com.talrivel.video.views.ratingbar;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.talrivel.video.R;

/**
 * Subclass that inflates rating_layout into itself, binds the child views and click handlers, and
 * registers with its own OnViewChangedNotifier.
 */
public final class RatingBarView_ extends RatingBarView implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice, since create calls onFinishInflate explicitly and the
     * framework may call it too.
     */
    private boolean viewsInflated = false;

    /**
     * One notifier per instance, so this view receives only its own view-changed notification.
     */
    private final OnViewChangedNotifier injectorHolder = new OnViewChangedNotifier();

    public RatingBarView_(Context context) {
        super(context);
        injectDependencies();
    }

    public static RatingBarView create(Context context) {
        RatingBarView_ view = new RatingBarView_(context);
        // Building with new skips the XML inflater, which would otherwise call onFinishInflate;
        // without this call the children are never inflated.
        view.onFinishInflate();
        return view;
    }

    public static RatingBarView create(Context context, AttributeSet attributeSet) {
        RatingBarView_ view = new RatingBarView_(context, attributeSet);
        view.onFinishInflate();
        return view;
    }

    public static RatingBarView create(Context context, AttributeSet attributeSet, int defStyleAttr) {
        RatingBarView_ view = new RatingBarView_(context, attributeSet, defStyleAttr);
        view.onFinishInflate();
        return view;
    }

    public static RatingBarView create(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        RatingBarView_ view = new RatingBarView_(context, attributeSet, defStyleAttr, defStyleRes);
        view.onFinishInflate();
        return view;
    }

    private void injectDependencies() {
        // registerOnViewChangedListener adds to whichever notifier is current, so this instance's
        // notifier is swapped in and the previous one restored, leaving other views unaffected.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(injectorHolder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches only this view's subtree, so ids resolve against the inflated rating_layout.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // An id missing from the layout leaves its field null; only the three buttons below are
        // null-checked.
        this.ratePage = finder.internalFindViewById(R.id.rating_bar_layout_rate);
        this.feedbackPage = finder.internalFindViewById(R.id.rating_bar_layout_content);
        this.ratingBar = (JamRatingBar) finder.internalFindViewById(R.id.rating_bar_rating_bar);
        this.titleText = (AppCompatTextView) finder.internalFindViewById(R.id.rating_bar_title_text);
        this.subtitleText = (AppCompatTextView) finder.internalFindViewById(R.id.rating_bar_subtitle_text);
        this.primaryButton = (AppCompatTextView) finder.internalFindViewById(R.id.rating_bar_primary_button);
        this.secondaryButton = (AppCompatTextView) finder.internalFindViewById(R.id.rating_bar_secondary_button);
        this.faceImage = (AppCompatImageView) finder.internalFindViewById(R.id.rating_bar_mood_image);
        View view;
        view = finder.internalFindViewById(R.id.rating_bar_btn_dismiss);
        // A layout without a dismiss button still works; the primary and secondary buttons are
        // checked the same way.
        if (view != null) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    RatingBarView_.this.onDismissClick();
                }
            });
        }
        view = primaryButton;
        if (view != null) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    RatingBarView_.this.onPrimaryClick();
                }
            });
        }
        view = secondaryButton;
        if (view != null) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    RatingBarView_.this.onSecondaryClick();
                }
            });
        }
        // Runs last because setupViews uses ratingBar and the page views bound above.
        setupViews();
    }

    @Override
    public void onFinishInflate() {
        if (!viewsInflated) {
            viewsInflated = true;
            // With this as root, the layout's children attach directly to this RelativeLayout.
            inflate(getContext(), R.layout.rating_layout, this);
            injectorHolder.notifyViewChanged(this);
        }
        // The parent's onFinishInflate runs on every call, including repeats skipped by the guard.
        super.onFinishInflate();
    }

    public RatingBarView_(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        injectDependencies();
    }

    public RatingBarView_(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        injectDependencies();
    }

    /**
     * The inflater uses this two-argument constructor for an XML tag and then calls
     * onFinishInflate itself.
     */
    public RatingBarView_(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        injectDependencies();
    }
}
