/*
 * Binds HighlightsActivity to its layout and intent: it reads mediaFileId and frameRatio from the
 * launching Intent, looks up each view by id once a content view is set, attaches the click
 * handlers and offers an IntentBuilder for starting the screen. During onCreate its own
 * OnViewChangedNotifier is made the current one, so the listener registered in initFromBundle
 * lands on it, and the previous notifier is put back afterwards. Every setContentView variant then
 * fires onViewChanged, which fills the view fields and calls setupViews.
 */
package com.talrivel.video.activities.previewvideo.highlights;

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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talrivel.video.R;
import com.talrivel.video.views.FabImageView;
import com.talrivel.video.views.ToolbarTitle;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

import java.util.HashMap;
import java.util.Map;

public final class HighlightsActivity_
        extends HighlightsActivity
        implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Extra keys; they match the literal strings used by readExtras and the builder setters.
     */
    public static final String FRAME_RATIO = "frameRatio";
    public static final String MEDIA_FILE_ID = "mediaFileId";

    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    /**
     * Beans keyed by class; a second put for the same class replaces the first.
     */
    private final Map < Class <?> , Object > holders = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in and the extras are read before super.onCreate, so mediaFileId
        // and frameRatio already hold their intent values when the layout is set and the views are
        // bound.
        OnViewChangedNotifier previousHolder = OnViewChangedNotifier.replaceNotifier(
                injectionHelper);
        initFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHolder);
    }

    private void initFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    /**
     * Fields are only overwritten when their key is present; otherwise the defaults -1 and 1
     * remain.
     */
    private void readExtras() {
        Bundle args = getIntent().getExtras();
        if (args != null) {
            if (args.containsKey("mediaFileId")) {
                mediaFileId = args.getInt("mediaFileId");
            }
            if (args.containsKey("frameRatio")) {
                frameRatio = args.getFloat("frameRatio");
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies after the layout is inflated, so the lookups in onViewChanged can find the
        // views.
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras for a new intent; the views are not rebound.
        readExtras();
    }

    @Override
    public
    <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong type fails with ClassCastException where
        // the result is assigned.
        return (T) findViewById(id);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T component) {
        holders.put(clazz, component);
    }

    @Override
    public
    <T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never put.
        return (T) holders.get(clazz);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Views absent from the layout come back null; each click listener below is attached only
        // when its view is non-null.
        toolbarTitle = (ToolbarTitle) finder.internalFindViewById(R.id.toolbar_title);
        playButton = (ImageView) finder.internalFindViewById(R.id.play_btn);
        replayButton = (ImageView) finder.internalFindViewById(R.id.replay_btn);
        playingIndicator = finder.internalFindViewById(R.id.play_view);
        loadingView = finder.internalFindViewById(R.id.loading_view);
        controlsContainer = (RelativeLayout) finder.internalFindViewById(R.id.controls_container);
        seekBar = (SeekBar) finder.internalFindViewById(R.id.seek_bar);
        currentTimeText = (TextView) finder.internalFindViewById(R.id.current_time);
        durationText = (TextView) finder.internalFindViewById(R.id.duration_time);
        placeholderView = finder.internalFindViewById(R.id.placeholder);
        videoFrame = (FrameLayout) finder.internalFindViewById(R.id.video_frame);
        playerContainer = (FrameLayout) finder.internalFindViewById(R.id.player_container);
        timeline = (RecyclerView) finder.internalFindViewById(R.id.timeline);
        backButton = (FabImageView) finder.internalFindViewById(R.id.back_btn);
        fab = (FloatingActionButton) finder.internalFindViewById(R.id.fab);
        View view_play_btn = finder.internalFindViewById(R.id.play);
        View view_controls = finder.internalFindViewById(R.id.controls);
        View view_touch_shield = finder.internalFindViewById(R.id.touch_shield);
        // Five different views (the play button, play, controls, loading view and touch shield)
        // all route to onControlClick.
        if (playButton != null) {
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HighlightsActivity_.this.onControlClick();
                }
            });
        }
        if (view_play_btn != null) {
            view_play_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HighlightsActivity_.this.onControlClick();
                }
            });
        }
        if (view_controls != null) {
            view_controls.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HighlightsActivity_.this.onControlClick();
                }
            });
        }
        if (loadingView != null) {
            loadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HighlightsActivity_.this.onControlClick();
                }
            });
        }
        if (view_touch_shield != null) {
            view_touch_shield.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HighlightsActivity_.this.onControlClick();
                }
            });
        }
        if ((backButton) != null) {
            (backButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HighlightsActivity_.this.onBackClicked();
                }
            });
        }
        if ((fab) != null) {
            (fab).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HighlightsActivity_.this.onFabClicked();
                }
            });
        }
        // Runs only after every view field above has been assigned.
        setupViews();
    }

    public static HighlightsActivity_.IntentBuilder builderForSupportFragment(androidx.fragment.app.Fragment fragment) {
        return new HighlightsActivity_.IntentBuilder(fragment);
    }

    public static HighlightsActivity_.IntentBuilder builderForFragment(Fragment fragment) {
        return new HighlightsActivity_.IntentBuilder(fragment);
    }

    public static HighlightsActivity_.IntentBuilder builderForContext(Context context) {
        return new HighlightsActivity_.IntentBuilder(context);
    }

    public static class IntentBuilder
            extends ActivityIntentBuilder<HighlightsActivity_.IntentBuilder> {
        private androidx.fragment.app.Fragment supportFragment;

        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, HighlightsActivity_.class);
        }

        /**
         * Starting through a fragment sends the activity result back to that fragment rather than
         * to its host activity.
         */
        public IntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), HighlightsActivity_.class);
            this.supportFragment = fragment;
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), HighlightsActivity_.class);
            this.fragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The support fragment wins over the framework fragment, which wins over the context;
            // the support fragment call passes no options bundle. A context that is not an
            // Activity can only use startActivity, so no result comes back.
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

        public HighlightsActivity_.IntentBuilder setFrameRatio(float frameRatio) {
            return super.extra("frameRatio", frameRatio);
        }

        public HighlightsActivity_.IntentBuilder setMediaFileId(int mediaFileId) {
            return super.extra("mediaFileId", mediaFileId);
        }
    }
}
