/*
 * Builds the bottom sheets and dialogs that act on one WorkSpace: preview, rename, export, and
 * delete either through a confirmation or as a soft delete with undo. Each sheet attaches listener
 * objects that carry a fixed action index. A click goes through the public on* methods here into
 * private helpers, which dismiss the sheet first and then open the next dialog or start the
 * action. Rename and delete-confirm dialogs call back through MenuDialogListener into applyRename
 * or confirmDelete. Rename, export and soft delete write the space with WorkSpaceManager.persist,
 * while confirmed or expired deletes go to WorkSpaceManager.runInBackground with an optional
 * callback.
 */
package com.talrivel.video.menus;

import android.app.Activity;
import android.text.InputType;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.talrivel.video.activities.SwitchingObserver;
import com.talrivel.video.activities.previewsegment.created.CreateFilmActivity;
import com.talrivel.video.activities.previewvideo.PreviewClickHandler;
import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.project.WorkSpaceManager;
import com.utils.Log;
import com.utils.ResourceUtils;
import com.utils.StringUtils;
import com.utils.ViewUtils;
import com.utils.executor.TaskExecutor;

/**
 * Fabric for the bottom sheet/menu
 */
public class BottomMenuFactory {

    /**
     * Tag used by Log.info when an undo is pressed and when the undo snackbar goes away without
     * it.
     */
    private static final String LOG_TAG = "BottomMenuFactory";

    /**
     * Show a bottom sheet for the film
     * as a part of the work space menu.
     *
     * @param activity a context activity
     * @param space a work space
     */
    public static void showFilmSheet(@NonNull final Activity activity, @NonNull final WorkSpace space) {
        final BottomSheetDialog sheetDialog = new BottomSheetDialog(activity);
        // The content set here must contain each of the three ids looked up below, since each
        // lookup result is used directly.
        sheetDialog.setContentView(2131558552);
        sheetDialog.setCancelable(true);
        final android.view.View preview = sheetDialog.findViewById(2131362209);
        // Each listener keeps the sheet so the chosen action can dismiss it before moving on;
        // index 0 leads to onPreviewClick and a posted SwitchingObserver task.
        preview.setOnClickListener(new BottomSheetClickListener(sheetDialog, activity, space, 0));
        final android.view.View rename = sheetDialog.findViewById(2131362213);
        // Index 1 leads to onSheetRenameClick, which opens the rename dialog with no callback.
        rename.setOnClickListener(new BottomSheetClickListener(sheetDialog, activity, space, 1));
        android.view.View exportView = sheetDialog.findViewById(2131362208);
        // Index 2 leads to onExportClick and then exportFilm.
        exportView.setOnClickListener(new BottomSheetClickListener(sheetDialog, activity, space, 2));

        sheetDialog.show();
    }

    /**
     * Shows the other sheet variant, where the caller's runnables travel on with the chosen
     * action. runnable reaches the rename dialog and runs after the new name is persisted.
     * runnable2 reaches the delete confirmation and is handed to WorkSpaceManager.runInBackground
     * when the positive button is pressed. Either may be null, and a cancelled dialog runs
     * nothing.
     */
    public static void showFilmSheetWithCallbacks(@NonNull final Activity activity,
                                                      @NonNull final WorkSpace space,
                                                      @Nullable final Runnable runnable,
                                                      @Nullable final Runnable runnable2) {
        final BottomSheetDialog dialog = new BottomSheetDialog(activity);
        dialog.setContentView(2131558551);
        dialog.setCancelable(true);
        final android.view.View deleteView = dialog.findViewById(2131362208);
        // BottomSheetClickListener has no case for index 3, so this view takes its default branch,
        // onSheetExportClick, which dismisses the sheet and runs exportFilm.
        deleteView.setOnClickListener(new BottomSheetClickListener(dialog, activity, space, 3));
        final android.view.View renameView = dialog.findViewById(2131362213);
        // Action 0 of the runnable listener dismisses the sheet and opens the rename dialog with
        // runnable.
        renameView.setOnClickListener(new BottomSheetRunnableClickListener(dialog, activity, space, runnable, 0));
        android.view.View exportView = dialog.findViewById(2131362209);
        // Any action index other than 0, here 1, dismisses the sheet and opens the delete
        // confirmation with runnable2.
        exportView.setOnClickListener(new BottomSheetRunnableClickListener(dialog, activity, space, runnable2, 1));

        dialog.show();
    }

    /**
     * Show a rename dialog
     *
     * @param activity an activity
     * @param space a space
     */
    public static void showRenameDialog(@NonNull final Activity activity,
                                        @NonNull final WorkSpace space,
                                        @Nullable final Runnable callback) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        // The field is prefilled with the current name, and the false argument disallows empty
        // input. MenuDialogListener receives the text, then renames, persists and runs callback
        // when it is not null. Cancelling leaves the name as it is.
        builder.title(2131886333)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .cancelable(true)
                .input(null, space.getName(), false, new MenuDialogListener(space, callback))
                .show();
    }

    /**
     * Exports by working on a hidden duplicate instead of the space itself. The duplicate is
     * opened as the current work space before CreateFilmActivity is launched, and the original
     * space is persisted last.
     */
    public static void exportFilm(@NonNull final Activity activity, @NonNull final WorkSpace space) {
        final int messageTextId = 2131886170;
        // The duplicate's name is a formatted string resource whose argument is the space name, or
        // a fallback string from the activity when that name is empty.
        final String name = ResourceUtils.getString(messageTextId,
                StringUtils.defaultIfEmpty(space.getName(), activity.getString(2131886519)));
        final WorkSpace duplicated = WorkSpaceManager.duplicateHidden(space, name);
        CurrentWorkSpace.openWorkSpace(duplicated);
        CreateFilmActivity.launch(activity, false);
        WorkSpaceManager.persist(space);
    }

    /**
     * Reached from sheet action 2: the sheet is dismissed, then exportFilm runs.
     */
    public static void onExportClick(final BottomSheetDialog dialog,
                                       final Activity activity,
                                       final WorkSpace space,
                                       final android.view.View v) {
        dismissThenExportFilm(dialog, activity, space, v);
    }

    /**
     * Clears the deleted flag set by a soft delete, persists the space and logs the undo.
     */
    public static void onUndoDeleteClicked(final WorkSpace space, final android.view.View v) {
        undoDelete(space, v);
    }

    /**
     * Soft-deletes at once with an undo snackbar, skipping the confirmation that
     * showDeleteConfirmDialog offers.
     */
    public static void deleteFilm(final Activity activity, final WorkSpace space) {
        deleteFilmImmediately(activity, space);
    }

    /**
     * Reached from runnable action 0; the callback is kept and runs after a rename is saved.
     */
    public static void onSheetRenameWithCallback(final BottomSheetDialog dialog,
                                          final Activity activity,
                                          final WorkSpace space,
                                          final Runnable callback,
                                          final android.view.View v) {
        dismissThenRenameWithCallback(dialog, activity, space, callback, v);
    }

    /**
     * Reached from sheet action 1; no callback follows the rename.
     */
    public static void onSheetRenameClick(final BottomSheetDialog dialog,
                                   final Activity activity,
                                   final WorkSpace space,
                                   final android.view.View v) {
        dismissThenRename(dialog, activity, space, v);
    }

    /**
     * Input callback of the rename dialog, reached through MenuDialogListener.onInput with the
     * entered text.
     */
    public static void onRenameInput(final WorkSpace space,
                              final Runnable runnable,
                              final com.afollestad.materialdialogs.MaterialDialog dialog,
                              final CharSequence input) {
        applyRename(space, runnable, dialog, input);
    }

    /**
     * Reached from the sheet listener's default branch, which takes every index other than 0, 1
     * and 2, such as 3 from showFilmSheetWithCallbacks; it ends in exportFilm just like action 2.
     */
    public static void onSheetExportClick(final BottomSheetDialog dialog,
                                   final Activity activity,
                                   final WorkSpace space,
                                   final android.view.View v) {
        dismissThenExport(dialog, activity, space, v);
    }

    /**
     * Positive-button callback of the delete confirmation; which is not checked, because
     * onPositive registers the listener for that button alone.
     */
    public static void onDialogAction(final WorkSpace space,
                               final Runnable runnable,
                               final com.afollestad.materialdialogs.MaterialDialog dialog,
                               final com.afollestad.materialdialogs.DialogAction which) {
        confirmDelete(space, runnable, dialog, which);
    }

    /**
     * Reached from sheet action 0.
     */
    public static void onPreviewClick(final BottomSheetDialog dialog,
                               final Activity activity,
                               final WorkSpace space,
                               final android.view.View v) {
        dismissThenOpenPreview(dialog, activity, space, v);
    }

    /**
     * Reached from any runnable action other than 0; it dismisses the sheet and opens the delete
     * confirmation, passing callback along.
     */
    public static void onRenameClick(final BottomSheetDialog dialog,
                              final Activity activity,
                              final WorkSpace space,
                              final Runnable callback,
                              final android.view.View v) {
        dismissThenConfirm(dialog, activity, space, callback, v);
    }

    /**
     * Both buttons take one theme color read from the activity. Only the positive button has a
     * listener, so the negative button or back closes the dialog through autoDismiss or cancelable
     * and leaves the space untouched.
     */
    private static void showDeleteConfirmDialog(final @NonNull Activity activity,
                                                final @NonNull WorkSpace space,
                                                final @Nullable Runnable callback) {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.title(2131886186)
                .content(2131886185)
                .positiveText(2131886184)
                .negativeText(2131886183)
                .positiveColor(ViewUtils.getThemeData(activity, 2130968882))
                .negativeColor(ViewUtils.getThemeData(activity, 2130968882))
                .onPositive(new MenuDialogListener(space, callback))
                .autoDismiss(true)
                .cancelable(true)
                .show();
    }

    /**
     * Marks the space deleted and persists it at once, then shows an undo snackbar; further
     * handling waits until the snackbar goes away. The root view is looked up with
     * findViewOrThrow, so the activity must contain that id.
     */
    private static void softDeleteWithUndo(final @NonNull Activity activity,
                                           final @NonNull WorkSpace space) {
        space.setDeleted(true);
        WorkSpaceManager.persist(space);
        final android.view.View root = ViewUtils.findViewOrThrow(activity, 2131362295);
        Snackbar.make(root, 2131886299, Snackbar.LENGTH_LONG)
                .setAction("Undo", new PreviewClickHandler(space, 1)).addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar transientBottomBar, int event) {
                        // Every dismissal except pressing the action, such as a timeout, a swipe
                        // or a newer snackbar taking its place, hands the space to
                        // WorkSpaceManager.runInBackground with no callback. Pressing the Undo
                        // action skips this step.
                        if (event != DISMISS_EVENT_ACTION) {
                            Log.info(LOG_TAG, "onDismissed");
                            WorkSpaceManager.runInBackground(space, null);
                        }
                    }
                }).show();
    }

    /**
     * Within this class only deleteFilm calls this, and it only forwards.
     */
    private static void deleteFilmImmediately(final Activity activity, final WorkSpace space) {
        softDeleteWithUndo(activity, space);
    }

    /**
     * Dismisses the sheet before the confirmation opens, so the sheet is gone by the time the
     * dialog shows.
     */
    private static void dismissThenConfirm(BottomSheetDialog dialog,
                                           final @NonNull Activity activity,
                                           final @NonNull WorkSpace space,
                                           final @Nullable Runnable callback,
                                           final android.view.View v) {
        dialog.dismiss();
        showDeleteConfirmDialog(activity, space, callback);
    }

    /**
     * After dismissing, the SwitchingObserver is posted through TaskExecutor instead of being run
     * inside the click handler.
     */
    private static void dismissThenOpenPreview(BottomSheetDialog dialog,
                                               final @NonNull Activity activity,
                                               final @NonNull WorkSpace space,
                                               final android.view.View v) {
        dialog.dismiss();
        TaskExecutor.postAndGetTask(new SwitchingObserver(activity, space, 10));
    }

    /**
     * Opens the rename dialog without a callback once the sheet is gone.
     */
    private static void dismissThenRename(BottomSheetDialog dialog,
                                          final @NonNull Activity activity,
                                          final @NonNull WorkSpace space,
                                          final android.view.View v) {
        dialog.dismiss();
        showRenameDialog(activity, space, null);
    }

    /**
     * Same two steps as dismissThenExport; this one is reached from action 2, that one from the
     * default branch.
     */
    private static void dismissThenExportFilm(BottomSheetDialog dialog,
                                              final @NonNull Activity activity,
                                              final @NonNull WorkSpace space,
                                              final android.view.View view) {
        dialog.dismiss();
        exportFilm(activity, space);
    }

    private static void dismissThenExport(BottomSheetDialog dialog,
                                          final @NonNull Activity activity,
                                          final @NonNull WorkSpace space,
                                          final android.view.View v) {
        dialog.dismiss();
        exportFilm(activity, space);
    }

    /**
     * Like dismissThenRename, but the caller's callback rides along to the rename dialog.
     */
    private static void dismissThenRenameWithCallback(BottomSheetDialog dialog,
                                                      final @NonNull Activity activity,
                                                      final @NonNull WorkSpace space,
                                                      final @Nullable Runnable callback,
                                                      final android.view.View v) {
        dialog.dismiss();
        BottomMenuFactory.showRenameDialog(activity, space, callback);
    }

    /**
     * Renames, persists, then runs the callback, so the callback only runs after the new name is
     * saved; a null callback is skipped.
     */
    private static void applyRename(final @NonNull WorkSpace space,
                                    final @Nullable Runnable callback,
                                    final com.afollestad.materialdialogs.MaterialDialog materialMaterialDialog,
                                    final CharSequence input) {
        WorkSpaceManager.renameWorkSpace(space, input.toString());
        WorkSpaceManager.persist(space);
        if (callback != null) {
            callback.run();
        }
    }

    /**
     * Reached from onUndoDeleteClicked; clears the deleted flag that softDeleteWithUndo set and
     * persists the space again.
     */
    private static void undoDelete(final @NonNull WorkSpace space,
                                   android.view.View v) {
        Log.info(LOG_TAG, "Undo delete film");
        space.setDeleted(false);
        WorkSpaceManager.persist(space);
    }

    /**
     * Unlike softDeleteWithUndo, no deleted flag is set and no undo is offered; the space and
     * callback go straight to WorkSpaceManager.runInBackground.
     */
    private static void confirmDelete(final @NonNull WorkSpace space,
                                      final @Nullable Runnable callback,
                                      final com.afollestad.materialdialogs.MaterialDialog materialMaterialDialog,
                                      final com.afollestad.materialdialogs.DialogAction which) {
        WorkSpaceManager.runInBackground(space, callback);
    }

}
