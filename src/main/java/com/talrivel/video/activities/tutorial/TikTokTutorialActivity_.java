/*
 * Binds the tutorial layout, reads the launch extras and builds intents for the tutorial activity.
 * onCreate swaps in injectionHelper, registers this activity, reads the extras, runs the base
 * onCreate, restores the previous notifier and then sets the layout. Each setContentView overload
 * then reaches onViewChanged, which finds the six views, wires the next button and hint text to
 * advancePage and the toggle to toggleSelection, and calls setupListeners. The builder's with
 * methods write the same keys that readIntentExtras reads.
 */
package com.talrivel.video.activities.tutorial;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;
import android.annotation.SuppressLint;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import com.talrivel.video.R;
import com.utils.ScaleType;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("Registered")
public final class TikTokTutorialActivity_ extends TikTokTutorialActivity implements BeanHolder, HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> instances = new HashMap<>();

    /**
     * EXTRA_VIDEO_FILE_NAME carries a serialized File object, not a name string.
     */
    public static final String EXTRA_SCALE_TYPE = "scaleType";
    public static final String EXTRA_VIDEO_FILE_NAME = "videoFileName";
    public static final String EXTRA_THUMBNAIL_URI = "thumbnailUri";

    /**
     * Extras are read here, before super.onCreate, so any videoFile, thumbnailUri and scaleType
     * passed in are set before the base onCreate and setupListeners run.
     */
    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readIntentExtras();
    }

    /**
     * With no extras nothing changes. Each key is copied only if present, so an absent key keeps
     * the field's current value: null on first creation, or the value from an earlier intent after
     * setIntent.
     */
    private void readIntentExtras() {
        final Intent intent = getIntent();
        final Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        if (extras.containsKey(EXTRA_VIDEO_FILE_NAME)) {
            this.videoFile = (File) extras.getSerializable(EXTRA_VIDEO_FILE_NAME);
        }
        if (extras.containsKey(EXTRA_THUMBNAIL_URI)) {
            this.thumbnailUri = (Uri) extras.getParcelable(EXTRA_THUMBNAIL_URI);
        }
        if (extras.containsKey(EXTRA_SCALE_TYPE)) {
            this.scaleType = (ScaleType) extras.getSerializable(EXTRA_SCALE_TYPE);
        }
    }

    @Override
    public <T> void putBean(Class<T> type, T value) {
        this.instances.put(type, value);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        this.motionLayout = finder.internalFindViewById(R.id.motion_layout);
        this.toggleView = finder.internalFindViewById(R.id.toggle);
        this.firstImage = finder.internalFindViewById(R.id.first_image);
        this.secondImage = finder.internalFindViewById(R.id.second_image);
        this.nextButton = finder.internalFindViewById(R.id.next_button);
        this.hintText = finder.internalFindViewById(R.id.hint_text);
        {
            // Listeners go on the fields just assigned, so a view missing from the layout leaves
            // its field null and gets no listener. The next button and hint text share
            // advancePage.
            final View _viewToBind = this.nextButton;
            if (_viewToBind != null) {
                _viewToBind.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View p1) {
                        TikTokTutorialActivity_.this.advancePage();
                    }
                });
            }
        }
        {
            final View _viewToBind = this.hintText;
            if (_viewToBind != null) {
                _viewToBind.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View p1) {
                        TikTokTutorialActivity_.this.advancePage();
                    }
                });
            }
        }
        {
            final View _viewToBind = this.toggleView;
            if (_viewToBind != null) {
                _viewToBind.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View p1) {
                        TikTokTutorialActivity_.this.toggleSelection();
                    }
                });
            }
        }
        // Runs last because it uses motionLayout, firstImage and secondImage, which are assigned
        // above.
        setupListeners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // injectDependencies registers with the current notifier, so injectionHelper is made
        // current first, and the previous notifier is restored after the base onCreate.
        OnViewChangedNotifier lastInjectionHelper = OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(lastInjectionHelper);
        setContentView(R.layout.activity_tiktok_tutorial);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setIntent(Intent intent) {
        // Rereads the extras whenever the intent is replaced, so the fields take the newest
        // intent's values for the keys it contains.
        super.setIntent(intent);
        readIntentExtras();
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        return (T) this.instances.get(clazz);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.injectionHelper.notifyViewChanged(this);
    }

    public static TikTokTutorialIntentBuilder intent(Fragment fragment) {
        return new TikTokTutorialIntentBuilder(fragment);
    }

    public static TikTokTutorialIntentBuilder intent(Context context) {
        return new TikTokTutorialIntentBuilder(context);
    }

    public static TikTokTutorialIntentBuilder intent(androidx.fragment.app.Fragment fragment) {
        return new TikTokTutorialIntentBuilder(fragment);
    }

    public static class TikTokTutorialIntentBuilder extends ActivityIntentBuilder<TikTokTutorialIntentBuilder> {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public TikTokTutorialIntentBuilder(Context context) {
            super(context, TikTokTutorialActivity_.class);
        }

        public TikTokTutorialIntentBuilder withScaleType(ScaleType scaleType) {
            return super.extra(EXTRA_SCALE_TYPE, scaleType);
        }

        public TikTokTutorialIntentBuilder withThumbnailUri(Uri thumbnailUri) {
            return super.extra(EXTRA_THUMBNAIL_URI, thumbnailUri);
        }

        public TikTokTutorialIntentBuilder withVideoFile(File videoFile) {
            return super.extra(EXTRA_VIDEO_FILE_NAME, videoFile);
        }

        /**
         * The context comes from fragment.getActivity(), and the fragment is kept so that
         * startForResult launches through it.
         */
        public TikTokTutorialIntentBuilder(Fragment fragment) {
            super(fragment.getActivity(), TikTokTutorialActivity_.class);
            this.fragment = fragment;
        }

        public TikTokTutorialIntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), TikTokTutorialActivity_.class);
            this.supportFragment = fragment;
        }

        /**
         * Launch order is support fragment, then platform fragment, then an Activity context
         * through ActivityCompat, and otherwise a plain startActivity without a request code. The
         * returned PostActivityStarter wraps the builder's context.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
