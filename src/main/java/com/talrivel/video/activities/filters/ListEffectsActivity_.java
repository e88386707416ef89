/*
 * Wires ListEffectsActivity to its layout and launch intent. onCreate makes its own
 * OnViewChangedNotifier current, registers the activity and reads the group extra, runs the base
 * onCreate, restores the previous notifier and sets the layout. That setContentView call fires
 * onViewChanged, which binds the toolbar, list and empty view and then runs initViews. The group
 * travels as a serialized GroupEffectHolder under the "groupEffect" key.
 * ListEffectsActivityBuilder.withGroupEffect writes it, and it is read again whenever setIntent
 * replaces the intent.
 */
package com.talrivel.video.activities.filters;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;

import holders.GroupEffectHolder;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.R;
import com.talrivel.video.data.models.effects.IGroupEffect;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

import java.util.HashMap;
import java.util.Map;

public final class ListEffectsActivity_ extends ListEffectsActivity 
    implements BeanHolder, HasViews, OnViewChangedListener {

  /**
   * Must equal the literal key used in withGroupEffect, or the holder is never found.
   */
  public static final String GROUP_EFFECT_EXTRA = "groupEffect";

  private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();
  private final Map<Class<?>, Object> components = new HashMap<>();

  private void restoreState(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The holder is read before super.onCreate, so it is already set when initViews calls
    // getGroupEffect.
    readGroupEffectExtra();
  }

  @Override
  public <T> void putBean(Class<T> clazz, T component) {
    components.put(clazz, component);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getBean(Class<T> classObject) {
    // Lookup is by the exact class, and a missing class yields null.
    return (T) components.get(classObject);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  private void readGroupEffectExtra() {
    Bundle args = getIntent().getExtras();
    if (args != null) {
      // An intent without the key leaves groupEffectHolder as it was, which on first launch means
      // unset.
      if (args.containsKey(GROUP_EFFECT_EXTRA)) {
        // The raw cast does not check generics, so a holder of another group type would only fail
        // when its group is used.
        groupEffectHolder = (GroupEffectHolder)args.getSerializable(GROUP_EFFECT_EXTRA);
      }
    }
  }

  public static ListEffectsActivityBuilder builderFromFragment(final Fragment fragment) {
    return new ListEffectsActivityBuilder(fragment);
  }

  public static ListEffectsActivityBuilder builderFromContext(final Context context) {
    return new ListEffectsActivityBuilder(context);
  }

  public static ListEffectsActivityBuilder builderFromSupportFragment(
      final androidx.fragment.app.Fragment fragment) {
    return new ListEffectsActivityBuilder(fragment);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    this.toolbar = (Toolbar) finder.internalFindViewById(R.id.toolbar);
    this.effectsList = (RecyclerView) finder.internalFindViewById(R.id.effects_list);
    this.emptyView = finder.internalFindViewById(R.id.container_empty);
    // initViews needs these three fields bound first; previewPanel is not bound here, because
    // initViews looks it up itself.
    initViews();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The previous notifier is saved and restored around super.onCreate, so this instance's
    // registration stays within its own helper.
    OnViewChangedNotifier previousInjectionHelper = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
    restoreState(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousInjectionHelper);
    setContentView(R.layout.activity_list_effects);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    lifecycleHelper.notifyViewChanged(this);
  }

  @Override
  public void setIntent(Intent intent) {
    super.setIntent(intent);
    // Only the holder is replaced here; initViews is not rerun, so the list keeps the group it was
    // built with.
    readGroupEffectExtra();
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    lifecycleHelper.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    lifecycleHelper.notifyViewChanged(this);
  }

  public static class ListEffectsActivityBuilder extends ActivityIntentBuilder<ListEffectsActivityBuilder> {
    private Fragment fragment;
    private androidx.fragment.app.Fragment supportFragment;

    public ListEffectsActivityBuilder(Context context) {
      super(context, ListEffectsActivity_.class);
    }

    public ListEffectsActivityBuilder withGroupEffect(GroupEffectHolder<IGroupEffect> groupEffect) {
      return super.extra("groupEffect", groupEffect);
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Precedence is support fragment, then platform fragment, then an Activity context. Any
      // other context starts the activity without a result and drops requestCode.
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

    public ListEffectsActivityBuilder(Fragment fragment) {
      // The fragment's host activity becomes the builder's context.
      super(fragment.getActivity(), ListEffectsActivity_.class);
      this.fragment = fragment;
    }

    public ListEffectsActivityBuilder(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), ListEffectsActivity_.class);
      this.supportFragment = fragment;
    }
  }
}
