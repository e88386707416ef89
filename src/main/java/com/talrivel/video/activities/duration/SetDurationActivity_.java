/*
 * Subclass that finds the duration screen's toolbar, thumb image, time and label texts and seek
 * bar by id, then runs setupViews. onCreate installs its own notifier and registers itself before
 * calling the parent onCreate. The parent's setContentView call therefore happens while that
 * notifier is current. Each setContentView overload fires it, which triggers onViewChanged. The
 * nested Builder builds the intent for this class and starts it from a context, a platform
 * fragment or an AndroidX fragment.
 */
package com.talrivel.video.activities.duration;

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

import androidx.core.app.ActivityCompat;

import android.annotation.SuppressLint;

import com.talrivel.video.R;

import org.androidannotations.api.builder.PostActivityStarter;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("Registered")
public final class SetDurationActivity_ extends  SetDurationActivity implements BeanHolder, HasViews, OnViewChangedListener {
    /**
     * Fired by every setContentView overload, so views are rebound and setupViews runs again after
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
     * that moment, which onCreate has set to hookRegistry.
     */
    private void injectExtras(Bundle bundle) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static SetDurationActivity_.Builder builderFromContext(Context context) {
        return new SetDurationActivity_.Builder(context);
    }

    public static SetDurationActivity_.Builder builderFromFragment(Fragment fragment) {
        return new SetDurationActivity_.Builder(fragment);
    }

    public static SetDurationActivity_.Builder builderFromSupportFragment(androidx.fragment.app.Fragment fragment) {
        return new SetDurationActivity_.Builder(fragment);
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
        // setupViews uses all five fields; a missing id leaves a field null and setupViews throws
        // on first use.
        this.toolbar = ((androidx.appcompat.widget.Toolbar) viewFinder.internalFindViewById(R.id.toolbar));
        this.thumbImage = ((android.widget.ImageView) viewFinder.internalFindViewById(R.id.thumb_image));
        this.timeText = ((android.widget.TextView) viewFinder.internalFindViewById(R.id.time_text));
        this.labelText = ((android.widget.TextView) viewFinder.internalFindViewById(R.id.label_text));
        this.seekBar = ((com.talrivel.video.views.BubbleSeekBar) viewFinder.internalFindViewById(R.id.duration_seekbar));
        setupViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent onCreate calls setContentView, which reaches onViewChanged through
        // hookRegistry; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousInjectionHelper = OnViewChangedNotifier.replaceNotifier(hookRegistry);
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjectionHelper);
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
        extends org.androidannotations.api.builder.ActivityIntentBuilder<SetDurationActivity_.Builder>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public Builder(Context context) {
            super(context, SetDurationActivity_.class);
        }

        public Builder(Fragment fragment) {
            // getActivity() is read at construction, so the fragment must be attached, or the
            // context is null.
            super(fragment.getActivity(), SetDurationActivity_.class);
            this.fragment = fragment;
        }

        public Builder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SetDurationActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Chooses the launcher by source: AndroidX fragment first, then platform fragment,
            // then an Activity context through ActivityCompat.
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
