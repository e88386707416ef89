/*
 * Forwards a click to one of three activity handlers, chosen by the action code given at
 * construction.
 */
package com.talrivel.video.activities.selected;

import android.view.View;

import com.talrivel.video.activities.BaseActivity;

public final class ActivityClickListener implements View.OnClickListener
{
    public final int action;
    public final BaseActivity activity;

    public ActivityClickListener(BaseActivity baseActivity, int action)
    {
        this.action = action;
        this.activity = baseActivity;
    }

    @Override
    public final void onClick(View view)
    {
        // Actions 0 and 1 cast the activity to DownloadFilesActivity, and any other value casts it
        // to SelectedFilesFragmentActivity, so the code must match the activity passed in or the
        // cast throws.
        switch (this.action)
        {
            case 0:
                ((DownloadFilesActivity)this.activity).goBack(view);
                break;
            case 1:
                ((DownloadFilesActivity)this.activity).showDownloadDone(view);
                break;
            default:
                ((SelectedFilesFragmentActivity)this.activity).goBack(view);
        }
    }
}
