/*
 * Extends MainActivity with view binding, a class-keyed component map, instance-state saving and
 * intent builders. onCreate installs its own OnViewChangedNotifier, registers this activity and
 * restores a saved flag, runs the parent onCreate, then reinstates the previous notifier. Each
 * setContentView override calls notifyViewChanged after the parent sets the content, and that call
 * reaches onViewChanged. onViewChanged looks up the views by numeric id, wires the floating
 * button's click to onRequestPermissions, and then calls setupViews. The static builder methods
 * return an IntentBuilder that starts this activity from a Context, a framework Fragment or an
 * AndroidX Fragment.
 */
package com.talrivel.video.activities.main;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.androidannotations.api.bean.BeanHolder;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talrivel.video.views.FabImageView;
import com.talrivel.video.views.HomePlaceholderView;
import com.talrivel.video.views.logo.AniLogoView;
import com.talrivel.video.views.ratingbar.RatingBarView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;

public final class MainActivity_ extends MainActivity implements BeanHolder, HasViews, OnViewChangedListener {
  /**
   * Receives the listener registration made during onCreate and is notified by every
   * setContentView override.
   */
  private final OnViewChangedNotifier provider = new OnViewChangedNotifier();
  /**
   * Keyed by class, so putting a second component of the same class replaces the first.
   */
  private final Map<Class<?>, Object> components = new HashMap<>();

  private void injectDependencies(Bundle savedInstanceState) {
    // This static call registers with whichever notifier is current. That is why onCreate swaps in
    // provider before calling this method.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    restoreContentLoading(savedInstanceState);
  }

  public static IntentBuilder builderFor(Fragment fragment) {
    return new IntentBuilder(fragment);
  }

  public static IntentBuilder builderForContext(Context context) {
    return new IntentBuilder(context);
  }

  public static IntentBuilder builderForSupportFragment(androidx.fragment.app.Fragment fragment) {
    return new IntentBuilder(fragment);
  }

  private void restoreContentLoading(Bundle savedInstanceState) {
    // There is no bundle on a fresh start, so hasShownContent keeps its current value.
    if (savedInstanceState == null) {
      return;
    }
    // Reads the key that onSaveInstanceState writes; getBoolean returns false if the key is
    // absent.
    this.hasShownContent = savedInstanceState.getBoolean("contentLoading");
  }

  @Override
  public <T> void putBean(Class<T> type, T component) {
    this.components.put(type, component);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    this.coordinatorLayout = (CoordinatorLayout) finder.internalFindViewById(2131362295);
    this.appBarLayout = (AppBarLayout) finder.internalFindViewById(2131361893);
    this.toolbar = (Toolbar) finder.internalFindViewById(2131362432);
    this.homeContent = (ConstraintLayout) finder.internalFindViewById(2131361962);
    this.logoView = (AniLogoView) finder.internalFindViewById(2131361889);
    this.recyclerView = (RecyclerView) finder.internalFindViewById(2131362285);
    this.placeholderView = (HomePlaceholderView) finder.internalFindViewById(2131362260);
    this.logoBackground = (AppCompatImageView) finder.internalFindViewById(2131361890);
    this.splashLayout = (ConstraintLayout) finder.internalFindViewById(2131361888);
    this.overlayView = finder.internalFindViewById(2131362381);
    this.fab = (FloatingActionButton) finder.internalFindViewById(2131362070);
    this.ratingBar = (RatingBarView) finder.internalFindViewById(2131362282);
    this.actionButton = (FabImageView) finder.internalFindViewById(2131361933);
    this.iconImage = (AppCompatImageView) finder.internalFindViewById(2131362141);
    this.titleText = (AppCompatTextView) finder.internalFindViewById(2131362184);
    this.subtitleText = (AppCompatTextView) finder.internalFindViewById(2131362185);
    this.loadingView = finder.internalFindViewById(2131362268);
    // Only the floating button is null-checked here; the other lookups are assigned as returned.
    if (this.fab != null) {
      this.fab.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          MainActivity_.this.onRequestPermissions(view);
        }
      });
    }
    // Runs last, so setupViews sees every field assigned above.
    setupViews();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Order matters here. provider must be current while injectDependencies registers this
    // activity, and it stays current through super.onCreate; the previous notifier is put back
    // afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.provider);
    injectDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Consumes this one menu id and returns true. Any other item goes to the parent.
    if (item.getItemId() == 2131362214) {
      onSettingsClicked();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean("contentLoading", hasShownContent);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    this.provider.notifyViewChanged(this);
  }

  @Override
  public <T> T getBean(Class<T> type) {
    // Unchecked cast. Returns null for any class never passed to putBean.
    return (T) this.components.get(type);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    this.provider.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    this.provider.notifyViewChanged(this);
  }

  public static class IntentBuilder extends org.androidannotations.api.builder.ActivityIntentBuilder<IntentBuilder> {
    private Fragment fragment;

    private androidx.fragment.app.Fragment supportFragment;

    public IntentBuilder(Context context) {
      super(context, MainActivity_.class);
    }

    @Override
    public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
      // Prefers the AndroidX fragment, then the framework fragment, then an Activity context, so
      // the start goes through whichever caller the builder was made from.
      if (supportFragment != null) {
        supportFragment.startActivityForResult(intent, requestCode);
      } else {
        if (fragment != null) {
          fragment.startActivityForResult(intent, requestCode, lastOptions);
        } else {
          if (context instanceof Activity) {
            androidx.core.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          } else {
            // A non-Activity context cannot receive a result, so this path starts the activity
            // without the request code.
            context.startActivity(intent, lastOptions);
          }
        }
      }
      return new org.androidannotations.api.builder.PostActivityStarter(context);
    }

    public IntentBuilder(Fragment fragment) {
      // The fragment must be attached, because its activity becomes the builder's context.
      super(fragment.getActivity(), MainActivity_.class);
      this.fragment = fragment;
    }

    public IntentBuilder(androidx.fragment.app.Fragment supportFragment) {
      super(supportFragment.getActivity(), MainActivity_.class);
      this.supportFragment = supportFragment;
    }
  }
}
