/*
 * Extends VideoPreviewActivity with view binding driven by the AndroidAnnotations notifier.
 * onCreate makes this instance's OnViewChangedNotifier current, registers the activity on it, runs
 * the parent onCreate and then restores the earlier notifier. Every setContentView overload then
 * calls notifyViewChanged, which reaches onViewChanged. That method looks up views by id into the
 * parent's fields, attaches click listeners to the views it finds, and finally calls setupViews
 * and initializeShareUi. A class-keyed map serves putBean and getBean, and the nested
 * IntentBuilder launches this activity from a context, a framework fragment or a support fragment.
 */
package com.talrivel.video.activities.previewvideo.result;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.talrivel.video.views.FabImageView;
import com.talrivel.video.views.ShareButtonView;
import com.talrivel.video.views.ToolbarTitle;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;

/**
 * Subclass of {@link VideoPreviewActivity} that binds its views and click handlers
 * and offers builders for the intent that starts it.
 */
public final class VideoPreviewActivity_ extends VideoPreviewActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * One notifier per activity instance. registerOnViewChangedListener adds to whichever notifier
     * is current, which is why onCreate installs this one before registering.
     */
    private final OnViewChangedNotifier annotationHelper;
    /**
     * Keyed by class, so each type holds at most one component and a later putBean for the same
     * class replaces the earlier one.
     */
    private final Map<Class<?>, Object> objectMap;

    public VideoPreviewActivity_() {
        annotationHelper = new OnViewChangedNotifier();
        objectMap = new HashMap<>();
    }

    /**
     * The bundle is not read. This only passes the activity to OnViewChangedNotifier.register, before
     * super.onCreate and while this activity's helper is current.
     */
    private void injectExtras(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * The three factories differ only in which IntentBuilder constructor they use, and that choice
     * fixes which launch path startForResult takes.
     */
    public static IntentBuilder intentFromFragment(Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    public static IntentBuilder intentFromContext(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder intentFromSupportFragment(androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    @Override
    public <T> void putBean(Class<T> componentType, T component) {
        // The value is stored under Class<T>, which is what lets getBean cast back to T.
        objectMap.put(componentType, component);
    }

    /**
     * Lets this activity act as the HasViews source that notifyViewChanged hands to onViewChanged.
     */
    @Override
    public <T extends View> T internalFindViewById(int i10) {
        return findViewById(i10);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        // Any HasViews may be passed in, so every lookup here can return null. Listeners are
        // attached only to views that were found.
        toolbarTitle = (ToolbarTitle) viewFinder.internalFindViewById(2131362432);
        playButton = (ImageView) viewFinder.internalFindViewById(2131361853);
        replayButton = (ImageView) viewFinder.internalFindViewById(2131361854);
        playingIndicator = viewFinder.internalFindViewById(2131362460);
        loadingView = viewFinder.internalFindViewById(2131362170);
        controlsContainer = (RelativeLayout) viewFinder.internalFindViewById(2131362276);
        seekBar = (SeekBar) viewFinder.internalFindViewById(2131362268);
        currentTimeText = (TextView) viewFinder.internalFindViewById(2131362277);
        durationText = (TextView) viewFinder.internalFindViewById(2131362272);
        placeholderView = viewFinder.internalFindViewById(2131361852);
        videoFrame = (FrameLayout) viewFinder.internalFindViewById(2131362267);
        playerContainer = (FrameLayout) viewFinder.internalFindViewById(2131362262);
        titleView = (TextView) viewFinder.internalFindViewById(2131362411);
        firstShareButton = (ShareButtonView) viewFinder.internalFindViewById(2131361925);
        secondShareButton = (ShareButtonView) viewFinder.internalFindViewById(2131361926);
        thirdShareButton = (ShareButtonView) viewFinder.internalFindViewById(2131361927);
        fab = (FabImageView) viewFinder.internalFindViewById(2131361922);
        // These seven views matter only for their click listeners, so they stay in locals instead
        // of fields.
        View foundView = viewFinder.internalFindViewById(2131362423);
        View foundView2 = viewFinder.internalFindViewById(2131362263);
        View foundView3 = viewFinder.internalFindViewById(2131362018);
        View foundView4 = viewFinder.internalFindViewById(2131362435);
        View foundView5 = viewFinder.internalFindViewById(2131361932);
        View foundView6 = viewFinder.internalFindViewById(2131361929);
        View foundView7 = viewFinder.internalFindViewById(2131361851);
        // Five views route to onControlClick: the play button, the loading view and three views
        // kept only as locals. replayButton is assigned above but gets no listener in this method.
        View view = playButton;
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    VideoPreviewActivity_.this.onControlClick();
                }
            });
        }
        if (foundView != null) {
            foundView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    VideoPreviewActivity_.this.onControlClick();
                }
            });
        }
        if (foundView2 != null) {
            foundView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    VideoPreviewActivity_.this.onControlClick();
                }
            });
        }
        View view2 = loadingView;
        if (view2 != null) {
            view2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view3) {
                    VideoPreviewActivity_.this.onControlClick();
                }
            });
        }
        if (foundView3 != null) {
            foundView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view3) {
                    VideoPreviewActivity_.this.onControlClick();
                }
            });
        }
        if (foundView4 != null) {
            foundView4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view3) {
                    VideoPreviewActivity_.this.onRefresh();
                }
            });
        }
        if (foundView5 != null) {
            foundView5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view3) {
                    VideoPreviewActivity_.this.prepareSaveShare();
                }
            });
        }
        // All three share buttons use one handler and pass back the clicked view cast to
        // ShareButtonView, so the handler receives the specific button that was pressed.
        View view3 = firstShareButton;
        if (view3 != null) {
            view3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view4) {
                    VideoPreviewActivity_.this.onShareButtonClick((ShareButtonView) view4);
                }
            });
        }
        View view4 = secondShareButton;
        if (view4 != null) {
            view4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view5) {
                    VideoPreviewActivity_.this.onShareButtonClick((ShareButtonView) view5);
                }
            });
        }
        View view5 = thirdShareButton;
        if (view5 != null) {
            view5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view6) {
                    VideoPreviewActivity_.this.onShareButtonClick((ShareButtonView) view6);
                }
            });
        }
        if (foundView6 != null) {
            foundView6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view6) {
                    VideoPreviewActivity_.this.onSecondClick();
                }
            });
        }
        View view6 = placeholderView;
        if (view6 != null) {
            view6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view7) {
                    VideoPreviewActivity_.this.onEmptyClick();
                }
            });
        }
        if (foundView7 != null) {
            foundView7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view7) {
                    VideoPreviewActivity_.this.onFirstClick();
                }
            });
        }
        View view7 = fab;
        if (view7 != null) {
            view7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view8) {
                    VideoPreviewActivity_.this.onBackClick();
                }
            });
        }
        // These run only after every field and listener is set. Each later setContentView call
        // notifies again, so they run again then too.
        setupViews();
        initializeShareUi();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // replaceNotifier returns the notifier that was current before. It is kept so it can be
        // put back once the parent onCreate has finished.
        OnViewChangedNotifier annotationHelper2 = OnViewChangedNotifier.replaceNotifier(this.annotationHelper);
        injectExtras(bundle);
        // Any setContentView call made inside the parent onCreate notifies annotationHelper, which
        // already holds this activity as a listener.
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(annotationHelper2);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only this single menu id is handled here. Every other item falls through to the
        // superclass, and its return value is passed on.
        if (menuItem.getItemId() == 2131362212) {
            onPrepareShare();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Each setContentView overload notifies only after the parent has installed the content, so
     * the lookups in onViewChanged find the new views.
     */
    @Override
    public void setContentView(int i10) {
        super.setContentView(i10);
        this.annotationHelper.notifyViewChanged(this);
    }

    @Override
    public <T> T getBean(Class<T> componentType) {
        // Returns null when nothing was put for that class. The unchecked cast relies on putBean
        // having stored the value under its own Class<T>.
        return (T) this.objectMap.get(componentType);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        super.setContentView(view, layoutParams);
        this.annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.annotationHelper.notifyViewChanged(this);
    }

    /**
     * Each constructor sets at most one of the two fragment fields. The constructor used decides
     * which launch path startForResult takes.
     */
    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context, VideoPreviewActivity_.class);
        }

        /**
         * The launch order is support fragment, then framework fragment, then an Activity context,
         * and otherwise a plain startActivity that does not use the request code. The
         * support-fragment path does not pass lastOptions.
         */
        @Override
        public PostActivityStarter startForResult(int i10) {
            androidx.fragment.app.Fragment fragment2 = this.supportFragment;
            if (fragment2 != null) {
                fragment2.startActivityForResult(this.intent, i10);
            } else {
                Fragment fragment3 = this.fragment;
                if (fragment3 != null) {
                    fragment3.startActivityForResult(this.intent, i10, this.lastOptions);
                } else {
                    Context context = this.context;
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult((Activity) context, this.intent, i10, this.lastOptions);
                    } else {
                        context.startActivity(this.intent, this.lastOptions);
                    }
                }
            }
            // In every branch, including the fragment ones, the PostActivityStarter is built on
            // the context passed to the parent builder.
            return new PostActivityStarter(this.context);
        }

        public IntentBuilder(Fragment fragment2) {
            // getActivity() is read at construction, so the fragment should already be attached
            // when the builder is created.
            super(fragment2.getActivity(), VideoPreviewActivity_.class);
            this.fragment = fragment2;
        }

        public IntentBuilder(androidx.fragment.app.Fragment fragment2) {
            super(fragment2.getActivity(), VideoPreviewActivity_.class);
            this.supportFragment = fragment2;
        }
    }
}
