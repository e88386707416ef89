/*
 * Callbacks for item selection, user messages, and changes or removals over a range of positions.
 */
package com.talrivel.video.activities.selected;

public interface ListCallbacks
{
    void onItemSelected(int pos);
    void showMessage(String msg);
    void onRangeChanged(int positionFrom, int count);
    void onRangeRemoved(int positionFrom, int count);
}
