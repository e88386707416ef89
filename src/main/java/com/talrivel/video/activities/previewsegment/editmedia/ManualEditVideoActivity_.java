/*
 * Extends ManualEditVideoActivity with launch arguments, state saving, view binding and a launch
 * helper. Before the base onCreate runs, onCreate copies the segmentPos, frameRatio and
 * showHighlights extras into fields and restores savedPosition from "initStartMs". Every
 * setContentView overload notifies this instance's OnViewChangedNotifier, which calls
 * onViewChanged to bind widgets, set click handlers and call setupViews. The nested IntentBuilder
 * writes the three extras that startEditing uses and decides which component launches the
 * activity.
 */
package com.talrivel.video.activities.previewsegment.editmedia;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.views.BubbleSeekBar;
import com.talrivel.video.views.FabImageView;
import com.talrivel.video.views.ToolbarTitle;
import com.talrivel.video.views.tips.TipsView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;

public final class ManualEditVideoActivity_
    extends ManualEditVideoActivity
    implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Keys written by IntentBuilder and read by readIntentExtras; the showHighlights value ends up
     * in the TimelineSelectionDecoration constructor.
     */
    public final static String SEGMENT_POS_EXTRA = "segmentPos";
    public final static String SHOW_HIGHLIGHTS_EXTRA = "showHighlights";
    public final static String FRAME_RATIO_EXTRA = "frameRatio";
    /**
     * This instance's notifier; it holds the listener registered in initializeFromBundle and is
     * notified after each content view change.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();
    /**
     * One stored object per class key, filled by putBean and read by getBean.
     */
    private final Map<Class<?>, Object> componentMap = new HashMap<>();

    /**
     * Variant for framework fragments; the intentFor overloads take a Context or a support
     * fragment.
     */
    public static ManualEditVideoActivity_.IntentBuilder intentFor2(
        Fragment fragment) {
        return new ManualEditVideoActivity_.IntentBuilder(fragment);
    }

    public static ManualEditVideoActivity_.IntentBuilder intentFor(
        Context context) {
        return new ManualEditVideoActivity_.IntentBuilder(context);
    }

    public static ManualEditVideoActivity_.IntentBuilder intentFor(
        androidx.fragment.app.Fragment fragment) {
        return new ManualEditVideoActivity_.IntentBuilder(fragment);
    }

    @Override
    public <T> void putBean(Class<T> componentType, T component) {
        componentMap.put(componentType, component);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Looks in this activity's own view hierarchy; nothing is found before a layout is set.
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must come first so registration reaches viewInjector. Extras and saved state
        // are read before the base onCreate, which sets the layout and so builds the timeline from
        // showHighlights. The earlier notifier is put back afterwards.
        OnViewChangedNotifier previousViewInjector =
            OnViewChangedNotifier.replaceNotifier(viewInjector);
        initializeFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
    }

    private void initializeFromBundle(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which onCreate has just made viewInjector.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readIntentExtras();
        restoreStartMs(savedInstanceState);
    }

    /**
     * With no saved state, savedPosition keeps its current value. setupTimeline computes it again in
     * either case.
     */
    private void restoreStartMs(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        this.savedPosition =
            savedInstanceState.getLong("initStartMs");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with restoreStartMs: the same "initStartMs" key carries savedPosition across
        // recreation.
        outState.putLong("initStartMs", this.savedPosition);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding needs the inflated layout, so the notification follows the base call.
        viewInjector.notifyViewChanged(this);
    }

    /**
     * Only keys that are present overwrite fields. Extras holding just showHighlights = true set
     * that flag and leave segmentIndex and defaultSpeed unchanged.
     */
    private void readIntentExtras() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        if (extras_!= null) {
            if (extras_.containsKey( SEGMENT_POS_EXTRA )) {
                this.segmentIndex =
                    extras_.getInt( SEGMENT_POS_EXTRA );
            }
            if (extras_.containsKey( FRAME_RATIO_EXTRA )) {
                this .defaultSpeed =
                    extras_.getFloat( FRAME_RATIO_EXTRA );
            }
            if (extras_.containsKey( SHOW_HIGHLIGHTS_EXTRA )) {
                this.showHighlights =
                    extras_.getBoolean(
                        SHOW_HIGHLIGHTS_EXTRA );
            }
        }
    }

    /**
     * A replaced Intent refreshes segmentPos, frameRatio and showHighlights. savedPosition is not
     * touched.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readIntentExtras();
    }

    @Override
    public <T> T getBean(Class<T> componentType) {
        // Unchecked cast of the stored object for that class, or null when none was stored.
        return (T) componentMap.get(componentType);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(
        HasViews finder) {
        // Lookups return null for ids the layout lacks; fields keep the null, and the listener
        // code below checks before use.
        this .toolbarTitle = (ToolbarTitle) finder
            .internalFindViewById(2131362432);
        this .playButton = (ImageView) finder.internalFindViewById(
            2131361853 );
        this .replayButton = (ImageView) finder.internalFindViewById(
            2131361854 );
        this .playingIndicator = finder.internalFindViewById(
            2131362460 );
        this .loadingView = finder.internalFindViewById(
            2131362170 );
        this .controlsContainer = (RelativeLayout) finder.internalFindViewById(
            2131362276 );
        this .seekBar = (SeekBar) finder.internalFindViewById(
            2131362268 );
        this .currentTimeText = (TextView) finder
            .internalFindViewById(2131362277);
        this .durationText = (TextView) finder.internalFindViewById(
            2131362272 );
        this .placeholderView = finder.internalFindViewById(2131361852);
        this .videoFrame = (FrameLayout) finder.internalFindViewById(
            2131362267 );
        this .playerContainer = (FrameLayout) finder.internalFindViewById(
            2131362262 );
        this.recyclerView = (RecyclerView) finder
            .internalFindViewById(2131362285);
        this.fab = (FabImageView) finder.internalFindViewById(
            2131361922 );
        this.speedSeekBar = (BubbleSeekBar) finder.internalFindViewById(
            2131362358 );
        this.volumeSeekBar = (BubbleSeekBar) finder.internalFindViewById(
            2131362468 );
        this.leftButton = finder.internalFindViewById(2131362149);
        this.rightButton = finder.internalFindViewById(2131361992);
        this.tipsView = (TipsView) finder.internalFindViewById(
            2131362427 );
        // Found only to attach click handlers, not stored.
        View view_playButton = finder.internalFindViewById( 2131362423 );
        View view_videoFrame = finder.internalFindViewById( 2131362263 );
        View view_loadingView = finder.internalFindViewById( 2131362018 );
        View view_fabButton = this.fab;
        // Five views share onControlClick, and each missing view is skipped.
        if (playButton!= null) {
            playButton.setOnClickListener(
                new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onControlClick();
                }
            });
        }
        if (view_playButton!= null) {
            view_playButton.setOnClickListener(
                new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onControlClick();
                }
            });
        }
        if (view_videoFrame!= null) {
            view_videoFrame.setOnClickListener(
                new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onControlClick();
                }
            });
        }
        if (loadingView!= null) {
            loadingView.setOnClickListener(
                new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onControlClick();
                }
            });
        }
        if (view_loadingView!= null) {
            view_loadingView.setOnClickListener(
                new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onControlClick();
                }
            });
        }
        // The fab calls postEditTask, unlike the other clickable views.
        if (view_fabButton!= null) {
            view_fabButton.setOnClickListener(
                new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    postEditTask();
                }
            });
        }
        // Called last so every field above is bound; it repeats on each later setContentView.
        setupViews();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<ManualEditVideoActivity_.IntentBuilder> {
        /**
         * Set by the matching constructor; at most one is non-null, and startForResult tries them
         * in this order.
         */
        private androidx.fragment.app.Fragment supportFragment;
        private Fragment frameworkFragment;

        public IntentBuilder(Context context) {
            super(context, ManualEditVideoActivity_.class);
        }

        public IntentBuilder(androidx.fragment.app.Fragment fragment) {
            // The hosting activity of the fragment is used as the context for the Intent.
            super(fragment.getActivity(),
                ManualEditVideoActivity_.class);
            supportFragment = fragment;
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(),
                ManualEditVideoActivity_.class);
            frameworkFragment = fragment;
        }

        /**
         * Priority is support fragment, framework fragment, Activity context, then a plain start.
         * The support fragment gets no lastOptions, and the final branch ignores requestCode, so
         * no result is delivered there.
         */
        @Override
        public PostActivityStarter startForResult(
            int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent,
                    requestCode);
            } else if (frameworkFragment!= null) {
                frameworkFragment.startActivityForResult(intent,
                    requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context,
                    intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(
                context);
        }

        /**
         * Each setter stores its value under the key readIntentExtras checks: frameRatio as a
         * float, segmentPos as an int and showHighlights as a boolean.
         */
        public ManualEditVideoActivity_.IntentBuilder frameRatio(
            float frameRatio) {
            return super.extra( FRAME_RATIO_EXTRA, frameRatio);
        }

        public ManualEditVideoActivity_.IntentBuilder segmentPos(
            int segmentPos) {
            return super.extra( SEGMENT_POS_EXTRA, segmentPos);
        }

        public ManualEditVideoActivity_.IntentBuilder showHighlights(
            boolean showHighlights) {
            return super.extra( SHOW_HIGHLIGHTS_EXTRA, showHighlights);
        }
    }
}
