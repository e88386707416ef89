/*
 * A FrameLayout that shows an icon and a text, taken from XML attributes or set in code. The
 * constructors all chain to the four-argument one, which only stores the styled attribute values.
 * refresh, marked @AfterViews, then pushes those values into the child views held in iconView and
 * textView through setIcon and setText, which also update the stored copies.
 */
package com.talrivel.video.views;

import annotations.AfterViews;
import annotations.MemberResource;
import annotations.TypeResource;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.talrivel.video.R;
import com.utils.ViewUtils;

@TypeResource(2131558565)
public class IconTextLayout extends FrameLayout {
    @MemberResource
    protected AppCompatImageView iconView;

    @MemberResource
    protected AppCompatTextView textView;

    private String text;
    private Drawable icon;

    public IconTextLayout(Context context) {
        this(context, null);
    }

    public IconTextLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconTextLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public IconTextLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    /**
     * With null attrs nothing is read, so icon and text stay null until set. The TypedArray is
     * recycled in finally even if reading throws.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.IconTextLayout, 0, 0);
            try {
                // Styleable index 1 holds the icon and index 0 the text.
                icon = ViewUtils.getDrawableFromArray(context, a, 1);
                text = a.getString(0);
            } finally {
                a.recycle();
            }
        }
    }

    @AfterViews
    protected void refresh() {
        setIcon(icon);
        setText(text);
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;

        iconView.setImageDrawable(icon);
        // The visibility flag is true only when icon is non-null, so setIcon(null) clears the
        // image and passes false.
        ViewUtils.animateVisible(iconView, icon != null);
    }

    public void setText(final String text) {
        this.text = text;
        textView.setText(text);
    }
}
