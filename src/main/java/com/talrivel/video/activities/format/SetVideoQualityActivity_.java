/*
 * Binds the quality screen's views and builds intents for it. onCreate swaps in its own view
 * notifier and registers itself as the listener, then calls super.onCreate. That call reaches
 * setContentView, whose override calls notifyViewChanged. The notifier then calls onViewChanged,
 * which looks up each view by id and runs initViews. After that, onCreate restores the previous
 * notifier, so the swap affects only this activity's creation. IntentBuilder starts the screen
 * from a support fragment, a framework fragment or a context.
 */
package com.talrivel.video.activities.format;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.talrivel.video.R;
import com.talrivel.video.views.effects.EffectsListView;

import java.util.HashMap;
import java.util.Map;

@android.annotation.SuppressLint("Registered")
public final class SetVideoQualityActivity_
    extends SetVideoQualityActivity
    implements org.androidannotations.api.bean.BeanHolder, org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    private final org.androidannotations.api.view.OnViewChangedNotifier viewInjector = new org.androidannotations.api.view.OnViewChangedNotifier();
    /**
     * Objects stored by putBean, keyed by class. getBean returns null for a class never stored.
     */
    private final Map<Class<?>, Object> injectedObjects = new HashMap<Class<?>, Object>();

    @Override
    public <T> void putBean(Class<T> injectionQualifier, T value) {
        injectedObjects.put(injectionQualifier, value);
    }

    @Override
    public <T>T getBean(Class<T> qualifier) {
        return((T) injectedObjects.get(qualifier));
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return((T) findViewById(id));
    }

    @Override
    public void onViewChanged(org.androidannotations.api.view.HasViews finder) {
        toolbar = ((Toolbar) finder.internalFindViewById(R.id.toolbar));
        videoContainer = ((FrameLayout) finder.internalFindViewById(R.id.container));
        thumbnailView = ((ImageView) finder.internalFindViewById(R.id.video_thumbnail));
        effectsList = ((EffectsListView) finder.internalFindViewById(R.id.effects_list_view));
        sizeText = ((TextView) finder.internalFindViewById(R.id.text_file_size));
        progressAnimation = ((LottieAnimationView) finder.internalFindViewById(R.id.animation_view));
        // Runs only after every field above is assigned, because initViews uses toolbar,
        // effectsList, progressAnimation and the other views.
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before injectFields, so the registration there goes to this activity's
        // viewInjector and not the previous notifier.
        org.androidannotations.api.view.OnViewChangedNotifier previousViewBinder = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewInjector);
        injectFields(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier even though the views are already bound, so later
        // registrations elsewhere are not sent to this activity.
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousViewBinder);
    }

    @Override
    public void setContentView(int layoutResId) {
        // Each setContentView overload attaches the injector after the content exists, so internalFindViewById
        // can resolve the ids.
        super.setContentView(layoutResId);
        viewInjector.notifyViewChanged(this);
    }

    private void injectFields(Bundle savedInstanceState) {
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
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

    public static SetVideoQualityActivity_.IntentBuilder builderForFragment(Fragment fragment) {
        return new SetVideoQualityActivity_.IntentBuilder(fragment);
    }

    public static SetVideoQualityActivity_.IntentBuilder builderForContext(Context context) {
        return new SetVideoQualityActivity_.IntentBuilder(context);
    }

    public static SetVideoQualityActivity_.IntentBuilder builderForSupportFragment(androidx.fragment.app.Fragment fragment) {
        return new SetVideoQualityActivity_.IntentBuilder(fragment);
    }

    public static class IntentBuilder
        extends org.androidannotations.api.builder.ActivityIntentBuilder<SetVideoQualityActivity_.IntentBuilder>
    {

        private androidx.fragment.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, SetVideoQualityActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), SetVideoQualityActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), SetVideoQualityActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // The launcher is chosen in this order: support fragment, then framework fragment,
            // then an Activity context. The result returns to whichever object started it.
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
                        // A context that is not an Activity cannot receive a result, so the
                        // request code is dropped and a plain start is made.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

    }

}
