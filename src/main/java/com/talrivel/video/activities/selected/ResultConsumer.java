/*
 * Consumer that dispatches on kind to SelectedFilesFragmentActivity: it handles an intent, binds a
 * ListenerBehavior, or finds a behavior from coordinator layout params.
 */
package com.talrivel.video.activities.selected;

import android.content.Intent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.talrivel.video.fragments.selected.SelectedFilesFragment;
import com.talrivel.video.views.behavior.ListenerBehavior;

import java.util.List;

import reactive.Consumer;

public final class ResultConsumer implements Consumer
{
    public final int kind;
    public final Object target;

    public ResultConsumer(Object target, int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object object)
    {
        // Kinds 0 to 2 treat target as the activity. Any other kind treats target as a List and
        // passes it, with the received fragment, to the static sendFiles. Target and object must
        // therefore both match the kind, or a cast throws.
        switch (this.kind)
        {
            case 1:
                ((SelectedFilesFragmentActivity)this.target).handleIntent(
                        (Intent)object);
                break;
            case 0:
                ((SelectedFilesFragmentActivity)this.target).setBehaviorCallback(
                        (ListenerBehavior)object);
                break;
            case 2:
                ((SelectedFilesFragmentActivity)this.target).findBehaviorAndBind(
                        (CoordinatorLayout.LayoutParams)object);
                break;
            default:
                SelectedFilesFragmentActivity.sendFiles(
                        (List)this.target, (SelectedFilesFragment)object);
        }
    }
}
