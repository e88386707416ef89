/*
 * Subclass that wires DownloadFilesActivity to the AndroidAnnotations runtime: it reads the args
 * extra from the intent, binds the view fields and builds launch intents. During onCreate it
 * installs its own notifier, registers itself on it and loads params. After the layout is set,
 * every setContentView variant fires the notifier, whose callback onViewChanged fills the view
 * fields and then calls initViews. So args are read before the views are bound, and initViews runs
 * only once both are in place. A static builder puts the args under PARAMS_KEY and starts the
 * activity from a context or a fragment.
 */
package com.talrivel.video.activities.selected;

import org.androidannotations.api.view.OnViewChangedListener;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.talrivel.video.R;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;
import java.util.Map;

public final class DownloadFilesActivity_
    extends DownloadFilesActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier that holds this activity as its listener once onCreate has registered it.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();
    /**
     * Backs putBean and getBean with one instance per class key; a second put for the same class
     * replaces the first.
     */
    private final Map<Class<?>, Object> injectedObjects = new HashMap<>();
    /**
     * Extra key shared by loadParams and the builder's withArgs.
     */
    public final static String PARAMS_KEY = "params";

    private void injectAndLoad(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        loadParams();
    }

    private void loadParams() {
        Bundle bundleParams_ = getIntent().getExtras();
        // With no extras, or no PARAMS_KEY entry, args keeps its previous value, which is null on
        // first creation.
        if (bundleParams_!= null) {
            if (bundleParams_.containsKey(PARAMS_KEY)) {
                args = ((DownloadFilesArgs) bundleParams_.getSerializable(PARAMS_KEY));
            }
        }
    }

    @Override
    public <T> void putBean(Class<T> type, T instance) {
        injectedObjects.put(type, instance);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public <T> T getBean(Class<T> type) {
        return ((T) injectedObjects.get(type));
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.toolbar = finder.internalFindViewById(R.id.toolbar);
        this.headerView = finder.internalFindViewById(R.id.constraint_header);
        this.previewImage = finder.internalFindViewById(R.id.image_preview);
        this.progressText = finder.internalFindViewById(R.id.text_progress);
        this.statusText = finder.internalFindViewById(R.id.text_status);
        this.percentText = finder.internalFindViewById(R.id.text_percent);
        this.logoView = finder.internalFindViewById(R.id.text_logo);
        this.fabButton = finder.internalFindViewById(R.id.fab_done);
        // Runs after every view field is assigned, so initViews can use them all.
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registration call below targets whatever notifier is current, so this one is
        // swapped in first and the previous one is restored afterwards.
        OnViewChangedNotifier previousContext_ = OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
        injectAndLoad(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousContext_);
        // Inflating here triggers onViewChanged through the override below, after super.onCreate
        // has finished.
        setContentView(2131558431);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent replaces args when it carries the key.
        loadParams();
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

    public static DownloadFilesActivity_.DownloadFilesIntentBuilder builderForContext(Context context) {
        return new DownloadFilesActivity_.DownloadFilesIntentBuilder(context);
    }

    public static DownloadFilesActivity_.DownloadFilesIntentBuilder builderForFragment(Fragment supportFragment) {
        return new DownloadFilesActivity_.DownloadFilesIntentBuilder(supportFragment);
    }

    public static DownloadFilesActivity_.DownloadFilesIntentBuilder builderForSupportFragment(androidx.fragment.app.Fragment fragment) {
        return new DownloadFilesActivity_.DownloadFilesIntentBuilder(fragment);
    }

    public static class DownloadFilesIntentBuilder
        extends ActivityIntentBuilder<DownloadFilesActivity_.DownloadFilesIntentBuilder>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public DownloadFilesIntentBuilder(Context context) {
            super(context, DownloadFilesActivity_.class);
        }

        public DownloadFilesIntentBuilder(Fragment fragment) {
            // Uses the fragment's activity as the context; the fragment itself is kept so
            // startForResult can route the result to it.
            super(fragment.getActivity(), DownloadFilesActivity_.class);
            this.fragment = fragment;
        }

        public DownloadFilesIntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), DownloadFilesActivity_.class);
            this.supportFragment = fragment;
        }


        public DownloadFilesActivity_.DownloadFilesIntentBuilder withArgs(DownloadFilesArgs args) {
            return super.extra(PARAMS_KEY, args);
        }

        /**
         * Starts from the most specific owner present: support fragment, then platform fragment,
         * then an Activity context. A plain Context can only start the activity without a result,
         * and requestCode is dropped.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
