/*
 * Helpers for animating and inspecting RecyclerView children during drag and drop: a
 * frame-by-frame horizontal smooth scroll, first, last and visible child lookup that honours
 * reversed and right-to-left linear layouts, anchor math comparing an item's on-screen x with the
 * list's, and scheduling of work after a scroll, a layout or the next adapter change. Most lookups
 * work only with a LinearLayoutManager and give null, an empty list, false or 0 otherwise. Anchor
 * math shares one static Rect, so it must stay on one thread.
 */
package com.talrivel.video.recyclerview.dragndrop.list;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.activities.previewsegment.timeline.TimelineLongConsumer;
import com.talrivel.video.fragments.selected.SelectedMapper;
import com.talrivel.video.recyclerview.dragndrop.animation.AnimationAnchorType;
import com.utils.CollectionUtils;
import com.utils.animations.ViewAnimations;
import com.utils.executor.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import reactive.CompletableUtils;

/**
 * Utility class used to create simple animations for {@link RecyclerView}
 */
public class DragAnimationUtils
{
	private static final int NO_POSITION = RecyclerView.NO_POSITION;
	public static final long ANIMATION_SHORT_MS = 200L;
	public static final long ANIMATION_LONG_MS = 2 * ANIMATION_SHORT_MS;

	/**
	 * Scratch rect shared by computeAnchorPosition and computeAnchorOffset; each copies its result
	 * out before the other reuses it.
	 */
	private static final Rect TEMP_RECT = new Rect();

	public static void smoothScrollBy(@NonNull RecyclerView recyclerView, int deltaXPx, long durationMs,
									  @NonNull Runnable onScrollFinishedAction)
	{

		if (deltaXPx != 0)
		{
			// Holds the value scrolled to so far, so each frame scrolls only the new part.
			final AtomicInteger previousValue = new AtomicInteger(0);
			// Runs from 0 to deltaXPx over durationMs with accelerate-then-decelerate timing;
			// AnimatorUpdateBridge mode 0 applies each step through onScrollAnimationUpdate.
			final ValueAnimator animator = ValueAnimator.ofInt(0, deltaXPx);
			animator.setInterpolator(new AccelerateDecelerateInterpolator());
			animator.setDuration(durationMs);
			animator.addUpdateListener(new AnimatorUpdateBridge(previousValue,recyclerView,0));
			animator.addListener(new ViewAnimations.AnimatorEndListener()
			{

				@Override
				public void onAnimationEnd(Animator animation)
				{
					// The finish action is posted 10 ms after the animation ends rather than run
					// inside the end callback.
					TaskExecutor.postDelayedAndGetTask(CompletableUtils.fromRunnable(onScrollFinishedAction),10L);
				}
			});
			animator.start();
		}
		else
		{
			// A zero delta skips the animation and runs the action at once on the calling thread.
			onScrollFinishedAction.run();
		}
	}

	public static boolean isReverseLayout(@NonNull RecyclerView recyclerView)
	{
		final RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
		if (lm instanceof LinearLayoutManager)
		{
			final LinearLayoutManager llm = (LinearLayoutManager) lm;
			// Orientation 1 is vertical and layout direction 1 is right-to-left, so a horizontal
			// list in a right-to-left view flips the reverse flag: reverseLayout false reads as
			// reversed and true as not reversed. Vertical lists return the flag as set.
			return (llm.getOrientation() != 1 && lm.getLayoutDirection() == 1)
					? !llm.getReverseLayout() : llm.getReverseLayout();
		}

		return false;
	}

	public static RecyclerView.ViewHolder getChildViewHolder(RecyclerView recyclerView, View view)
	{
		return findChildViewHolder(recyclerView,view);
	}

	private static RecyclerView.ViewHolder findChildViewHolder(RecyclerView recyclerView, View view)
	{
		return recyclerView.getChildViewHolder(view);
	}

	public static void removeItem(RecyclerView.ViewHolder viewHolder,
								  RecyclerView.Adapter adapter, RecyclerView recyclerView)
	{
		removeItemNow(viewHolder,adapter,recyclerView);
	}

	public static void dispatchWhenIdle(Runnable runnable, RecyclerView recyclerView, long elapse, RecyclerView.Adapter adapter)
	{
		registerIdleDispatch(runnable,recyclerView,elapse,adapter);
	}

	private static void removeItemNow(RecyclerView.ViewHolder viewHolder, RecyclerView.Adapter adapter,
									  RecyclerView recyclerView)
	{
		// Only tells the adapter an item left its position, so the backing data must already be
		// changed by the caller; a holder with no adapter position is ignored.
		final int position = viewHolder.getAdapterPosition();
		if (position > NO_POSITION)
		{
			adapter.notifyItemRemoved(position);
		}
	}

	public static void postRemoveAnimation(RecyclerView.ViewHolder viewHolder, RecyclerView.Adapter adapter,
										   RecyclerView recyclerView)
	{
		schedulePostRemove(recyclerView,adapter,viewHolder);
	}

	private static void schedulePostRemove(RecyclerView recyclerView, RecyclerView.Adapter adapter,
										   RecyclerView.ViewHolder viewHolder)
	{
		// Posting defers the action to the view's message queue instead of running it during this
		// call.
		recyclerView.post(new DragAnimationAction(viewHolder, adapter, 26));
	}

	private static void registerIdleDispatch(Runnable runnable, RecyclerView recyclerView,
											 long elapse,
											 RecyclerView.Adapter adapter)
	{
		// The runnable sits in an AtomicReference so IdleDispatchObserver can pass it on after the
		// next adapter change.
		final AtomicReference<Runnable> ref = new AtomicReference<>(runnable);
		adapter.registerAdapterDataObserver(new IdleDispatchObserver(adapter, recyclerView, ref, elapse));
	}

	public static void onScrollAnimationUpdate(AtomicInteger previousValue, RecyclerView recyclerView, ValueAnimator valueAnimator)
	{
		scrollByAnimatedValue(previousValue, recyclerView, valueAnimator);
	}

	private static void scrollByAnimatedValue(AtomicInteger previousValue, RecyclerView recyclerView, ValueAnimator valueAnimator)
	{
		final int value = (Integer) valueAnimator.getAnimatedValue();
		// Example: animated values 30 then 75 give scrollBy(30) then scrollBy(45), so the total
		// matches deltaXPx even when frames are skipped. Scrolling is horizontal only.
		final int delta = value - previousValue.get();
		recyclerView.scrollBy(delta, 0);
		previousValue.set(value);
	}

	@Nullable
	public static <T extends RecyclerView.ViewHolder> T getLastViewHolder(@NonNull RecyclerView recyclerView)
	{
		final View view = getLastView(recyclerView);
		return (T) (view != null ? recyclerView.getChildViewHolder(view) : null);
	}

	@Nullable
	public static View getLastView(@NonNull RecyclerView recyclerView)
	{
		final RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
		View last = null;
		if (lm instanceof LinearLayoutManager)
		{
			final int itemCount = lm.getChildCount();
			// Child index 0 is the last item in a reversed layout; otherwise the highest index is.
			last = lm.getChildAt(isReverseLayout(recyclerView) ? 0 : itemCount - 1);
		}

		return last;
	}

	@NonNull
	public static AnimationAnchorType getAnchorType(@NonNull RecyclerView recyclerView, int position, int epsilon)
	{
		final AnimationAnchorType animationAnchorType = AnimationAnchorType.CENTER;
		// The item's center is compared with the list's center; anchorValue -1 is passed, which
		// CENTER ignores anyway.
		final Integer offset = computeAnchorOffset(recyclerView, animationAnchorType, position, -1);

		if (offset != null)
		{
			// Offsets within epsilon count as centered. Example: epsilon 8 and offset -3 give
			// CENTER, -20 gives LEFT and 20 gives RIGHT.
			final int sign = sign(Math.abs(offset) <= epsilon ? 0 : offset);
			return (sign == -1 ? AnimationAnchorType.LEFT :
					(sign == 0 ? animationAnchorType :
							(sign == 1 ? AnimationAnchorType.RIGHT : AnimationAnchorType.LEFT)));
		}

		// A position outside the first and last visible items yields no offset and falls back to
		// LEFT.
		return AnimationAnchorType.LEFT;
	}

	protected static int sign(int value)
	{
		return Integer.compare(value,0);
	}

	@Nullable
	protected static Integer computeAnchorPosition(@NonNull RecyclerView recyclerView, @NonNull AnimationAnchorType animationAnchorType, int position)
	{
		Integer result = null;

		if (position != NO_POSITION)
		{
			final RecyclerView.ViewHolder child = getFirstViewHolder(recyclerView);
			final RecyclerView.ViewHolder end = getLastViewHolder(recyclerView);

			// The range check uses adapter positions of the first and last children; with no
			// children both ends are -1, so no position passes.
			int start = child != null ? child.getAdapterPosition() : -1;
			int finish = end != null ? end.getAdapterPosition() : NO_POSITION;

			if (start <= position && position <= finish)
			{
				final Rect r = TEMP_RECT;
				final RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(position);

				// Coordinates are screen-global and only the visible part of the item counts, so a
				// half-clipped item anchors on what is shown.
				vh.itemView.getGlobalVisibleRect(r);

				switch (animationAnchorType)
				{
					case LEFT:
						result = r.left;
						break;
					case RIGHT:
						result = r.right;
						break;
					case CENTER:
						final int x = (int) r.exactCenterX();
						result = x;
						break;
					default:
						throw new IllegalArgumentException("Unknown animationAnchorType=" +
								animationAnchorType.name());
				}
			}
		}

		return result;
	}

	@Nullable
	protected static Integer computeAnchorOffset(@NonNull RecyclerView recyclerView,
												 @NonNull AnimationAnchorType animationAnchorType,
												 int position,
												 int anchorValue)
	{
		Integer result = null;
		final Integer anchorPosition = computeAnchorPosition(recyclerView, animationAnchorType, position);

		if (anchorPosition != null)
		{
			final Rect r = TEMP_RECT;
			// The list's own visible global rect is the reference, so both values share screen
			// coordinates.
			recyclerView.getGlobalVisibleRect(r);

			switch (animationAnchorType)
			{
				case LEFT:
					// anchorValue -1 means measure from the list's edge; any other value is used
					// as the reference x instead. Example: item left 120 and list left 100 give
					// 20.
					result = anchorPosition - ((anchorValue == -1) ? r.left : anchorValue);
					break;
				case RIGHT:
					result = anchorPosition - ((anchorValue == -1) ? r.right : anchorValue);
					break;
				case CENTER:
					// CENTER always measures from the list's center: item center 540 against list
					// center 500 gives 40.
					result = anchorPosition - (int) r.exactCenterX();
					break;
				default:
					throw new IllegalArgumentException("Unknown animationAnchorType=" +
							animationAnchorType.name());
			}
		}

		return result;
	}

	@Nullable
	public static <T extends RecyclerView.ViewHolder> T getFirstViewHolder(@NonNull RecyclerView recyclerView)
	{
		final View view = getFirstView(recyclerView);
		return (T) (view != null ? recyclerView.getChildViewHolder(view) : null);
	}

	@Nullable
	public static View getFirstView(@NonNull RecyclerView recyclerView)
	{
		final RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
		View first = null;
		if (lm instanceof LinearLayoutManager)
		{
			final int itemCount = lm.getChildCount();
			first = lm.getChildAt(isReverseLayout(recyclerView) ? itemCount - 1 : 0);
		}

		return first;
	}

	@NonNull
	public static List<View> getChildViews(@NonNull RecyclerView recyclerView)
	{
		final RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
		List<View> children;

		if (lm instanceof LinearLayoutManager)
		{
			// Children are collected in item order, so a reversed layout is walked from the
			// highest index down.
			final boolean isReversedLayout = isReverseLayout(recyclerView);
			final int itemCount = lm.getChildCount();
			children = new ArrayList<>(itemCount);

			if (isReversedLayout)
			{
				for (int i = itemCount - 1; i >= 0; i--)
				{
					children.add(lm.getChildAt(i));
				}
			}
			else
			{
				for (int i = 0; i < itemCount; i++)
				{
					children.add(lm.getChildAt(i));
				}
			}
		}
		else
		{
			// Non-linear layout managers give an empty list rather than null.
			children = CollectionUtils.emptyList();
		}

		return children;
	}

	@NonNull
	public static <T extends RecyclerView.ViewHolder> List<T> getViewHolders(@NonNull RecyclerView recyclerView)
	{
		return (List<T>) CollectionUtils.mapList(getChildViews(recyclerView),
				new RunnableBridge(recyclerView));
	}

	public static int getMaxRight(@NonNull RecyclerView recyclerView)
	{
		int result = 0;
		final RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
		View first, last;

		if (lm instanceof LinearLayoutManager)
		{
			first = lm.getChildAt(0);
			// Only the children at index 0 and at the last index are compared; the result is 0
			// when either is missing or the manager is not linear.
			last = lm.getChildAt(lm.getChildCount() - 1);

			if (first != null && last != null)
			{
				result = Math.max(first.getRight(), last.getRight());
			}
		}

		return result;
	}

	public static boolean runIfLaidOut(@Nullable RecyclerView recyclerView)
	{
		return runIfLaidOutWith(recyclerView, null);
	}

	/**
	 * Returns false for a null view, a missing adapter or no children; otherwise it returns true
	 * after running DragAnimationAction mode 27 over the holders the predicate selects, whether or
	 * not any match.
	 */
	public static <T extends RecyclerView.ViewHolder> boolean runIfLaidOutWith(@Nullable RecyclerView recyclerView, @Nullable CollectionUtils.Predicate<T> predicate)
	{
		if (recyclerView == null)
		{
			return false;
		}

		final RecyclerView.Adapter adapter = recyclerView.getAdapter();
		if(adapter!=null)
		{
			List<T> viewHolders = DragAnimationUtils.getViewHolders(recyclerView);
			if (viewHolders.size() > 0)
			{
				CollectionUtils.forEachMatching(viewHolders,predicate,new DragAnimationAction(recyclerView,adapter,27));
				return true;
			}
		}

		return false;
	}

	public static void runAfterLayout(@NonNull RecyclerView recyclerView, @NonNull Runnable runnable)
	{
		runAfterDelay(recyclerView, runnable, 0);
	}

	public static void runAfterDelay(@NonNull RecyclerView recyclerView, @NonNull Runnable runnable,
									 long delayMs)
	{
		TaskExecutor.consumeIfNonNull(recyclerView.getAdapter(),new TimelineLongConsumer(runnable,recyclerView,delayMs,1));
	}

	public static void scrollIntoViewThen(@NonNull RecyclerView recyclerView, int position, @NonNull Runnable runnable)
	{
		final RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
		// The switch below treats this value as the orientation; a null value, a missing holder or
		// any other value means no scroll.
		final Integer layoutOrientation = (Integer) TaskExecutor.mapIfInstance(recyclerView.getLayoutManager(),LinearLayoutManager.class,new SelectedMapper(13));

		boolean scrollTo = false;

		if (holder != null && layoutOrientation != null)
		{
			final Rect rect = new Rect();
			recyclerView.getDrawingRect(rect);
			// Vertical checks use getY, which includes translation, while horizontal checks use
			// getLeft, which does not.
			final float top = holder.itemView.getY();
			final float bottom = top + holder.itemView.getHeight();
			final float left = holder.itemView.getLeft();
			final float right = left + holder.itemView.getWidth();

			switch (layoutOrientation)
			{
				case RecyclerView.VERTICAL:
					// Scrolls only when the item is wholly outside, and touching an edge counts as
					// outside. Example: drawing rect 0 to 1000 and item top 1000 means scroll,
					// item top 990 means no scroll.
					scrollTo = (bottom <= rect.top || top >= rect.bottom);
					break;

				case RecyclerView.HORIZONTAL:
					scrollTo = (right <= rect.left || left >= rect.right);
					break;
			}
		}

		if (scrollTo)
		{
			recyclerView.smoothScrollToPosition(position);

			// One-shot pre-draw listener: it removes itself on the first pre-draw after the scroll
			// starts, posts the runnable 100 ms later, and returns true so that draw goes ahead.
			recyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver
					.OnPreDrawListener()
			{
				@Override
				public boolean onPreDraw()
				{
					recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
					TaskExecutor.postDelayedAndGetTask(CompletableUtils.fromRunnable(runnable), 100L);
					return true;
				}
			});
		}
		else
		{
			// An item already partly visible, or one that cannot be checked, runs the runnable at
			// once.
			runnable.run();
		}
	}
}
