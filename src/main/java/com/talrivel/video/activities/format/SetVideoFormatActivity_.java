package com.talrivel.video.activities.format;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.talrivel.video.R;
import com.talrivel.video.views.effects.EffectsListView;

import java.util.HashMap;
import java.util.Map;

@lint.Registration("Registered")
public final class SetVideoFormatActivity_ extends SetVideoFormatActivity implements components.ComponentHolder, viewbinding.ViewFinder, viewbinding.ViewBinder {
    private final viewbinding.InjectionHelper viewBinder = new viewbinding.InjectionHelper();

    /**
     * Holds one component per class; registering the same class again replaces the earlier one.
     */
    private final Map<Class<?>, Object> components = new HashMap<>();

    public static SetVideoFormatActivity_.Builder builderForContext(Context context) {
        return new SetVideoFormatActivity_.Builder(context);
    }

    @Override
    public <T> void registerComponent(Class<T> componentClazz, T component) {
        components.put(componentClazz, component);
    }

    @Override
    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    /**
     * All four views are assigned before initViews runs, which is why initViews can use them
     * without null checks.
     */
    @Override
    public void bindViews(viewbinding.ViewFinder finder) {
        toolbar = (Toolbar) finder.findView(R.id.toolbar);
        previewContainer = (FrameLayout) finder.findView(R.id.preview_container);
        thumbnailView = (ImageView) finder.findView(R.id.image);
        effectsList = (EffectsListView) finder.findView(R.id.effects_list);
        initViews();
    }

    private void injectDependencies(Bundle savedInstanceState) {
        viewbinding.InjectionHelper.inject(this);
    }

    public static SetVideoFormatActivity_.Builder builderForFragment(android.app.Fragment fragment) {
        return new SetVideoFormatActivity_.Builder(fragment);
    }

    /**
     * This activity's binder is swapped in only around super.onCreate and the previous one is
     * restored afterwards. setContentView then binds the views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        viewbinding.InjectionHelper previousInjectionHelper = viewbinding.InjectionHelper.swap(viewBinder);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        viewbinding.InjectionHelper.swap(previousInjectionHelper);
        setContentView(2131558443);
    }

    @Override
    public <T> T getComponent(Class<T> clazz) {
        // Unchecked cast; returns null for a class that was never registered.
        return (T) components.get(clazz);
    }

    public static SetVideoFormatActivity_.Builder builderForSupportFragment(Fragment fragment) {
        return new SetVideoFormatActivity_.Builder(fragment);
    }

    /**
     * Every setContentView overload binds after the layout is set, so the view fields are filled
     * whichever overload is used.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewBinder.bindTo(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewBinder.bindTo(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewBinder.bindTo(this);
    }

    public static class Builder extends org.androidannotations.api.builder.a_2<SetVideoFormatActivity_.Builder> {
        private Fragment supportFragment;

        private android.app.Fragment appFragment;

        public Builder(Context context) {
            super(context, SetVideoFormatActivity_.class);
        }

        /**
         * The launcher is chosen in this order: support fragment, platform fragment, then
         * activity. A non-activity context falls back to startActivity, which takes no request
         * code, so no result comes back.
         */
        @Override
        public org.androidannotations.api.builder.f_2 a(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(b, requestCode);
            } else if (appFragment != null) {
                appFragment.startActivityForResult(b, requestCode, c);
            } else if (a instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) a), b, requestCode, c);
            } else {
                a.startActivity(b, c);
            }
            return new org.androidannotations.api.builder.f_2(a);
        }

        public Builder(Fragment fragment) {
            super(fragment.p(), SetVideoFormatActivity_.class);
            supportFragment = fragment;
        }

        public Builder(android.app.Fragment fragment) {
            super(fragment.getActivity(), SetVideoFormatActivity_.class);
            appFragment = fragment;
        }
    }
}
