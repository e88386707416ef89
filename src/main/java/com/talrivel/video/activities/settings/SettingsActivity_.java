/*
 * Binds the settings layout for SettingsActivity and builds the intents that launch it. onCreate
 * makes injectionHelper the current notifier, registers this activity with it, runs the base
 * onCreate, restores the previous notifier and then sets the layout. Every setContentView overload
 * calls notifyViewChanged, which runs onViewChanged to look up the toolbar, attach the about click
 * handler and call setupToolbar. The static intent methods return a builder whose startForResult
 * picks the launch path from the support fragment, platform fragment or context it was built with.
 */
package com.talrivel.video.activities.settings;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;
import android.annotation.SuppressLint;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.talrivel.video.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

import java.util.HashMap;
import java.util.Map;

/**
 * Generated subclass that binds the views and click handlers. Launch this class, not
 * SettingsActivity, because onViewChanged exists only here.
 */
@SuppressLint("Registered")
public final class SettingsActivity_ extends SettingsActivity implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();
    /**
     * Holds beans keyed by class. A second putBean for the same class replaces the first, and
     * getBean returns null for a class never stored.
     */
    private final Map<Class<?>, Object> instances = new HashMap<>();

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T> void putBean(Class<T> type, T value) {
        this.instances.put(type, value);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Runs after each setContentView, so the toolbar field and the click listener follow
        // whatever layout is current. A layout without R.id.about gets no listener rather than
        // failing.
        this.toolbar = finder.internalFindViewById(R.id.toolbar);
        {
            final View _viewToBind = finder.internalFindViewById(R.id.about);
            if (_viewToBind != null) {
                _viewToBind.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View p1) {
                        SettingsActivity_.this.onAboutClick(p1);
                    }
                });
            }
        }
        setupToolbar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // injectDependencies registers this activity with whichever notifier is current, so
        // swapping in injectionHelper first is what lets the later notifyViewChanged reach
        // onViewChanged. Restoring afterwards puts the previous notifier back as it was.
        OnViewChangedNotifier lastInjectionHelper = OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(lastInjectionHelper);
        // Called after the notifier is restored, but the override below notifies injectionHelper
        // directly, and that triggers the binding.
        setContentView(R.layout.activity_settings);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.injectionHelper.notifyViewChanged(this);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) this.instances.get(clazz);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.injectionHelper.notifyViewChanged(this);
    }

    public static SettingsIntentBuilder intent(Fragment fragment) {
        return new SettingsIntentBuilder(fragment);
    }

    public static SettingsIntentBuilder intent(Context context) {
        return new SettingsIntentBuilder(context);
    }

    public static SettingsIntentBuilder intent(androidx.fragment.app.Fragment fragment) {
        return new SettingsIntentBuilder(fragment);
    }

    public static class SettingsIntentBuilder extends ActivityIntentBuilder<SettingsIntentBuilder> {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public SettingsIntentBuilder(Context context) {
            super(context, SettingsActivity_.class);
        }

        public SettingsIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), SettingsActivity_.class);
            this.fragment = fragment;
        }

        public SettingsIntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SettingsActivity_.class);
            this.supportFragment = fragment;
        }

        /**
         * Uses the first available launcher: support fragment, then platform fragment, then an
         * Activity context through ActivityCompat. Any other context gets a plain startActivity,
         * so no result comes back in that case.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
