/*
 * Serves two MaterialDialog roles with one class: as an input callback it forwards the entered
 * text to the rename path, and as a button callback it forwards to the delete path. Which role it
 * plays depends only on where a dialog registers it.
 */
package com.talrivel.video.menus;

import com.afollestad.materialdialogs.MaterialDialog;
import com.talrivel.video.project.WorkSpace;

public final class MenuDialogListener implements MaterialDialog.InputCallback, MaterialDialog.SingleButtonCallback {
  public final WorkSpace space;
  public final Runnable runnable;

  public MenuDialogListener(WorkSpace space, Runnable runnable) {
    this.space = space;
    this.runnable = runnable;
  }

  @Override
  public final void onInput(com.afollestad.materialdialogs.MaterialDialog dialog, CharSequence input) {
    BottomMenuFactory.onRenameInput(space, runnable, dialog, input);
  }

  @Override
  public final void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
    BottomMenuFactory.onDialogAction(space, runnable, dialog, which);
  }
}
