/*
 * Subclass of LaunchActivity that fills the logoView field and can build intents for itself.
 * onCreate installs its own view-change notifier, registers itself on it and then runs the base
 * onCreate. The base onCreate calls setContentView, and each setContentView override notifies that
 * helper, which calls onViewChanged to look up the logo view by id. A class-keyed map holds beans,
 * and LaunchIntentBuilder starts this activity from a context, a platform fragment or a support
 * fragment.
 */
package com.talrivel.video.activities.launch;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.talrivel.video.views.logo.AniLogoView;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;

import java.util.HashMap;
import java.util.Map;

public final class LaunchActivity_
        extends LaunchActivity implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Beans are keyed by class, so putting the same class twice keeps only the last value.
     */
    private final Map<Class<?>, Object> components = new HashMap<Class<?>, Object>();
    private final OnViewChangedNotifier callbackHelper = new OnViewChangedNotifier();

    private void injectDependencies(final Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T> void putBean(final Class<T> componentClass, final T component) {
        components.put(componentClass, component);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // callbackHelper becomes the current notifier so that the static registration in
        // injectDependencies lands on it. This must come before super.onCreate, because the
        // setContentView call inside it is what triggers onViewChanged and fills logoView.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(callbackHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The previous notifier is put back so that later static registrations do not reach this
        // activity's helper.
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(final Class<T> componentClass) {
        // Returns null for a class never put. The cast matches because putBean stores each
        // value under its own type.
        return (T)components.get(componentClass);
    }

    @Override
    public <T extends View> T internalFindViewById(final int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(final HasViews view) {
        // This runs after each setContentView. If the layout has no view with this id, logoView
        // becomes null.
        logoView = (AniLogoView)view.internalFindViewById(2131361884);
    }

    public static LaunchActivity_.LaunchIntentBuilder intentForContext(final Context context) {
        return new LaunchActivity_.LaunchIntentBuilder(context);
    }

    public static LaunchActivity_.LaunchIntentBuilder intentForFragment(
            final android.app.Fragment fragment) {
        return new LaunchActivity_.LaunchIntentBuilder(fragment);
    }

    public static LaunchActivity_.LaunchIntentBuilder intentForSupportFragment(final androidx.fragment.app.Fragment fragment) {
        return new LaunchActivity_.LaunchIntentBuilder(fragment);
    }

    @Override
    public void setContentView(final int layoutResId) {
        super.setContentView(layoutResId);
        // Every setContentView variant notifies the helper, so logoView is bound again whenever
        // the content changes.
        callbackHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(final View view, final ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        callbackHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(final View view) {
        super.setContentView(view);
        callbackHelper.notifyViewChanged(this);
    }

    /**
     * Builds the intent for LaunchActivity_. The constructor used decides which object starts it
     * in startForResult.
     */
    public static class LaunchIntentBuilder
            extends ActivityIntentBuilder<LaunchIntentBuilder> {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public LaunchIntentBuilder(final Context context) {
            super(context, LaunchActivity_.class);
        }

        public LaunchIntentBuilder(final Fragment fragment) {
            // The fragment's host activity becomes the builder's context.
            super(fragment.getActivity(), LaunchActivity_.class);
            this.fragment = fragment;
        }

        public LaunchIntentBuilder(final androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), LaunchActivity_.class);
            this.supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(final int requestCode) {
            // The support fragment is tried first, then the platform fragment, then the context,
            // and the support path passes no lastOptions. A context that is not an Activity cannot
            // receive a result, so it falls back to a plain startActivity and requestCode is
            // dropped.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }
    }
}
