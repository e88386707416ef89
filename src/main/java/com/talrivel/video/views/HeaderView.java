/*
 * A ConstraintLayout header row that mirrors a section's all-selected state on its check icon and
 * reports toggle requests to an optional listener. setSection pulls the state from the Section2,
 * postUpdate asks the listener to flip it, and acceptView lets only the menu icon through, and
 * only while the menu is enabled. The icons are looked up in onFinishInflate, so setSelected and
 * setSection need inflation to have finished first.
 */
package com.talrivel.video.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talrivel.video.R;
import com.talrivel.video.views.new_sectioned.Section2;
import com.utils.executor.TaskExecutor;

public class HeaderView extends ConstraintLayout implements ViewFilter
{
	private ViewToggleListener listener;
	private AppCompatImageView checkIcon, menuIcon;
	private Section2 section;
	private boolean selected = false, menuEnabled = false;

	public static void notifyListenerOf(HeaderView instance, ViewToggleListener listener)
	{
		instance.notifyListener(listener);
	}

	private void notifyListener(ViewToggleListener listener)
	{
		// The listener receives the requested new state, the opposite of the current one; the
		// field itself is not changed here and only changes when setSelected is later called.
		listener.onViewToggled(this, !selected);
	}

	public void setSection(@NonNull Section2 section)
	{
		this.section = section;
		setSelected(section.isAllSelected());
	}

	@NonNull
	public Section2 getSection()
	{
		return this.section;
	}

	@Override
	public boolean acceptView(@NonNull View view)
	{
		// Returns false for every view while the menu is disabled, and for any view other than the
		// menu icon.
		return menuEnabled && view == menuIcon;
	}

	public HeaderView(Context context)
	{
		super(context);
	}

	public void setMenuEnabled(boolean visible)
	{
		menuEnabled = visible;
	}

	public HeaderView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setListener(@Nullable ViewToggleListener listener)
	{
		this.listener = listener;
	}

	public HeaderView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public void postUpdate()
	{
		// Does nothing when no listener has been set.
		TaskExecutor.consumeIfNonNull(listener, item -> notifyListenerOf(this, item));
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		checkIcon = findViewById(R.id.check);
		menuIcon = findViewById(R.id.menu);
	}

	@Override
	public void setSelected(boolean selected)
	{
		// Equal values are skipped so the check icon is only touched on a real change.
		if (this.selected != selected) {
			this.selected = selected;
			checkIcon.setSelected(selected);
		}
	}

}
