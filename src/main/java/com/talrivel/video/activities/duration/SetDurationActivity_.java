package com.talrivel.video.activities.duration;

import injection.InjectionHelper;
import injection.ViewBinder;
import injection.ViewFinder;

import components.ComponentHolder;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import lint.Registration;

import com.talrivel.video.R;

import org.androidannotations.api.builder.PostActivityStarter;

import java.util.HashMap;
import java.util.Map;

@Registration("Registered")
public final class SetDurationActivity_ extends  SetDurationActivity implements ComponentHolder, ViewFinder, ViewBinder {
    private final InjectionHelper hookRegistry = new InjectionHelper();
    private final Map<Class<?>, Object> componentMap = new HashMap<>();

    
    private void injectExtras(Bundle bundle) {
        InjectionHelper.inject(this);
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
    public <T> void putComponent(Class<T> klass, T component) {
        componentMap.put(klass, component);
    }

    @Override
    public <T extends View> T findView(int id) {
        return findViewById(id);
    }

    @Override
    public void bind(ViewFinder viewFinder) {
        this.toolbar = ((androidx.appcompat.widget.Toolbar) viewFinder.findView(R.id.toolbar));
        this.thumbImage = ((android.widget.ImageView) viewFinder.findView(R.id.thumb_image));
        this.timeText = ((android.widget.TextView) viewFinder.findView(R.id.time_text));
        this.labelText = ((android.widget.TextView) viewFinder.findView(R.id.label_text));
        // All views, seekBar included, must be assigned before setupViews, which configures them
        // immediately.
        this.seekBar = ((com.talrivel.video.views.BubbleSeekBar) viewFinder.findView(R.id.duration_seekbar));
        setupViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Unlike AboutActivity_, this does not call setContentView itself. The base onCreate does,
        // while hookRegistry is still current.
        InjectionHelper previousInjectionHelper = InjectionHelper.enter(hookRegistry);
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        InjectionHelper.enter(previousInjectionHelper);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Binding must follow the base call. Before the content view is set, findViewById returns
        // null for every id.
        super.setContentView(layoutResID);
        hookRegistry.bind(this);
    }

    @Override
    public <T> T getComponent(Class<T> klass) {
        return ((T) componentMap.get(klass));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        hookRegistry.bind(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        hookRegistry.bind(this);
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
            // The fragment must be attached, since its activity is the context the intent is built
            // with.
            super(fragment.getActivity(), SetDurationActivity_.class);
            this.fragment = fragment;
        }

        public Builder(androidx.fragment.app.Fragment fragment) {
            super(fragment.p(), SetDurationActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Fragments take precedence over the context. The support fragment path passes no
            // lastOptions, and a non-Activity context cannot receive a result.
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
