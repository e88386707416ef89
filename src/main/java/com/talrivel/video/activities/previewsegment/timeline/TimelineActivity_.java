/*
 * Extends TimelineActivity to bind its views by id, read the manual-mode flag from the launching
 * intent, and build intents that start this screen. onCreate installs its own notifier, registers
 * itself and reads the flag, runs the parent onCreate, and then restores the previous notifier.
 * Each setContentView override fires that notifier, which calls onViewChanged to bind the views,
 * attach two click listeners and call initViews. The nested builder writes the same manual-mode
 * key that readManualModeExtra reads.
 */
package com.talrivel.video.activities.previewsegment.timeline;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.talrivel.video.R;

import org.androidannotations.api.bean.BeanHolder;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;

/**
 * Timeline activity.
 */
public final class TimelineActivity_ extends TimelineActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Intent extra key for the manual-mode flag; setManualMode writes the same string.
     */
    public static final String MANUAL_MODE_KEY =
            "isManualMode";
    /**
     * This notifier is installed as the current one only during onCreate; setContentView triggers
     * it so that onViewChanged runs once the layout exists.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    /**
     * Holds components stored by putBean, one per class key. A second put for the same class
     * replaces the first, and getBean returns null for a class never stored.
     */
    private final Map<Class<?>, Object> componentMap = new HashMap<>();

    private void initFromBundle(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just set to injector.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readManualModeExtra();
    }

    private void readManualModeExtra() {
        Bundle extras = getIntent().getExtras();
        // The field keeps its earlier value when the extra is absent, so an intent without the key
        // does not clear it.
        if (extras != null && extras.containsKey(MANUAL_MODE_KEY)) {
            this.timelineReady = extras.getBoolean(MANUAL_MODE_KEY);
        }
    }

    /**
     * Creates an intent builder started from the given fragment.
     */
    public static TimelineActivityBuilder builderForFragment(Fragment fragment) {
        return new TimelineActivityBuilder(fragment);
    }

    /**
     * Creates an intent builder started from the given context.
     */
    public static TimelineActivityBuilder builderForContext(Context context) {
        return new TimelineActivityBuilder(context);
    }

    /**
     * Creates an intent builder started from the given support fragment.
     */
    public static TimelineActivityBuilder builderForSupportFragment(
            androidx.fragment.app.Fragment fragment) {
        return new TimelineActivityBuilder(fragment);
    }

    @Override
    public <T> void putBean(Class<T> componentType, T component) {
        this.componentMap.put(componentType, component);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Views missing from the layout stay null, so listeners are attached only to the views
        // that were found. initViews runs after every field is bound.
        toolbar = finder.internalFindViewById(R.id.toolbar);
        ratioView = finder.internalFindViewById(R.id.ratio);
        contentLayout = finder.internalFindViewById(R.id.controls);
        progressBar = finder.internalFindViewById(R.id.progress);
        durationText = finder.internalFindViewById(R.id.duration);
        positionText = finder.internalFindViewById(R.id.position);
        playButton = finder.internalFindViewById(R.id.play_pause_button);
        playingOverlay = finder.internalFindViewById(R.id.empty);
        previewFrame = finder.internalFindViewById(R.id.layout_container);
        playerContainer = finder.internalFindViewById(R.id.container);
        logoView = finder.internalFindViewById(R.id.logoView);
        timelineView = finder.internalFindViewById(R.id.list);
        fabImageView = finder.internalFindViewById(R.id.fabImage);
        actionFab = finder.internalFindViewById(R.id.flbAction);
        tipsView = finder.internalFindViewById(R.id.tips);
        if (fabImageView != null) {
            fabImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    restoreTimeline();
                }
            });
        }
        if (playerContainer != null) {
            playerContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFinishRequested();
                }
            });
        }
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping first makes the registration in initFromBundle attach to injector, so a
        // setContentView made during the parent onCreate notifies this activity. Restoring the
        // previous notifier afterwards limits the swap to this call.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after super so that internalFindViewById can see the new hierarchy. The other
        // setContentView overloads follow the same order.
        injector.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent delivered to the running activity re-reads the flag, so timelineReady
        // follows the latest intent.
        readManualModeExtra();
    }

    @Override
    public <T> T getBean(Class<T> componentType) {
        // This is an unchecked cast; it holds only because putBean keys each component by its own
        // class.
        return (T) this.componentMap.get(componentType);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    /**
     * Intent builder for {@link TimelineActivity_}.
     */
    public static class TimelineActivityBuilder
            extends ActivityIntentBuilder<TimelineActivityBuilder> {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public TimelineActivityBuilder(Context context) {
            super(context, TimelineActivity_.class);
        }

        public TimelineActivityBuilder setManualMode(boolean isManualMode) {
            return super.extra("isManualMode", isManualMode);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launches from the support fragment first, then the framework fragment, then an
            // Activity context. A plain Context falls back to startActivity, which delivers no
            // result and ignores requestCode.
            if (this.supportFragment != null) {
                this.supportFragment.startActivityForResult(intent, requestCode);
            } else if (this.fragment != null) {
                this.fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                Activity activity = (Activity) context;
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public TimelineActivityBuilder(Fragment fragment) {
            // The fragment's activity becomes the builder's context, so the fragment must be
            // attached when the builder is created.
            super(fragment.getActivity(), TimelineActivity_.class);
            this.fragment = fragment;
        }

        public TimelineActivityBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), TimelineActivity_.class);
            this.supportFragment = fragment;
        }
    }
}
