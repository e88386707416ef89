/*
 * An IconTextLayout that builds its own content: it inflates a layout into itself, then binds
 * iconView and textView through the AndroidAnnotations view-changed callback. Each constructor
 * registers the view with a private notifier. onFinishInflate, whose body runs once, inflates the
 * layout and fires that notifier, which calls onViewChanged to bind both fields and call refresh.
 * The static create methods call onFinishInflate themselves, so views built in code get their
 * layout too.
 */
package com.talrivel.video.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class IconTextItem_
  extends IconTextLayout
  implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener {

  /**
   * Set by the first onFinishInflate, so the layout is inflated and bound at most once. Later
   * calls only reach super.
   */
  private boolean initialized = false;
  /**
   * Holds this view as its only registered listener, so notifyViewChanged reaches this view's
   * onViewChanged.
   */
  private final org.androidannotations.api.view.OnViewChangedNotifier viewHelper = new org.androidannotations.api.view.OnViewChangedNotifier();

  public IconTextItem_(Context context) {
    super(context);
    initViewHelper();
  }

  public static IconTextLayout createFromContext(Context context) {
    IconTextItem_ instance = new IconTextItem_(context);
    instance.onFinishInflate();
    return instance;
  }

  public static IconTextLayout createFromAttributes(Context context, AttributeSet attrs) {
    IconTextItem_ instance = new IconTextItem_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static IconTextLayout createWithStyle(Context context, AttributeSet attrs, int defStyleAttr) {
    IconTextItem_ instance = new IconTextItem_(context, attrs, defStyleAttr);
    instance.onFinishInflate();
    return instance;
  }

  public static IconTextLayout createWithStyles(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    IconTextItem_ instance = new IconTextItem_(context, attrs, defStyleAttr, defStyleRes);
    instance.onFinishInflate();
    return instance;
  }

  public IconTextItem_(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViewHelper();
  }

  public IconTextItem_(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViewHelper();
  }

  public IconTextItem_(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initViewHelper();
  }

  // Registers this view with its own helper, then puts the previous helper back
  private void initViewHelper() {
    org.androidannotations.api.view.OnViewChangedNotifier previousHelper = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(viewHelper);
    org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
    org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousHelper);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  @Override
  public void onViewChanged(org.androidannotations.api.view.HasViews viewFinder) {
    // Both fields are assigned before refresh, so refresh sees the inflated children.
    iconView = viewFinder.internalFindViewById(2131362126);
    textView = viewFinder.internalFindViewById(2131362428);
    refresh();
  }

  @Override
  public void onFinishInflate() {
    if (!initialized) {
      initialized = true;
      inflate(getContext(), 2131558565, this);
      // Binding must follow inflate, or internalFindViewById would search an empty layout.
      viewHelper.notifyViewChanged(this);
    }
    // super runs on every call, including the first, after the binding above.
    super.onFinishInflate();
  }

}
