/*
 * Routes a sheet click like the plain sheet listener but carries a nullable Runnable on to the
 * next dialog. Index 0 opens the rename dialog, which runs the runnable after saving. Any other
 * index opens the delete confirmation, which passes it to WorkSpaceManager.runInBackground on
 * confirm.
 */
package com.talrivel.video.menus;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.talrivel.video.project.WorkSpace;

public final class BottomSheetRunnableClickListener implements android.view.View.OnClickListener {
  public final int actionIndex;
  public final BottomSheetDialog dialog;
  public final android.app.Activity activity;
  public final WorkSpace space;
  public final Runnable runnable;

  public BottomSheetRunnableClickListener(BottomSheetDialog dialog, android.app.Activity activity, WorkSpace space, Runnable runnable, int actionIndex) {
    this.actionIndex = actionIndex;
    this.dialog = dialog;
    this.activity = activity;
    this.space = space;
    this.runnable = runnable;
  }

  @Override
  public final void onClick(android.view.View v) {
    switch (actionIndex) {
      case 0:
        BottomMenuFactory.onSheetRenameWithCallback(dialog, activity, space, runnable, v);
        break;
      default:
        BottomMenuFactory.onRenameClick(dialog, activity, space, runnable, v);
        break;
    }
  }
}
