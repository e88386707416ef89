/*
 * Subclass of SelectedFilesFragmentActivity that wires views and bean storage through the
 * AndroidAnnotations runtime and offers an intent builder for launching the activity. During
 * onCreate, its own OnViewChangedNotifier is made the current one, so the activity's registration
 * as a listener goes there; the previous notifier is restored afterwards. Each setContentView
 * overload then notifies that notifier, which calls onViewChanged to look the views up by id,
 * attach the fab click handler and run initViews. Beans are kept in a map keyed by class.
 */
package com.talrivel.video.activities.selected;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.talrivel.video.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;

public final class SelectedFilesFragmentActivity_ extends SelectedFilesFragmentActivity implements BeanHolder, HasViews, OnViewChangedListener
{
    /**
     * Holds the listeners registered while it is the current notifier during onCreate; each
     * setContentView overload triggers them.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    /**
     * Holds one component per class: putBean with a class already present replaces the earlier
     * value, and getBean returns null for an unknown class.
     */
    private final Map<Class<?>, Object> components = new HashMap<>();

    public static Builder intentFromFragment(Fragment fragment)
    {
        return new Builder(fragment);
    }

    public static Builder intentFromContext(Context context)
    {
        return new Builder(context);
    }

    public static Builder intentFromSupportFragment(androidx.fragment.app.Fragment fragment)
    {
        return new Builder(fragment);
    }

    @Override
    public <T> void putBean(Class<T> clazz, T component)
    {
        components.put(clazz, component);
    }

    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        return (T)findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder)
    {
        toolbar = finder.internalFindViewById(R.id.toolbar);
        tabLayout = finder.internalFindViewById(R.id.sliding_tabs);
        viewPager = finder.internalFindViewById(R.id.viewpager);
        selectedView = finder.internalFindViewById(R.id.selectedView);
        fab = finder.internalFindViewById(R.id.fab);
        bottomBar = finder.internalFindViewById(R.id.bottom_layout);
        tipsView = finder.internalFindViewById(R.id.tips);
        // The fab may be missing from the layout, and then no click handler is attached; initViews
        // runs in either case, after all view fields are assigned.
        if (fab != null)
        {
            fab.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    startDownload();
                }
            });
        }
        initViews();
    }

    private void injectDependencies(Bundle bundle)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The swap must come before injectDependencies so that the static registration adds this
        // activity to injector; restoring the previous notifier afterwards leaves the global one
        // as it was.
        final OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(injector);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        // Notifying only after super.setContentView means the views exist when onViewChanged looks
        // them up by id.
        injector.notifyViewChanged(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> clazz)
    {
        return (T)components.get(clazz);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    public static class Builder extends ActivityIntentBuilder<Builder>
    {
        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public Builder(Context context)
        {
            super(context, SelectedFilesFragmentActivity_.class);
        }

        /**
         * Starts through the support fragment first, then the platform fragment, then the context.
         * An Activity context gets a request for a result, while any other context falls back to
         * startActivity and so receives no result.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode)
        {
            if (supportFragment != null)
            {
                supportFragment.startActivityForResult(intent, requestCode);
            }
            else if (fragment != null)
            {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            }
            else
            {
                if (context instanceof Activity)
                {
                    ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
                }
                else
                {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        public Builder(Fragment fragment)
        {
            // Uses the fragment's activity as context and keeps the fragment so the request is
            // made through it and the result comes back to it.
            super(fragment.getActivity(), SelectedFilesFragmentActivity_.class);
            this.fragment = fragment;
        }

        public Builder(androidx.fragment.app.Fragment supportFragment)
        {
            super(supportFragment.getActivity(), SelectedFilesFragmentActivity_.class);
            this.supportFragment = supportFragment;
        }
    }
}
