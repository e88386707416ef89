/*
 * Horizontal strip that mirrors the selected items of a source ItemSelectionAdapter into its own
 * SelectedMediaAdapter. setAdapter stores the source, registers a DataSetObserver and reloads.
 * Each change or invalidation of the source then rebuilds the whole list. Window attach and detach
 * keep the observer registration in step, with observerRegistered preventing a second
 * registration. Taps on items are detected by the gesture detector built in initViews and handled
 * by SelectedTouchListener.
 */
package com.talrivel.video.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.R;
import com.talrivel.video.data.models.SelectedMediaFileItem;
import com.talrivel.video.views.adapters.ItemSelectionAdapter;
import com.talrivel.video.views.adapters.SelectedMediaAdapter;
import com.utils.executor.TaskExecutor;

import java.util.List;

public class SelectedView extends FrameLayout {
	
	private GestureDetectorCompat gestureDetector;
	private ItemSelectionAdapter sourceAdapter;
	private SelectedMediaAdapter selectedAdapter;
	
	/**
	 * Field initializers run before the constructor body, so this listener exists by the time
	 * initViews adds it to the list.
	 */
	private final RecyclerView.OnItemTouchListener touchListener = new SelectedTouchListener(this);
	
	static GestureDetectorCompat getGestureDetector(SelectedView selectedView) {
		return selectedView.gestureDetector;
	}
	
	public static void detachAdapter(SelectedView selectedView, ItemSelectionAdapter adapter) {
		selectedView.unregisterObserver(adapter);
	}
	
	private void initViews() {
		inflate(getContext(), R.layout.selected_view_layout, this);
		
		// In the layout editor only the layout is inflated; the list, its adapter and the gesture
		// detector stay null.
		if (isInEditMode()) {
			return;
		}
		
		RecyclerView listView = findViewById(R.id.selected_media_list);
		
		listView.setLayoutManager(new LinearLayoutManager(getContext(),
				RecyclerView.HORIZONTAL, false));
		
		listView.setAdapter(
				selectedAdapter = new SelectedMediaAdapter(R.layout.media_file_view,
						R.layout.media_file_view));
		
		listView.addOnItemTouchListener(touchListener);
		
		/**
		 * Detect clicks on views
		 */
		gestureDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return true;
			}
		});
	}
	
	/**
	 * Replaces the whole selected list with the source's selected items after both SelectedItemMapper
	 * stages. sourceAdapter must be set first, which setAdapter guarantees.
	 */
	private void reloadSelected() {
		// fromIterable over an in-memory list emits on the calling thread, so blockingGet returns
		// the mapped list at once for setItems.
		List list = (List) io.reactivex.rxjava3.core.Observable.fromIterable(sourceAdapter.getSelectedItems())
				.map(new SelectedItemMapper(0))
				.map(new SelectedItemMapper(1))
				.toList()
				.blockingGet();
		selectedAdapter.setItems(list);
	}
	
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			reloadSelected();
		}
		
		@Override
		public void onInvalidated() {
			reloadSelected();
		}
	};
	
	private boolean observerRegistered;
	
	/**
	 * Clearing the flag lets onAttachedToWindow register the observer again.
	 */
	private void unregisterObserver(ItemSelectionAdapter adapter) {
		adapter.unregisterDataSetObserver(dataObserver);
		observerRegistered = false;
	}
	
	public void setAdapter(@NonNull ItemSelectionAdapter adapter) {
		sourceAdapter = adapter;
		selectedAdapter.setSelectionSource(adapter);
		adapter.registerDataSetObserver(dataObserver);
		observerRegistered = true;
		reloadSelected();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only re-registers when an adapter exists and the observer was dropped on detach; the
		// reload catches up on changes made while detached.
		if (sourceAdapter != null && !observerRegistered) {
			sourceAdapter.registerDataSetObserver(dataObserver);
			observerRegistered = true;
			reloadSelected();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// If an adapter was set, this unregisters dataObserver from it (BoundConsumer id 7 goes to
		// detachAdapter). Re-attaching registers it again in onAttachedToWindow.
		TaskExecutor.consumeIfNonNull(sourceAdapter, new BoundConsumer(this, 7));
		
		super.onDetachedFromWindow();
	}
	
	public static SelectedMediaFileItem selectItem(SelectedMediaFileItem item) {
		return markSelected(item);
	}
	
	/**
	 * Sets the flag on the same instance and returns it, so it can serve as a map step.
	 */
	private static SelectedMediaFileItem markSelected(SelectedMediaFileItem item) {
		item.setSelected(true);
		return item;
	}
	
	public SelectedView(@NonNull Context context) {
		// Every constructor chains to the three-argument one, so initViews runs exactly once per
		// view.
		this(context, null);
	}
	
	public SelectedView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public SelectedView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}
	
}
