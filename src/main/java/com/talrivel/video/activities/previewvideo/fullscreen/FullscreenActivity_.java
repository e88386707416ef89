/*
 * The class that is actually launched: it binds views and click handlers into FullscreenActivity
 * once a layout is set. Its onCreate installs its own notifier while the parent's onCreate runs.
 * The setContentView called there then notifies this instance, and onViewChanged looks up each
 * view by id, attaches listeners and finally calls setupViews. IntentBuilder builds the launch
 * intent from a Context or from either kind of Fragment, and chooses how to start it for a result.
 * A class-keyed map stores components for putBean and getBean.
 */
package com.talrivel.video.activities.previewvideo.fullscreen;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;

import com.google.android.material.appbar.AppBarLayout;
import com.talrivel.video.R;
import com.talrivel.video.views.ToolbarTitle;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

import java.util.HashMap;
import java.util.Map;

public final class FullscreenActivity_ extends FullscreenActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{


    /**
     * Holds this activity as its listener once initInjection has registered it, and fires
     * onViewChanged from every setContentView overload.
     */
    private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();
    /**
     * One entry per class: a second putBean for the same class replaces the first. getBean for a
     * class never stored returns null.
     */
    private final Map<Class<?>, Object> components = new HashMap<>();

    private void initInjection(Bundle bundle) {
        // Registers on whichever notifier is current. Because onCreate installs lifecycleHelper
        // first, that is this instance's own notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static FullscreenActivity_.IntentBuilder intentFor(Fragment fragment) {
        return new FullscreenActivity_.IntentBuilder(fragment);
    }

    public static FullscreenActivity_.IntentBuilder intentFor(androidx.fragment.app.Fragment supportFragment) {
        return new FullscreenActivity_.IntentBuilder(supportFragment);
    }

    public static FullscreenActivity_.IntentBuilder intentFor(Context context) {
        return new FullscreenActivity_.IntentBuilder(context);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the notifier is swapped in before registration and before super.onCreate,
        // so the layout set there reaches onViewChanged. The previous notifier is put back
        // afterwards so later code sees it unchanged.
        OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        initInjection(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(old);
    }

    @Override
    public <T> void putBean(Class<T> componentType, T component) {
        components.put(componentType, component);
    }

    @Override
    public <T> T getBean(Class<T> componentType) {
        // The cast is unchecked; the caller gets whatever putBean stored under that class.
        return (T) components.get(componentType);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after each layout change re-runs onViewChanged, so fields and listeners point
        // at the new view hierarchy.
        lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams p) {
        super.setContentView(view, p);
        lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        lifecycleHelper.notifyViewChanged(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The generic cast is unchecked: a view of another type fails with ClassCastException
        // where the caller assigns it. An id absent from the layout gives null.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // A field stays null when its id is absent from the current layout. Explicit casts throw
        // if the view there has a different type.
        toolbarTitle = (ToolbarTitle) finder.internalFindViewById(R.id.toolbarTitle);
        playButton = (ImageView) finder.internalFindViewById(R.id.playButton);
        replayButton = (ImageView) finder.internalFindViewById(R.id.replayButton);
        playingIndicator = finder.internalFindViewById(R.id.playingIndicator);
        loadingView = finder.internalFindViewById(R.id.loading);
        controls = finder.internalFindViewById(R.id.controls);
        seekBar = (SeekBar) finder.internalFindViewById(R.id.seekBar);
        currentTimeText = (TextView) finder.internalFindViewById(R.id.currentTime);
        durationText = (TextView) finder.internalFindViewById(R.id.duration);
        placeholderView = finder.internalFindViewById(R.id.placeholderView);
        videoFrame = (FrameLayout) finder.internalFindViewById(R.id.videoFrame);
        playerContainer = (FrameLayout) finder.internalFindViewById(R.id.playerContainer);
        appBar = (AppBarLayout) finder.internalFindViewById(R.id.appBar);
        // These three views only receive click listeners and are not kept in fields.
        View findView = finder.internalFindViewById(R.id.previewPlayBtn);
        View findView2 = finder.internalFindViewById(R.id.playerOverlay);
        View findView3 = finder.internalFindViewById(R.id.backButton);
        // The null checks let a layout leave out any of these views. The play button, preview play
        // button, overlay, loading view and back button all route to onControlClick. The back
        // button therefore also goes through the show-controls-or-pass-up logic.
        if (playButton != null) {
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    FullscreenActivity_.this.onControlClick();
                }
            });
        }
        if (findView != null) {
            findView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FullscreenActivity_.this.onControlClick();
                }
            });
        }
        if (findView2 != null) {
            findView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FullscreenActivity_.this.onControlClick();
                }
            });
        }
        if (loadingView != null) {
            loadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FullscreenActivity_.this.onControlClick();
                }
            });
        }
        if (findView3 != null) {
            findView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FullscreenActivity_.this.onControlClick();
                }
            });
        }
        if (placeholderView != null) {
            placeholderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Placeholder taps go to onPreviewTapped, which has an empty body in
                    // FullscreenActivity.
                    FullscreenActivity_.this.onPreviewTapped();
                }
            });
        }
        if (replayButton != null) {
            replayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Replay goes to onRequestFinish, whose callback rewinds to 0 ms and starts
                    // playback.
                    FullscreenActivity_.this.onRequestFinish();
                }
            });
        }
        // Runs last, so every field above is already assigned when setup reads it.
        setupViews();
    }

    /**
     * Each constructor sets at most one of the two fragment fields, and startForResult uses them
     * to pick the launcher.
     */
    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {
        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, FullscreenActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), FullscreenActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), FullscreenActivity_.class);
            this.supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Priority order: support fragment, then framework fragment, then the plain context.
            // The result goes to whichever one started the activity.
            androidx.fragment.app.Fragment fragment = this.supportFragment;
            if (fragment != null) {
                fragment.startActivityForResult(this.intent, requestCode);
            } else {
                Fragment fragment2 = this.fragment;
                if (fragment2 != null) {
                    fragment2.startActivityForResult(this.intent, requestCode, this.lastOptions);
                } else {
                    Context context = this.context;
                    // An Activity context starts for a result with the request code and any
                    // options set on the builder.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, this.intent, requestCode, this.lastOptions);
                    } else {
                        // A non-Activity context has no way to receive a result, so the activity
                        // is started plainly and the request code is not used.
                        context.startActivity(this.intent, this.lastOptions);
                    }
                }
            }
            // The returned starter wraps the builder's context.
            return new PostActivityStarter(this.context);
        }
    }
}
