/*
 * Extends EditImageActivity with view binding, intent extras and launch intents. onCreate
 * registers the activity on its own OnViewChangedNotifier and reads segmentPos and frameRatio.
 * Every later setContentView call then triggers onViewChanged, which looks up the views by id,
 * wires the fab to onSaveClick and calls setupViews. IntentBuilder writes the two extras under the
 * same keys that readExtras reads and starts the activity from a context, a platform fragment or a
 * support fragment.
 */
package com.talrivel.video.activities.previewsegment.editmedia;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.bean.BeanHolder;

import com.talrivel.video.R;
import com.talrivel.video.views.FabImageView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

public final class EditImageActivity_ extends EditImageActivity
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Receives this activity's registration in onCreate and notifies it after each setContentView.
     */
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();
    /**
     * Holds objects keyed by their class for putBean and getBean; a later put with the same key
     * replaces the earlier value.
     */
    private final Map<Class<?>, Object> components = new HashMap<>();

    /**
     * Extra keys shared by IntentBuilder and readExtras; these strings must match on both sides,
     * or the values fall back to their defaults.
     */
    public static final String EXTRA_SEGMENT_POS = "segmentPos";
    public static final String EXTRA_FRAME_RATIO = "frameRatio";

    public static IntentBuilder builderForContext(final Context context) {
        return new IntentBuilder(context);
    }

    public static IntentBuilder builderForFragment(final Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    public static IntentBuilder builderForSupportFragment(final androidx.fragment.app.Fragment fragment) {
        return new IntentBuilder(fragment);
    }

    @Override
    public <T> void putBean(final Class<T> key,
                                 final T component) {
        components.put(key, component);
    }
    @Override
    public <T> T getBean(final Class<T> componentClass) {
        // Returns null for a class that was never put. The unchecked cast relies on putBean
        // storing only values of the key's type.
        return (T) components.get(componentClass);
    }

    @Override
    public <T extends View> T internalFindViewById(final int viewId) {
        return findViewById(viewId);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // This activity's helper is swapped in around injection and super.onCreate, and the
        // previous one is restored afterwards. Extras are read before super.onCreate, so
        // segmentPos and frameRatio are set before setContentView leads to onViewChanged and
        // setupViews.
        final OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewBinder);
        injectAndReadExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);
        // Registration happens after the content is set, so internalFindViewById can resolve the ids.
        viewBinder.notifyViewChanged(this);
    }

    /**
     * Each setContentView overload notifies the same way, so views are bound whichever overload
     * the parent class calls.
     */
    @Override
    public void setContentView(final View view, final ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewBinder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(final View view) {
        super.setContentView(view);
        viewBinder.notifyViewChanged(this);
    }

    /**
     * Every field is assigned before setupViews runs, because setupViews and loadImage read them.
     * Each setContentView call repeats the whole binding.
     */
    @Override
    public void onViewChanged(final HasViews v) {
        toolbarTitle = v.internalFindViewById(R.id.toolbar_title);
        frameLabel = v.internalFindViewById(R.id.frame_label);
        imageView = v.internalFindViewById(R.id.edit_main_image);
        previewImageView = v.internalFindViewById(R.id.edit_preview_image);
        angleEditView = v.internalFindViewById(R.id.angle_layout);
        final FabImageView fab = v.internalFindViewById(R.id.fab_button);
        fabButton = fab;
        // The click listener is attached only when the layout contains fab_button.
        if (fab != null) {
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    onSaveClick();
                }
            });
        }
        setupViews();
    }

    /**
     * Rereads the extras so values from the new intent replace the old ones; a key missing from
     * the new intent keeps the previous value.
     */
    @Override
    public void setIntent(final Intent newIntent) {
        super.setIntent(newIntent);
        readExtras();
    }

    /**
     * A missing bundle or key leaves the field at its default, -1 for segmentPos and 1.0 for
     * frameRatio.
     */
    private void readExtras(){
        final Bundle intentExtras = this.getIntent().getExtras();
        if (intentExtras != null) {
            if (intentExtras.containsKey(EXTRA_SEGMENT_POS)) {
                this.segmentPos = intentExtras.getInt(EXTRA_SEGMENT_POS);
            }
            if (intentExtras.containsKey(EXTRA_FRAME_RATIO)) {
                this.frameRatio = intentExtras.getFloat(EXTRA_FRAME_RATIO);
            }
        }
    }
    /**
     * Registration must come before super.onCreate; otherwise the notifier would have no listener
     * when setContentView fires.
     */
    private void injectAndReadExtras(final Bundle savedInstanceState){
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readExtras();
    }

    /**
     * Builds the intent that starts {@link EditImageActivity_} with its extras.
     */
    public static class IntentBuilder  extends ActivityIntentBuilder<IntentBuilder> {
        /**
         * At most one of the two fragment fields is set, depending on which constructor was used;
         * startForResult checks them in order.
         */
        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public IntentBuilder(final Context context) {
            super(context, EditImageActivity_.class);
        }

        public IntentBuilder(final Fragment fragment) {
            super(fragment.getActivity(), EditImageActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(final androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity(), EditImageActivity_.class);
            this.supportFragment = fragment;
        }

        public IntentBuilder frameRatio(final float frameRatio) {
            return super.extra(EXTRA_FRAME_RATIO, frameRatio);
        }

        public IntentBuilder segmentPos(final int segmentPos) {
            return super.extra(EXTRA_SEGMENT_POS, segmentPos);
        }

        /**
         * The support fragment is preferred, then the platform fragment, then an Activity context.
         * A plain Context uses startActivity, which has no request code, so no result comes back
         * in that case.
         */
        @Override
        public PostActivityStarter startForResult(final int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }

}
