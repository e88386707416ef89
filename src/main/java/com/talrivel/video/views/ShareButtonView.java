/*
 * FrameLayout showing an icon and a label chosen by a ShareButtonType, which defaults to MORE and
 * can come from a styled attribute or from setType. Every change calls type.wrap(this), and
 * updateView repeats that call after the annotated views are bound, since during construction the
 * icon and label fields have not yet been assigned.
 */
package com.talrivel.video.views;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.EViewGroup;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talrivel.video.R;

@EViewGroup(2131558569)
public class ShareButtonView extends FrameLayout
{
	@NonNull
	private ShareButtonType type = ShareButtonType.MORE;

	public ShareButtonView(Context context)
	{
		this(context, null);
	}

	@NonNull
	public ShareButtonType getType()
	{
		return type;
	}

	@ViewById
	protected ImageView icon;
	@ViewById
	protected TextView label;

	protected void readAttributes(Context context, AttributeSet attrs)
	{
		if (attrs != null) {
			final TypedArray theme = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ShareButtonView, 0, 0);
			try {
				// Index 0 of the styleable array holds the type; an absent attribute keeps MORE.
				type = ShareButtonType.fromInt(theme.getInt(0,
						ShareButtonType.MORE.ordinal()));
			} finally {
				theme.recycle();
			}
		}
		// Runs even without attributes, so wrap is called once during construction with the
		// current type.
		setType(type);
	}

	@AfterViews
	protected void updateView()
	{
		// Applies the type again now that icon and label are bound.
		type.wrap(this);
	}

	public void setType(@NonNull ShareButtonType type)
	{
		this.type = type;
		type.wrap(this);
	}

	public ShareButtonView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ShareButtonView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs);
	}

	@android.annotation.TargetApi(21)
	public ShareButtonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		readAttributes(context, attrs);
	}
}
