/*
 * Concrete subclass used to launch the format screen; it wires AndroidAnnotations view binding
 * onto SetVideoFormatActivity. onCreate installs its own view-change notifier while the base
 * onCreate runs, then sets the layout. Every setContentView variant notifies that notifier, which
 * leads to onViewChanged: it looks up the four views by id and calls initViews. The nested Builder
 * creates the launch intent and starts it from a support fragment, a framework fragment, an
 * activity or a plain context.
 */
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

@android.annotation.SuppressLint("Registered")
public final class SetVideoFormatActivity_ extends SetVideoFormatActivity implements org.androidannotations.api.bean.BeanHolder, org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {
    /**
     * Notifies this activity once a content view is set, which leads to onViewChanged.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier viewBinder = new org.androidannotations.api.view.OnViewChangedNotifier();

    /**
     * Components stored by class; putBean replaces any earlier entry for the same class.
     */
    private final Map<Class<?>, Object> components = new HashMap<>();

    public static SetVideoFormatActivity_.Builder builderForContext(Context context) {
        return new SetVideoFormatActivity_.Builder(context);
    }

    @Override
    public <T> void putBean(Class<T> componentClazz, T component) {
        components.put(componentClazz, component);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        // A view id missing from the layout leaves its field null, and initViews then fails on
        // first use, as with toolbar.setSubtitle.
        toolbar = (Toolbar) finder.internalFindViewById(R.id.toolbar);
        previewContainer = (FrameLayout) finder.internalFindViewById(R.id.preview_container);
        thumbnailView = (ImageView) finder.internalFindViewById(R.id.image);
        effectsList = (EffectsListView) finder.internalFindViewById(R.id.effects_list_view);
        // initViews runs only here, after all four fields are bound, so it needs a content view to
        // have been set.
        initViews();
    }

    private void injectDependencies(Bundle savedInstanceState) {
        // Registers this activity on whichever notifier is current, which onCreate has just made
        // viewBinder.
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static SetVideoFormatActivity_.Builder builderForFragment(android.app.Fragment fragment) {
        return new SetVideoFormatActivity_.Builder(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier around super.onCreate so listener registration during
        // it goes to viewBinder, then restores the previous notifier for other screens.
        org.androidannotations.api.view.OnViewChangedNotifier previousInjectionHelper = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewBinder);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousInjectionHelper);
        // The layout is set after the notifier is restored. This still reaches onViewChanged
        // because setContentView notifies viewBinder directly.
        setContentView(2131558443);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast; returns null when nothing was stored for clazz.
        return (T) components.get(clazz);
    }

    public static SetVideoFormatActivity_.Builder builderForSupportFragment(Fragment fragment) {
        return new SetVideoFormatActivity_.Builder(fragment);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewBinder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewBinder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewBinder.notifyViewChanged(this);
    }

    public static class Builder extends org.androidannotations.api.builder.ActivityIntentBuilder<SetVideoFormatActivity_.Builder> {
        private Fragment supportFragment;

        private android.app.Fragment appFragment;

        public Builder(Context context) {
            super(context, SetVideoFormatActivity_.class);
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, then framework fragment, then an Activity context.
            // Any other context starts without a request code, so no result comes back. The
            // support fragment path does not pass lastOptions.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (appFragment != null) {
                appFragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

        public Builder(Fragment fragment) {
            // The intent context is the fragment's activity, so the fragment should be attached
            // when the builder is created.
            super(fragment.getActivity(), SetVideoFormatActivity_.class);
            supportFragment = fragment;
        }

        public Builder(android.app.Fragment fragment) {
            super(fragment.getActivity(), SetVideoFormatActivity_.class);
            appFragment = fragment;
        }
    }
}
