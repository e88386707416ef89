/*
 * A view with an icon and a label from an inflated layout, whose content is set by resource IDs.
 * Every constructor chains to the four-argument one, which inflates the layout and binds both
 * children, so setContent works straight after construction.
 */
package com.talrivel.video.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

public class PlaceholderView
  extends ConstraintLayout {

  private final AppCompatImageView iconView;
  private final AppCompatTextView labelView;

  public PlaceholderView(@NonNull Context context) {
    this(context, null);
  }

  public PlaceholderView(
    @NonNull Context context,
    @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PlaceholderView(
    @NonNull Context context,
    @Nullable AttributeSet attrs,
    int defStyleAttr) {
    this(context, attrs, defStyleAttr, 0);
  }

  public PlaceholderView(
    @NonNull Context context,
    @Nullable AttributeSet attrs,
    int defStyleAttr,
    int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    inflate(getContext(), 2131558550, this);
    iconView = findViewById(2131362132);
    labelView = findViewById(2131362428);
  }

  /**
   * drawable is a drawable resource ID and label a string resource ID. Both go to the resource-ID
   * setters.
   */
  public void setContent(int drawable, int label) {
    iconView.setImageResource(drawable);
    labelView.setText(label);
  }

}
