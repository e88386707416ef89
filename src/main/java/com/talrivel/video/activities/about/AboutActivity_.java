/*
 * Subclass that wires up the About screen. It finds the toolbar and version text by id, then calls
 * initViews. In onCreate it installs its own OnViewChangedNotifier and registers itself with it.
 * It then runs the parent onCreate, restores the previous notifier and sets the layout. Each
 * setContentView overload fires that notifier, which calls onViewChanged. A nested Builder creates
 * the intent for this class and starts it from a context, a platform fragment or an AndroidX
 * fragment.
 */
package com.talrivel.video.activities.about;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;

import org.androidannotations.api.bean.BeanHolder;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import android.annotation.SuppressLint;

import com.talrivel.video.R;

import org.androidannotations.api.builder.PostActivityStarter;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("Registered")
public final class AboutActivity_ extends  AboutActivity implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Per-instance notifier that every setContentView overload fires, so views are rebound after
     * each content change.
     */
    private final OnViewChangedNotifier hookRegistry = new OnViewChangedNotifier();
    /**
     * BeanHolder storage keyed by class; putting the same class twice keeps only the last
     * component.
     */
    private final Map<Class<?>, Object> componentMap = new HashMap<>();

    
    /**
     * Reads nothing from the bundle; it only registers this activity with the notifier current at
     * that moment, which onCreate has already set to hookRegistry.
     */
    private void injectExtras(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static AboutActivity_.Builder builderFromContext(Context context) {
        return new AboutActivity_.Builder(context);
    }

    public static AboutActivity_.Builder builderFromFragment(Fragment fragment) {
        return new AboutActivity_.Builder(fragment);
    }

    public static AboutActivity_.Builder builderFromSupportFragment(androidx.fragment.app.Fragment fragment) {
        return new AboutActivity_.Builder(fragment);
    }

    @Override
    public <T> void putBean(Class<T> klass, T component) {
        componentMap.put(klass, component);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        // The casts expect a Toolbar and a TextView under these ids; a missing id leaves the field
        // null, and showVersion then throws.
        this.toolbar = ((androidx.appcompat.widget.Toolbar) viewFinder.internalFindViewById(R.id.toolbar));
        this.versionText = ((TextView) viewFinder.internalFindViewById(R.id.about_version_text));
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps the static current notifier so the registration in injectExtras lands on
        // hookRegistry, then puts the previous one back.
        OnViewChangedNotifier previousInjectionHelper = OnViewChangedNotifier.replaceNotifier(hookRegistry);
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjectionHelper);
        // Called after the notifier is restored; it still reaches onViewChanged because the
        // override fires hookRegistry directly.
        setContentView(2131558429);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        hookRegistry.notifyViewChanged(this);
    }

    @Override
    public <T> T getBean(Class<T> klass) {
        // Unchecked cast; a class never put gives null.
        return ((T) componentMap.get(klass));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        hookRegistry.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        hookRegistry.notifyViewChanged(this);
    }

    public static class Builder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<Builder>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public Builder(Context context) {
            super(context, AboutActivity_.class);
        }

        public Builder(Fragment fragment) {
            // getActivity() is read at construction, so the fragment must be attached, or the
            // context is null.
            super(fragment.getActivity(), AboutActivity_.class);
            this.fragment = fragment;
        }

        public Builder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), AboutActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses the launcher by source: AndroidX fragment first, then platform fragment,
            // then an Activity context.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
