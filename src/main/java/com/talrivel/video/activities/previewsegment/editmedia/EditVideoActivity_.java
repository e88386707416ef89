/*
 * Extends EditVideoActivity with launch-argument handling, view binding and a launch helper.
 * onCreate swaps in this instance's OnViewChangedNotifier. It copies the segmentPos and frameRatio
 * extras into segmentIndex and defaultSpeed, and it restores savedPosition from the "initStartMs"
 * key, all before the base onCreate runs. Each setContentView overload then notifies the injector,
 * which calls onViewChanged to look up widgets, attach click handlers and finally call setupViews.
 * The nested IntentBuilder puts the two extras and picks how the activity is started.
 */
package com.talrivel.video.activities.previewsegment.editmedia;

import android.app.Activity;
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
import androidx.fragment.app.Fragment;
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

public final class EditVideoActivity_
    extends EditVideoActivity
    implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Extra keys shared by readIntentExtras and IntentBuilder, so a value written by frameRatio or
     * segmentPos is read back under the same name.
     */
    public final static String SEGMENT_POS_EXTRA = "segmentPos";
    public final static String FRAME_RATIO_EXTRA = "frameRatio";
    /**
     * Gets this instance registered as its listener in initializeFromBundle, and is notified by
     * every setContentView overload.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();
    /**
     * Holds objects stored through putBean, one per class key; putting the same class again
     * replaces the earlier entry.
     */
    private final Map<Class<?>, Object> componentMap = new HashMap<>();

    /**
     * The three factories differ only in the launcher: a Context, or a support or framework
     * fragment whose activity becomes the context.
     */
    public static EditVideoActivity_.IntentBuilder intentFor(
        Context context) {
        return new EditVideoActivity_.IntentBuilder(context);
    }

    public static EditVideoActivity_.IntentBuilder intentFor(
        Fragment fragment) {
        return new EditVideoActivity_.IntentBuilder(fragment);
    }

    public static EditVideoActivity_.IntentBuilder intentFor2(
        android.app.Fragment fragment) {
        return new EditVideoActivity_.IntentBuilder(fragment);
    }

    @Override
    public <T> void putBean(Class<T> componentType, T component) {
        componentMap.put(componentType, component);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's injector is swapped in only for the duration of super.onCreate, and the
        // previous one is restored afterwards. Extras and saved state are read first, so the base
        // onCreate already sees segmentPos, frameRatio and savedPosition.
        OnViewChangedNotifier previousViewInjector =
            OnViewChangedNotifier.replaceNotifier(viewInjector);
        initializeFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
    }

    private void initializeFromBundle(Bundle savedInstanceState) {
        // Runs while viewInjector is the current notifier, so the registration lands on this
        // instance's injector and later setContentView calls reach onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readIntentExtras();
        // Extras and saved state touch different fields, so neither overwrites the other.
        restoreStartMs(savedInstanceState);
    }

    /**
     * A fresh launch has no saved state, so savedPosition keeps the value it already had.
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
        // Base state is written first; the "initStartMs" entry written next is the one
        // restoreStartMs reads back when the activity is recreated.
        super.onSaveInstanceState(outState);
        outState.putLong("initStartMs", this.savedPosition);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The layout must already be inflated when the injector is notified, because onViewChanged
        // resolves every widget by id.
        viewInjector.notifyViewChanged(this);
    }

    /**
     * Each field is overwritten only when its key is present, and a missing key keeps the current
     * value. For example, extras holding only segmentPos = 3 set segmentIndex to 3 and leave
     * defaultSpeed as it was.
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
        }
    }

    /**
     * Re-reads the extras so a replaced Intent updates segmentPos and frameRatio. savedPosition is
     * not touched here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readIntentExtras();
    }

    @Override
    public <T> T getBean(Class<T> componentType) {
        // Unchecked cast of whatever putBean stored for that class; returns null when nothing was
        // stored.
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
        // Any lookup can yield null if the current layout lacks that id. The field assignments
        // keep the null, while the click wiring below checks each view before use.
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
        // These three views are only given click handlers and are not kept in fields.
        View view_playButton = finder.internalFindViewById( 2131362423 );
        View view_videoFrame = finder.internalFindViewById( 2131362263 );
        View view_loadingView = finder.internalFindViewById( 2131362018 );
        View view_fabButton = this.fab;
        // Five views route taps to the same onControlClick handler, and each is skipped when it is
        // absent from the layout.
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
        // The fab is the only view here that calls postEditTask instead of onControlClick.
        if (view_fabButton!= null) {
            view_fabButton.setOnClickListener(
                new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    postEditTask();
                }
            });
        }
        // Runs after every field above is assigned, so setupViews can use the bound widgets; it
        // runs again on each later setContentView.
        setupViews();
    }

    public static class IntentBuilder
        extends ActivityIntentBuilder<EditVideoActivity_.IntentBuilder> {
        /**
         * At most one of these is set, by the matching constructor, and startForResult checks them
         * in this order.
         */
        private Fragment supportFragment;
        private android.app.Fragment frameworkFragment;

        public IntentBuilder(Context context) {
            super(context, EditVideoActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            // The fragment's hosting activity serves as the context for building the Intent.
            super(fragment.getActivity(),
                EditVideoActivity_.class);
            supportFragment = fragment;
        }

        public IntentBuilder(android.app.Fragment fragment) {
            super(fragment.getActivity(),
                EditVideoActivity_.class);
            frameworkFragment = fragment;
        }

        /**
         * Launches by priority: support fragment, then framework fragment, then an Activity
         * context, otherwise a plain startActivity. The support-fragment call passes no
         * lastOptions, and the last branch drops requestCode, so no result comes back on that
         * route.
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
            // Wraps the same context for follow-up calls after the launch.
            return new PostActivityStarter(
                context);
        }

        /**
         * Stores the value under the key readIntentExtras looks for, as a float; segmentPos below
         * does the same with an int.
         */
        public EditVideoActivity_.IntentBuilder frameRatio(
            float frameRatio) {
            return super.extra( FRAME_RATIO_EXTRA, frameRatio);
        }

        public EditVideoActivity_.IntentBuilder segmentPos(
            int segmentPos) {
            return super.extra( SEGMENT_POS_EXTRA, segmentPos);
        }
    }
}
