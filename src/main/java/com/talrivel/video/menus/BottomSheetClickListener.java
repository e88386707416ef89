/*
 * Routes a click on one view of a film bottom sheet to BottomMenuFactory by an action index fixed
 * when the listener is created: 0 preview, 1 rename, 2 export, and any other value the default
 * path, which also exports. The sheet, activity and space are held so the handler can dismiss the
 * sheet and then act on that space.
 */
package com.talrivel.video.menus;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.talrivel.video.project.WorkSpace;

public final class BottomSheetClickListener implements android.view.View.OnClickListener {
  public final int actionIndex;
  public final BottomSheetDialog dialog;
  public final android.app.Activity activity;
  public final WorkSpace space;

  public BottomSheetClickListener(BottomSheetDialog dialog, android.app.Activity activity, WorkSpace space, int actionIndex) {
    this.actionIndex = actionIndex;
    this.dialog = dialog;
    this.activity = activity;
    this.space = space;
  }

  @Override
  public final void onClick(android.view.View v) {
    switch (actionIndex) {
      case 0:
        BottomMenuFactory.onPreviewClick(dialog, activity, space, v);
        break;
      case 1:
        BottomMenuFactory.onSheetRenameClick(dialog, activity, space, v);
        break;
      case 2:
        BottomMenuFactory.onExportClick(dialog, activity, space, v);
        break;
      default:
        BottomMenuFactory.onSheetExportClick(dialog, activity, space, v);
        break;
    }
  }
}
