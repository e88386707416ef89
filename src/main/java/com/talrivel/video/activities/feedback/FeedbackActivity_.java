/*
 * Wires FeedbackActivity to its layout. onCreate makes this instance's OnViewChangedNotifier
 * current, registers the activity with it, runs the base onCreate, restores the previous notifier
 * and only then sets the content view. Each setContentView overload fires the notifier, which
 * calls onViewChanged. That method looks up the toolbar, submit button and input by id, attaches
 * the click and text listeners and finally runs initViews. FeedbackActivityBuilder creates the
 * launch intent from a context, a platform fragment or a support fragment and starts the activity
 * through whichever one it was given.
 */
package com.talrivel.video.activities.feedback;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.talrivel.video.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

import java.util.HashMap;
import java.util.Map;

@android.annotation.SuppressLint("Registered")
public final class FeedbackActivity_ extends FeedbackActivity 
    implements BeanHolder, HasViews, OnViewChangedListener {

  /**
   * Receives the listener registered during onCreate; each setContentView overload notifies it
   * after the layout is in place.
   */
  private final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();
  /**
   * Components are keyed by class. putBean replaces any earlier entry for the same class.
   */
  private final Map<Class<?>, Object> components = new HashMap<>();

  private void restoreState(Bundle savedInstanceState) {
    // This static call registers with whichever notifier is current, so it must run after onCreate
    // has made lifecycleHelper current.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  @Override
  public <T> void putBean(Class<T> clazz, T component) {
    components.put(clazz, component);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getBean(Class<T> classObject) {
    // Lookup uses the exact class as key, so a component stored under a subtype is not found under
    // its parent type, and an absent key yields null.
    return (T) components.get(classObject);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  public static FeedbackActivityBuilder builderFromFragment(final Fragment fragment) {
    return new FeedbackActivityBuilder(fragment);
  }

  public static FeedbackActivityBuilder builderFromContext(final Context context) {
    return new FeedbackActivityBuilder(context);
  }

  public static FeedbackActivityBuilder builderFromSupportFragment(
      final androidx.fragment.app.Fragment fragment) {
    return new FeedbackActivityBuilder(fragment);
  }

  @Override
  public void onViewChanged(HasViews finder) {
    this.toolbar = (Toolbar) finder.internalFindViewById(R.id.toolbar);
    this.submitButton = (AppCompatTextView) finder.internalFindViewById(R.id.button_submit);
    this.feedbackInput = (EditText) finder.internalFindViewById(R.id.edittext_feedback);
    // A layout without the button leaves the field null and no click handler is attached.
    if (submitButton != null) {
      submitButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          submitFeedback();
        }
      });
    }
    // The same input is looked up again as a TextView to attach the watcher; only onTextChanged
    // does anything, and it runs updateSubmitState for every edit.
    final TextView view = (TextView) finder.internalFindViewById(R.id.edittext_feedback);
    if (view != null) {
      view.addTextChangedListener(new TextWatcher() {
        @Override
        public void onTextChanged(final CharSequence s,
                                  final int start,
                                  final int before,
                                  final int count) {
          updateSubmitState();
        }
        @Override
        public void beforeTextChanged(final CharSequence s,
                                      final int start,
                                      final int count,
                                      final int after) {
          // ignore
        }
        @Override
        public void afterTextChanged(final Editable s) {
          // ignore
        }
      });
    }
    // initViews runs only after all three fields are bound, because it uses the toolbar and the
    // submit button.
    initViews();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The previous notifier is saved and put back after super.onCreate, so registration is
    // confined to this instance's own helper.
    OnViewChangedNotifier previousInjectionHelper = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
    restoreState(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousInjectionHelper);
    // Setting the layout here triggers onViewChanged, so view binding and initViews both happen
    // inside onCreate, after the base onCreate has finished.
    setContentView(R.layout.activity_feedback);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    lifecycleHelper.notifyViewChanged(this);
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

  public static class FeedbackActivityBuilder extends ActivityIntentBuilder<FeedbackActivityBuilder> {
    private Fragment fragment;
    private androidx.fragment.app.Fragment supportFragment;

    public FeedbackActivityBuilder(Context context) {
      super(context, FeedbackActivity_.class);
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Precedence is support fragment, then platform fragment, then an Activity context. Any
      // other context starts the activity without a result, and requestCode is dropped.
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

    public FeedbackActivityBuilder(Fragment fragment) {
      // The fragment's host activity becomes the builder's context.
      super(fragment.getActivity(), FeedbackActivity_.class);
      this.fragment = fragment;
    }

    public FeedbackActivityBuilder(androidx.fragment.app.Fragment fragment) {
      super(fragment.getActivity(), FeedbackActivity_.class);
      this.supportFragment = fragment;
    }
  }
}
