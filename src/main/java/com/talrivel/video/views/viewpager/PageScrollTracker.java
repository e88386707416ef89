package com.talrivel.video.views.viewpager;

import androidx.viewpager.widget.ViewPager;

/**
 * {@link PageScrollTracker} keeps track of progress on a ViewPager.
 * The scrollTracker provides callbacks when scrolling has started and
 * ended, as well as a value indicating the immediate progress.
 */
public abstract class PageScrollTracker implements ViewPager.OnPageChangeListener {
    /**
     * -1 means no page is known. After each finished scroll, targetPosition returns to -1 and
     * lastPosition holds the page that was landed on.
     */
    int targetPosition = -1;
    int lastPosition = -1;
    boolean dragging = false;
    /**
     * Keeps onScrollStart to a single call per scroll. It is reset in finishScroll, or when the
     * pager goes idle back on lastPosition.
     */
    boolean settleDispatched = false;

    private void finishScroll(int fromPage, int toPage, float positionOffset) {
        // Only an offset of exactly 0 counts as settled on a page.
        if(positionOffset == 0){
            onScrollEnd(fromPage, toPage);
            lastPosition = targetPosition;
            targetPosition = -1;
            settleDispatched = false;
        }
    }

    private void startScrollOnce(int fromPage, int toPage) {
        if(!settleDispatched){
            settleDispatched = true;
            onScrollStart(fromPage, toPage);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Replaces any guessed target with the page ViewPager actually selected.
        targetPosition = position;
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        //on the first call only remember the current position
        if (lastPosition < 0 && positionOffset == 0) {
            lastPosition = position;
            return;
        }
        //while dragging, guess the target page from the offset
        if(targetPosition < 0 && dragging){
            // An offset below 0.5 is read as heading to the next page and one above 0.5 as heading
            // back. Exactly 0.5, or going back from page 0, sets no target.
            if (positionOffset < 0.5f) {
                targetPosition = lastPosition + 1;
            } else if (positionOffset > 0.5) {
                //the first page has no previous page
                if (lastPosition > 0)
                    targetPosition = lastPosition - 1; //on dragging expected targetPosition will be previous
            }
            // Cleared so the guess is made only once per drag.
            dragging = false;
        }
        if (targetPosition > -1) {
            //swipe forward
            if (targetPosition > lastPosition) {
                // Going forward, position stays on the old page while the offset grows. Arriving
                // on the new page at offset 0 pins progress to 1 and ends the scroll.
                if (position == lastPosition) {
                    startScrollOnce(lastPosition, targetPosition);
                    onScrollProgress(lastPosition, targetPosition, positionOffset);
                } else if (positionOffset == 0) {
                    onScrollProgress(lastPosition, targetPosition, 1f);
                    finishScroll(lastPosition, targetPosition, positionOffset);
                }
            //swipe backward
            } else if (targetPosition < lastPosition) {
                // Going backward, position already equals the target and the offset falls from 1
                // to 0. Offset 0.25 gives progress 0.75.
                if (position == targetPosition) {
                    startScrollOnce(lastPosition, targetPosition);
                    onScrollProgress(lastPosition, targetPosition, 1f - positionOffset);
                    finishScroll(lastPosition, targetPosition, positionOffset);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 1 is ViewPager.SCROLL_STATE_DRAGGING. Both idle and settling clear the flag.
        dragging = state == 1;
        // 0 is ViewPager.SCROLL_STATE_IDLE. A target still set here means the pager went back to lastPosition.
        if (state == 0 && targetPosition > -1) {
            if (settleDispatched) onScrollEnd(lastPosition, lastPosition);
            targetPosition = -1;
            settleDispatched = false;
        }
    }

    /**
     * Callback indicating to the scroll tracker that the user has begun scrolling a ViewPager
     */
    public void onScrollStart(int fromPage, int toPage) {}

    /**
     * Callback indicating to the scroll tracker that the user has finished ViewPager scrolling.
     */
    public void onScrollEnd(int fromPage, int toPage) {}

    /**
     * Callback on ViewPage scroll event. p ranges from [0f..1f] and provides an
     * indication of the user's current progress.
     */
    public void onScrollProgress(int fromPage, int toPage, float p) {}
}
