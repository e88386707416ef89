package com.talrivel.video.activities.selected;

import android.content.Intent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.talrivel.video.fragments.selected.SelectedFilesFragment;
import com.talrivel.video.views.behavior.ListenerBehavior;

import java.util.List;

import reactive.Consumer;

/**
 * The type of target depends on kind. It is the activity for kinds 0 to 2 and a List for any other
 * kind.
 */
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
        switch (this.kind)
        {
            case 1:
                SelectedFilesFragmentActivity.onIntentReceived(
                        (SelectedFilesFragmentActivity)this.target, (Intent)object);
                break;
            case 0:
                SelectedFilesFragmentActivity.onBehaviorReady(
                        (SelectedFilesFragmentActivity)this.target, (ListenerBehavior)object);
                break;
            case 2:
                SelectedFilesFragmentActivity.attachBehavior(
                        (SelectedFilesFragmentActivity)this.target, (CoordinatorLayout.g_2)object);
                break;
            // Here target is the list, and the object is the fragment that receives it.
            default:
                SelectedFilesFragmentActivity.dispatchFiles(
                        (List)this.target, (SelectedFilesFragment)object);
        }
    }
}
