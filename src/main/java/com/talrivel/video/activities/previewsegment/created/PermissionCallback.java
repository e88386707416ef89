/*
 * Bundles three CreateFilmActivity callbacks into one object: permission outcomes from
 * PermissionManager, a Supplier that reports whether tips are shown, and a MaterialDialog button
 * callback. Only onClick looks at index; the permission and supplier methods behave the same for
 * every index.
 */
package com.talrivel.video.activities.previewsegment.created;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.talrivel.video.permissions.PermissionDeniedHandler;
import com.talrivel.video.permissions.PermissionManager;

import java.util.List;

import reactive.Supplier;

public final class PermissionCallback
  implements PermissionManager.DeniedOnlyCallback, Supplier, MaterialDialog.SingleButtonCallback
{
  /**
   * Read only by onClick, where 2 selects the positive handler and any other value the negative
   * one.
   */
  public final int index;
  public final CreateFilmActivity activity;
  
  public PermissionCallback(CreateFilmActivity paramCreateFilmActivity, int paramInt)
  {
    index = paramInt;
    activity = paramCreateFilmActivity;
  }
  
  @Override
  public final void onDenied(List paramList)
  {
    // Hands the denied permissions to the shared handler together with this object; the activity
    // itself is not called on denial.
    PermissionDeniedHandler.showDeniedMessage(this, paramList);
  }
  
  @Override
  public final Object call()
  {
    // The activity's answer is returned as an Object, as the Supplier interface requires.
    return activity.isTipsShown();
  }
  
  @Override
  public final void onGranted()
  {
    activity.addContent();
  }
  
  @Override
  public final void onClick(MaterialDialog paramMaterialDialog, DialogAction paramDialogAction)
  {
    switch (index)
    {
    case 2: 
      activity.onDialogPositive(paramMaterialDialog, paramDialogAction);
      return;
    default: 
      activity.onDialogNegative(paramMaterialDialog, paramDialogAction);
      return;
    }
  }
}
