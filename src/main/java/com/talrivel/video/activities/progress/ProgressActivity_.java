/*
 * Binds the layout's views for ProgressActivity and builds the intents that start it. onCreate
 * puts this activity's OnViewChangedNotifier in place while super.onCreate runs. When the base
 * class then calls setContentView, the override here calls notifyViewChanged, and onViewChanged
 * fills the view fields, attaches the fab click handler and calls setupToolbar. IntentBuilder
 * starts the screen from a Context, a framework Fragment or a support Fragment. A map keyed by
 * class stores components for BeanHolder.
 */
package com.talrivel.video.activities.progress;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;

import com.talrivel.video.R;
import com.talrivel.video.views.FabImageView;
import com.talrivel.video.views.ToolbarTitle;
import com.talrivel.video.views.logo.ShadowAniLogoView;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

import java.util.HashMap;
import java.util.Map;

public final class ProgressActivity_ extends ProgressActivity
        implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * This activity's own notifier. restoreInstanceState registers the activity on whichever
     * notifier is current during onCreate.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();
    /**
     * Holds one component per class. putBean replaces any earlier entry, and getBean returns null
     * for a class never stored.
     */
    private final Map<Class<?>, Object> components = new HashMap<>();

    public static class IntentBuilder
            extends ActivityIntentBuilder<IntentBuilder> {
        /**
         * Each constructor sets at most one of fragment and supportFragment. startForResult checks
         * them to decide which object starts the activity.
         */
        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, ProgressActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), ProgressActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), ProgressActivity_.class);
            this.supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment takes priority, then the framework fragment, then an Activity
            // context. Any other context has no result channel, so it just starts the activity and
            // the request code is not used.
            if (this.supportFragment != null) {
                this.supportFragment.startActivityForResult(this.intent, requestCode);
            } else if (this.fragment != null) {
                this.fragment.startActivityForResult(this.intent, requestCode, this.lastOptions);
            } else if (this.context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) this.context, this.intent, requestCode, this.lastOptions);
            } else {
                this.context.startActivity(this.intent, this.lastOptions);
            }
            return new PostActivityStarter(this.context);
        }
    }

    public static IntentBuilder builderFor(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder builderForFragment(Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    public static IntentBuilder builderForSupportFragment(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    private void restoreInstanceState(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, so registrations made during
        // creation go only to this activity's notifier.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(this.viewInjector);
        restoreInstanceState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        // Every setContentView variant calls the notifier after the content is set, so the fields
        // are rebound whenever the content view changes.
        this.viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.viewInjector.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // internalFindViewById may return null for ids absent from the layout. The click handler is attached
        // only when the fab exists.
        this.toolbarTitle = (ToolbarTitle) finder.internalFindViewById(R.id.toolbar_title);
        this.titleText = (TextView) finder.internalFindViewById(R.id.showcaseTitle);
        this.subtitleText = (TextView) finder.internalFindViewById(R.id.showcaseSubtitle);
        this.percentText = (TextView) finder.internalFindViewById(R.id.percentText);
        this.previewImage = (AppCompatImageView) finder.internalFindViewById(R.id.previewImage);
        this.logoView = (ShadowAniLogoView) finder.internalFindViewById(R.id.logoView);
        this.completeImage = (AppCompatImageView) finder.internalFindViewById(R.id.showcaseCompleteImage);
        this.fabButton = (FabImageView) finder.internalFindViewById(R.id.fabButton);
        if (this.fabButton != null) {
            this.fabButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProgressActivity_.this.onFabClicked();
                }
            });
        }
        // Called last, after every field has been assigned.
        setupToolbar();
    }

    @Override
    public <T> void putBean(Class<T> clazz, T component) {
        this.components.put(clazz, component);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast. The value matches T only if it was stored through putBean under the same
        // class key.
        return (T) this.components.get(clazz);
    }
}
