/*
 * A two-label switch: a checkbox between a left and a right label, all three driven by one stored
 * checked flag. Every constructor ends in the four-argument one, which inflates the layout into
 * this view and finds the children. setChecked and toggle change the flag and then call
 * updateViews to push it to the views.
 */
package com.talrivel.video.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

public class ChoiceToggleView extends ConstraintLayout {

  private final TextView leftText;
  private final TextView rightText;
  private final CheckBox checkBox;
  /**
   * isChecked reads this flag. It starts false, and the children show it only after setChecked or
   * toggle has run.
   */
  private boolean checked;

  public ChoiceToggleView(@NonNull Context context) {
    this(context, null);
  }

  public ChoiceToggleView(
    @NonNull Context context,
    @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ChoiceToggleView(
    @NonNull Context context,
    @Nullable AttributeSet attrs,
    int defStyleAttr) {
    this(context, attrs, defStyleAttr, 0);
  }

  public ChoiceToggleView(
    @NonNull Context context,
    @Nullable AttributeSet attrs,
    int defStyleAttr,
    int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    inflate(getContext(), 2131558559, this);
    leftText = findViewById(2131362457);
    rightText = findViewById(2131362456);
    checkBox = findViewById(2131361949);
  }

  /**
   * Exactly one label is enabled at a time. When toggle turns false into true, the box is checked,
   * the left label is enabled and the right one is disabled.
   */
  private void updateViews() {
    checkBox.setChecked(checked);
    leftText.setEnabled(checked);
    rightText.setEnabled(!checked);
  }

  public void setLabels(@StringRes int left, @StringRes int right) {
    leftText.setText(left);
    rightText.setText(right);
  }

  public boolean isChecked() {
    return checked;
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
    updateViews();
  }

  public void toggle() {
    checked = !checked;
    updateViews();
  }

}
