/*
 * Extends CreateFilmActivity with the AndroidAnnotations plumbing it relies on: reading the
 * showProgress extra, binding views and click handlers once a layout is set, and building Intents
 * that start this subclass. During onCreate it installs its own OnViewChangedNotifier, registers
 * itself with it and reads the extras, all before the base onCreate runs. Each setContentView
 * override then fires that notifier, which calls onViewChanged to fill the view fields, attach
 * listeners and finally call initViews. The static builder methods return an IntentBuilder that
 * targets CreateFilmActivity_ rather than the base class, so starting through them is what brings
 * this wiring into play.
 */
package com.talrivel.video.activities.previewsegment.created;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talrivel.video.views.effects.EffectsListView;
import com.talrivel.video.views.logo.ShadowAniLogoView;
import com.talrivel.video.views.tips.TipsView;

import org.androidannotations.api.bean.BeanHolder;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;

public final class CreateFilmActivity_
  extends CreateFilmActivity
  implements BeanHolder, HasViews, OnViewChangedListener
{
  /**
   * The same literal is also written out in loadIntentExtras and withProgress, so changing the key
   * means changing all three places.
   */
  public static final String SHOW_PROGRESS_KEY = "showProgress";
  /**
   * Notifier that collects this activity's view listeners; onCreate makes it the current notifier
   * only while registration runs.
   */
  private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
  /**
   * Store behind putBean and getBean, keyed by class, so each class holds at most one instance; a
   * second put for the same class replaces the first.
   */
  private final Map<Class<?>, Object> components = new HashMap<>();
  
  /**
   * The bundle argument is not used. Registration must happen while injector is the current
   * notifier, which onCreate arranges before calling this.
   */
  private void injectDependencies(Bundle paramBundle)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    loadIntentExtras();
  }
  
  /**
   * With no extras, or no showProgress key, resumeOnStart keeps whatever value it already had, so
   * an intent without the key never resets it.
   */
  private void loadIntentExtras()
  {
    Bundle localBundle = getIntent().getExtras();
    if (localBundle == null) {
      return;
    }
    if (localBundle.containsKey("showProgress")) {
      resumeOnStart = localBundle.getBoolean("showProgress");
    }
  }
  
  /**
   * Three overloads cover a framework Fragment, any Context and a support Fragment. The fragment
   * forms remember the fragment so that startForResult can start from it.
   */
  public static IntentBuilder builder(Fragment paramFragment)
  {
    return new IntentBuilder(paramFragment);
  }
  
  public static IntentBuilder builder(Context paramContext)
  {
    return new IntentBuilder(paramContext);
  }
  
  public static IntentBuilder builder(androidx.fragment.app.Fragment paramFragment)
  {
    return new IntentBuilder(paramFragment);
  }
  
  @Override
  public <T> void putBean(Class<T> paramClass, T paramT)
  {
    components.put(paramClass, paramT);
  }
  
  @Override
  public <T extends View> T internalFindViewById(int paramInt)
  {
    // Plain findViewById; the generic return type lets onViewChanged assign View fields without a
    // cast.
    return findViewById(paramInt);
  }
  
  @Override
  public void onViewChanged(HasViews paramViewFinder)
  {
    // findViewById returns null for an id absent from the current layout. That would leave the
    // matching field null, which is why the listener blocks below check each view before
    // attaching.
    toolbar = ((Toolbar)paramViewFinder.internalFindViewById(2131362432));
    ratioView = paramViewFinder.internalFindViewById(2131362170);
    contentLayout = ((RelativeLayout)paramViewFinder.internalFindViewById(2131362276));
    progressBar = ((ProgressBar)paramViewFinder.internalFindViewById(2131362268));
    durationText = ((TextView)paramViewFinder.internalFindViewById(2131362277));
    positionText = ((TextView)paramViewFinder.internalFindViewById(2131362272));
    playButton = ((ImageView)paramViewFinder.internalFindViewById(2131361853));
    playingOverlay = paramViewFinder.internalFindViewById(2131362460);
    previewFrame = ((FrameLayout)paramViewFinder.internalFindViewById(2131362267));
    playerContainer = ((FrameLayout)paramViewFinder.internalFindViewById(2131362262));
    logoView = ((ShadowAniLogoView)paramViewFinder.internalFindViewById(2131361883));
    effectsListView = ((EffectsListView)paramViewFinder.internalFindViewById(2131362088));
    primaryPanel = paramViewFinder.internalFindViewById(2131361850);
    secondaryPanel = paramViewFinder.internalFindViewById(2131361855);
    fab = ((FloatingActionButton)paramViewFinder.internalFindViewById(2131362070));
    tipsView = ((TipsView)paramViewFinder.internalFindViewById(2131362427));
    // This view is used only to attach the play click handler and is not stored in a field.
    View localView = paramViewFinder.internalFindViewById(2131361851);
    // Each listener forwards to a base-class handler, and the view-to-handler pairing is fixed
    // here; for example, a click on playerContainer calls onCreateFilmClicked.
    if (primaryPanel != null) {
      primaryPanel.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          CreateFilmActivity_.this.onAddContentClicked();
        }
      });
    }
    if (secondaryPanel != null) {
      secondaryPanel.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          CreateFilmActivity_.this.onInfoClicked();
        }
      });
    }
    if (fab != null) {
      fab.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          CreateFilmActivity_.this.onTrimClicked();
        }
      });
    }
    if (playerContainer != null) {
      playerContainer.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          CreateFilmActivity_.this.onCreateFilmClicked();
        }
      });
    }
    if (localView != null) {
      localView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View paramAnonymousView)
        {
          CreateFilmActivity_.this.onPlayClicked();
        }
      });
    }
    // Runs only after every field is assigned and every listener attached, so initViews can rely
    // on both. It runs again each time a setContentView override fires the notifier.
    initViews();
  }
  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    // Swaps injector in as the current notifier and keeps the previous one so it can be restored
    // after the base onCreate. Registration and extras must come before super.onCreate, so the
    // base onCreate already sees resumeOnStart and, if it sets the content view, gets its views
    // bound.
    OnViewChangedNotifier localInjectionHelper = OnViewChangedNotifier.replaceNotifier(injector);
    injectDependencies(paramBundle);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(localInjectionHelper);
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem paramMenuItem)
  {
    // Only this one menu item id is handled here and reported as consumed by returning true; every
    // other item goes to the base class.
    if (paramMenuItem.getItemId() == 2131362213)
    {
      onRenameSelected();
      return true;
    }
    return super.onOptionsItemSelected(paramMenuItem);
  }
  
  @Override
  public void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    // Each of the three setContentView overloads notifies after the base call, so the views exist
    // by the time onViewChanged looks them up.
    injector.notifyViewChanged(this);
  }
  
  @Override
  public void setIntent(Intent paramIntent)
  {
    super.setIntent(paramIntent);
    // Re-reads the extras so a replacement intent can change resumeOnStart.
    loadIntentExtras();
  }
  
  @Override
  public <T> T getBean(Class<T> paramClass)
  {
    // Unchecked cast that depends on putBean pairing each class with an instance of that
    // class. It returns null for a class that was never registered.
    return (T) components.get(paramClass);
  }
  
  @Override
  public void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams)
  {
    super.setContentView(paramView, paramLayoutParams);
    injector.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View paramView)
  {
    super.setContentView(paramView);
    injector.notifyViewChanged(this);
  }
  
  public static class IntentBuilder
    extends ActivityIntentBuilder<IntentBuilder>
  {
    /**
     * At most one of these two fields is set, by the matching constructor; with neither set,
     * startForResult starts from the context.
     */
    private Fragment fragment;
    private androidx.fragment.app.Fragment supportFragment;
    
    public IntentBuilder(Context paramContext)
    {
      super(paramContext, CreateFilmActivity_.class);
    }
    
    public IntentBuilder(Fragment paramFragment)
    {
      // Uses the fragment's host activity as context, which is null if the fragment is not
      // attached.
      super(paramFragment.getActivity(), CreateFilmActivity_.class);
      fragment = paramFragment;
    }
    
    public IntentBuilder(androidx.fragment.app.Fragment paramFragment)
    {
      super(paramFragment.getActivity(), CreateFilmActivity_.class);
      supportFragment = paramFragment;
    }
    
    public IntentBuilder withProgress(boolean paramBoolean)
    {
      return super.extra("showProgress", paramBoolean);
    }
    
    @Override
    public PostActivityStarter startForResult(int paramInt)
    {
      // Tries the starters in order: support fragment, framework fragment, an Activity context,
      // then any other Context. The support fragment path passes no options bundle. The last path
      // uses startActivity, so the request code is not passed on and no result comes back.
      if (supportFragment != null)
      {
        supportFragment.startActivityForResult(intent, paramInt);
      }
      else if (fragment != null)
      {
        fragment.startActivityForResult(intent, paramInt, lastOptions);
      }
      else if ((context instanceof Activity)) {
        ActivityCompat.startActivityForResult((Activity)context, intent, paramInt, lastOptions);
      } else {
        context.startActivity(intent, lastOptions);
      }
      // The returned starter wraps the context, not the fragment.
      return new PostActivityStarter(context);
    }
  }
}
