/*
 * Subclass of BaseSegmentPreviewActivity that wires views and components into it through
 * AndroidAnnotations. onCreate installs this activity's own view-change notifier and registers the
 * activity on it. Each setContentView call then notifies it, and onViewChanged looks up the views,
 * stores them in the inherited fields and calls initViews. A class-keyed map holds components
 * stored and fetched through the BeanHolder methods, and the nested IntentBuilder creates intents
 * that start this class from a context, a platform fragment or a support fragment.
 */
package com.talrivel.video.activities.previewsegment;

import org.androidannotations.api.view.OnViewChangedListener;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.talrivel.video.views.logo.ShadowAniLogoView;

import java.util.HashMap;
import java.util.Map;

@android.annotation.SuppressLint("Registered")
public final class BaseSegmentPreviewActivity_ extends BaseSegmentPreviewActivity
    implements org.androidannotations.api.bean.BeanHolder, org.androidannotations.api.view.HasViews, OnViewChangedListener
{

    /**
     * Each instance owns its notifier, so view-change callbacks go only to listeners registered on
     * this activity's notifier.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier annotationInjector = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * One component per class key; a second putBean for the same type replaces the first.
     */
    private final Map<Class<?>, Object> components = new HashMap<Class<?>, Object>();

    @Override
    public <T> void putBean(Class<T> componentType, T component) {
        components.put(componentType, component);
    }

    @Override
    public <T> T getBean(Class<T> componentType) {
        // The unchecked cast holds because putBean is the only writer and pairs each Class<T>
        // key with a T. Returns null when nothing was registered for the type.
        return (T) components.get(componentType);
    }

    /**
     * Lets onViewChanged search through the HasViews interface; lookups resolve against this
     * activity's content, and findViewById returns null for an id not present in the current
     * layout.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }


    /**
     * savedInstanceState is not read; the only step is registering this activity as the listener
     * served by onViewChanged.
     */
    private void inject(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static IntentBuilder intentBuilder(Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    public static IntentBuilder intentBuilder(Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder intentBuilder(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder(supportFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes annotationInjector the current notifier while inject runs, so the
        // registration lands on it; restoring previousInjector afterwards leaves the shared
        // notifier as it was before this call.
        org.androidannotations.api.view.OnViewChangedNotifier previousInjector = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(annotationInjector);
        // Registration comes before super.onCreate so that a setContentView made during it already
        // reaches onViewChanged.
        inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after the layout is set so the lookups in onViewChanged see the new views; each
        // overload does this, so every call reassigns the fields and runs initViews again.
        annotationInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationInjector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        // Each field receives the view found under its id, cast to the field's type; a view of
        // another class throws ClassCastException, and a missing view leaves the field null.
        this.toolbar = ((Toolbar)finder.internalFindViewById(2131362432));
        this.ratioView = finder.internalFindViewById(2131362170);
        this.contentLayout = ((RelativeLayout)finder.internalFindViewById(2131362276));
        this.progressBar = ((ProgressBar)finder.internalFindViewById(2131362268));
        this.durationText = ((TextView)finder.internalFindViewById(2131362277));
        this.positionText = ((TextView)finder.internalFindViewById(2131362272));
        this.playButton = ((ImageView)finder.internalFindViewById(2131361853));
        this.playingOverlay = finder.internalFindViewById(2131362460);
        this.previewFrame = ((FrameLayout)finder.internalFindViewById(2131362267));
        this.playerContainer = ((FrameLayout)finder.internalFindViewById(2131362262));
        this.logoView = ((ShadowAniLogoView)finder.internalFindViewById(2131361883));
        // Called last so that initViews sees all eleven fields assigned.
        initViews();
    }

    public static class IntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment supportFragment_;

        public IntentBuilder(Context context) {
            super(context, BaseSegmentPreviewActivity_.class);
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, then platform fragment, then an Activity context,
            // and otherwise a plain startActivity that carries no request code, so no result
            // returns to the caller in that last case.
            if (supportFragment_!= null) {
                supportFragment_.startActivityForResult(intent, requestCode);
            } else
            if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else
            if (context instanceof Activity) {
                androidx.core.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

        public IntentBuilder(android.app.Fragment fragment) {
            // The fragment's activity becomes the builder's context, while the fragment itself is
            // kept so startForResult launches through it and the result is delivered to that
            // fragment.
            super(fragment.getActivity(), BaseSegmentPreviewActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), BaseSegmentPreviewActivity_.class);
            supportFragment_ = fragment;
        }

    }

}
