package com.talrivel.video.activities.previewsegment;

import injection.ViewBinder;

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

@annotations.LintSuppress("Registered")
public final class BaseSegmentPreviewActivity_ extends BaseSegmentPreviewActivity
    implements registry.ComponentHolder, injection.ViewFinder, ViewBinder
{

    /**
     * Owned by this activity; it is the current injector only while onCreate runs, and the
     * previous one is put back afterwards.
     */
    private final injection.InjectionHelper annotationInjector = new injection.InjectionHelper();
    /**
     * One component per class key; a second putComponent for the same type replaces the first.
     */
    private final Map<Class<?>, Object> components = new HashMap<Class<?>, Object>();

    @Override
    public <T> void putComponent(Class<T> componentType, T component) {
        components.put(componentType, component);
    }

    @Override
    public <T> T getComponent(Class<T> componentType) {
        // The unchecked cast holds because putComponent is the only writer and pairs each Class<T>
        // key with a T. Returns null when nothing was registered for the type.
        return (T) components.get(componentType);
    }

    @Override
    public <T extends View> T findView(int id) {
        return findViewById(id);
    }


    private void inject(Bundle savedInstanceState) {
        injection.InjectionHelper.inject(this);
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
        // Make this activity's injector current for injection and super.onCreate, so lookups
        // during creation resolve against it rather than another activity's.
        injection.InjectionHelper previousInjector = injection.InjectionHelper.setCurrent(annotationInjector);
        // Inject before super.onCreate so injected fields are already set when the base class's
        // creation code runs.
        inject(savedInstanceState);
        super.onCreate(savedInstanceState);
        injection.InjectionHelper.setCurrent(previousInjector);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Views can only be bound once a layout is set. Every setContentView overload rebinds, so
        // replacing the content refreshes all view fields.
        super.setContentView(layoutResID);
        annotationInjector.injectViews(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationInjector.injectViews(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationInjector.injectViews(this);
    }

    @Override
    public void bindViews(injection.ViewFinder finder) {
        // A layout lacking one of these ids leaves that field null. A view of a different class
        // makes the cast throw ClassCastException.
        this.toolbar = ((Toolbar)finder.findView(2131362432));
        this.contentView = finder.findView(2131362170);
        this.progressLayout = ((RelativeLayout)finder.findView(2131362276));
        this.progressBar = ((ProgressBar)finder.findView(2131362268));
        this.progressTitle = ((TextView)finder.findView(2131362277));
        this.progressMessage = ((TextView)finder.findView(2131362272));
        this.iconView = ((ImageView)finder.findView(2131361853));
        this.overlayView = finder.findView(2131362460);
        this.previewFrame = ((FrameLayout)finder.findView(2131362267));
        this.playerFrame = ((FrameLayout)finder.findView(2131362262));
        this.logoView = ((ShadowAniLogoView)finder.findView(2131361883));
        // Runs only after every field above is assigned, so initViews may use any of them.
        initViews();
    }

    /**
     * Launches this activity. The fragment constructors keep the fragment so it, not its host,
     * starts the activity.
     */
    public static class IntentBuilder
        extends org.androidannotations.api.builder.a_2<IntentBuilder>
    {

        private android.app.Fragment fragment_;
        private androidx.fragment.app.Fragment supportFragment_;

        public IntentBuilder(Context context) {
            super(context, BaseSegmentPreviewActivity_.class);
        }

        @Override
        public org.androidannotations.api.builder.f_2 a(int requestCode) {
            // Launch precedence is support fragment, then platform fragment, then an Activity
            // context. A plain Context falls to startActivity, which drops requestCode, so no
            // result is delivered.
            if (supportFragment_!= null) {
                supportFragment_.startActivityForResult(b, requestCode);
            } else
            if (fragment_ != null) {
                fragment_.startActivityForResult(b, requestCode, c);
            } else
            if (a instanceof Activity) {
                androidx.core.app.ActivityCompat.startActivityForResult(((Activity) a), b, requestCode, c);
            } else {
                a.startActivity(b, c);
            }
            return new org.androidannotations.api.builder.f_2(a);
        }

        public IntentBuilder(android.app.Fragment fragment) {
            // The fragment must be attached; getActivity() returns null otherwise.
            super(fragment.getActivity(), BaseSegmentPreviewActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.p(), BaseSegmentPreviewActivity_.class);
            supportFragment_ = fragment;
        }

    }

}
