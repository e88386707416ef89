/*
 * Drives the home screen under Robolectric against the app's real folders and stores. Each test
 * first clears what earlier tests left, then seeds state through the helpers: saved films written
 * as gzip JSON workspaces (with an mp4 when rendered), media permissions granted with one indexed
 * photo, and stored suggestions. startHome builds the activity, lets 4 s of looper and real time
 * pass and drains the starts it made. Tests then read the sectioned list, touch film rows with
 * timed gestures, use the long-press film sheet, and wait for starts through nextStarted or
 * MainLooperRunner. Every test seeds its state before calling startHome.
 */
package com.talrivel.video.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.talrivel.video.BuildConfig;
import com.talrivel.video.R;
import com.talrivel.video.db.entyties.MediaFile;
import com.talrivel.video.db.entyties.Suggestion;
import com.talrivel.video.db.processors.MediaFileRepository;
import com.talrivel.video.db.processors.SuggestionStore;
import com.talrivel.video.device.MainLooperRunner;
import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.project.WorkSpaceManager;
import com.talrivel.video.recyclerview.SuggestionsSection;
import com.talrivel.video.recyclerview.WorkSpaceSection;
import com.talrivel.video.utils.AppFolders;
import com.talrivel.video.views.HomePlaceholderView;
import com.talrivel.video.views.sectioned.Section;
import com.utils.ConvertUtils;
import com.utils.StreamUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The three media read permissions, granted together by grantAndIndexAPhoto; a test that
     * leaves them ungranted sees the permissions page.
     */
    private static final String[] MEDIA = {
            Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};

    /** The app's folders and store live once per process: clear what an earlier test left there. */
    @Before
    public void clearEarlierTests() {
        // Workspaces, suggestions and indexed media persist across tests in one process, so each
        // is removed here; a film folder left behind would also make saveFilm's mkdirs check fail.
        for (WorkSpace left : WorkSpaceManager.listWorkSpaces()) {
            WorkSpaceManager.deleteWorkSpace(left);
        }
        for (Suggestion left : SuggestionStore.findAll()) {
            SuggestionStore.removeOne(left);
        }
        // Ids are gathered first and deleted in one call, rather than removing rows while
        // iterating the listing.
        List<Integer> media = new ArrayList<>();
        for (MediaFile left : MediaFileRepository.listMediaFiles(null, null, null, null)) {
            media.add(left.getId());
        }
        MediaFileRepository.deleteByIds(media);
        CurrentWorkSpace.clear();
    }

    /** Saves a workspace as the app stores it (gzip JSON info.ws); a rendered film gets its mp4. */
    private static WorkSpace saveFilm(String folder, String name, boolean rendered) throws Exception {
        // Creating the app folders first gives the temp folder a parent; each film then lives in
        // its own subfolder named by folder.
        AppFolders.createFolders();
        WorkSpace workSpace = new WorkSpace(new File(AppFolders.getTempFolder(), folder), name);
        // mkdirs returns false when the folder already exists, so two films in one test need
        // distinct folder names.
        assertTrue(workSpace.getFolder().mkdirs());
        // A saved film always lists its media.
        workSpace.setContents(List.of(Uri.fromFile(new File(workSpace.getFolder(), "clip.jpg"))));
        // The whole workspace, contents included, is serialised with the app's Gson and gzipped
        // into its info.ws file.
        StreamUtils.writeGzipFile(workSpace.getWsFile(), ConvertUtils.getGson().toJson(workSpace));
        // Four bytes make the mp4 non-empty; a draft gets no video file at all.
        if (rendered) {
            // A rendered film's mp4 has content.
            Files.write(workSpace.getVideoFile().toPath(), new byte[]{0, 0, 0, 24});
        }
        return workSpace;
    }

    /** Media access granted and one photo indexed, as after the first media scan. */
    private static MediaFile grantAndIndexAPhoto() throws Exception {
        // Permissions are granted on the application's shadow, so any context of the app sees
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MEDIA);
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        MediaFile media = new MediaFile(photo);
        // Indexes the photo in the repository and returns it, so storeSuggestion can use it as
        // contents and thumbnail.
        MediaFileRepository.saveMediaFiles(List.of(media));
        return media;
    }

    /** A suggestion as the suggestions job stores it. */
    private static void storeSuggestion(MediaFile photo) {
        // Fills the fields the home's suggestions section is checked against: the name "Your
        // week", one photo as contents, and that photo's URI as thumbnail.
        Suggestion suggestion = new Suggestion();
        suggestion.setFlowId("last_week");
        suggestion.setName("Your week");
        suggestion.setCreated(new Date());
        suggestion.setContents(List.of(photo));
        suggestion.setThumbnailUri(photo.getUri());
        SuggestionStore.create(suggestion);
    }

    /**
     * Advances in 100 ms steps, each idling the main looper by 100 ms and sleeping 100 ms of real
     * time so background threads keep pace. runFor(4000) is 40 steps, a value from 1 to 100 still
     * runs one step, and 0 runs none.
     */
    private static void runFor(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static MainActivity_ startHome() throws InterruptedException {
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // Four seconds of combined looper and real time let the home's background loading settle
        // before any assertion.
        runFor(4000);
        // Draining the queue of started activities means later reads see only what a test's own
        // action opens.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drop what the start itself opened
        }
        return activity;
    }

    /** The open is posted through the app's task thread, so it lands a little later. */
    private static Intent nextStarted(MainActivity_ activity) throws InterruptedException {
        // Polls up to 50 rounds of 100 ms of looper time with 5 ms sleeps, about 5 s of looper
        // time, and returns null if nothing was started.
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    private static <T extends Section> T section(MainActivity_ activity, Class<T> type) {
        // Returns the first section of the requested type from the list's SectionContainer
        // adapter, or null when the home has no such section, as happens with no saved films.
        for (Section section : ((com.talrivel.video.views.sectioned.SectionContainer) activity.recyclerView.getAdapter()).getSections().values()) {
            if (type.isInstance(section)) {
                return type.cast(section);
            }
        }
        return null;
    }

    /** The nested list that shows the films' rows. */
    private static RecyclerView filmRows(View view) {
        // The film rows are found by their adapter's simple class name, WorkSpaceItemAdapter,
        // searching the view tree depth-first; the result is null when no such list is attached
        // yet.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null
                && ((RecyclerView) view).getAdapter().getClass().getSimpleName().equals("WorkSpaceItemAdapter")) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = filmRows(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger on the film's row, held for holdMs, then lifted (a tap) or cancelled (a long press). */
    private static void touchFilm(MainActivity_ activity, int row, long holdMs) throws InterruptedException {
        RecyclerView rows = filmRows(activity.recyclerView);
        assertNotNull("no film rows on screen", rows);
        View item = rows.getChildAt(row);
        // The gesture lands on the centre of the row, in the nested list's coordinates.
        float x = item.getLeft() + item.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        // A hold under 200 ms ends with ACTION_UP, which completes a tap. A longer hold ends with
        // ACTION_CANCEL after the looper time has let the long press fire. So touchFilm(…, 50)
        // taps and touchFilm(…, 1000) long-presses.
        int end = holdMs < 200 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_CANCEL;
        rows.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), end, x, y, 0));
        // Another 300 ms lets the click or the sheet be posted and shown.
        runFor(300);
    }

    /** The film sheet a long press opens, with the film's row at the given index. */
    private static BottomSheetDialog filmSheet(MainActivity_ activity, int row) throws InterruptedException {
        // A 1000 ms hold long-presses the row; the latest dialog must be the bottom sheet this
        // opens, and it must be showing.
        touchFilm(activity, row, 1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("no film sheet", dialog instanceof BottomSheetDialog && dialog.isShowing());
        return (BottomSheetDialog) dialog;
    }

    /** The home lists the saved films and the suggestions. */
    @Test
    public void homeListsTheSavedFilmsAndSuggestions() throws Exception {
        storeSuggestion(grantAndIndexAPhoto());
        saveFilm("one", "Film one", true);
        saveFilm("two", "Film two", true);

        MainActivity_ activity = startHome();

        assertEquals(View.VISIBLE, activity.homeContent.getVisibility());
        WorkSpaceSection films = section(activity, WorkSpaceSection.class);
        List<String> titles = new ArrayList<>();
        // The row count comes from the nested adapter and the names from the section; titles are
        // sorted because the test does not fix the order in which films are listed.
        for (int i = 0; i < filmRows(activity.recyclerView).getAdapter().getItemCount(); i++) {
            titles.add(films.getWorkSpace(i).getName());
        }
        titles.sort(null);
        assertEquals(List.of("Film one", "Film two"), titles);
        assertEquals("Your week", section(activity, SuggestionsSection.class).getSuggestion(0).getName());
    }

    /** The topmost of the home's full-screen layers that shows. */
    private static View topLayer(MainActivity_ activity) {
        // Walks the layout's children in order, so a later shown layer replaces an earlier one as
        // the top. Only the four named layers count, and null means none of them is shown.
        View top = null;
        for (int i = 0; i < activity.coordinatorLayout.getChildCount(); i++) {
            View layer = activity.coordinatorLayout.getChildAt(i);
            if (layer.isShown() && List.of(activity.homeContent, activity.placeholderView, activity.splashLayout, activity.overlayView).contains(layer)) {
                top = layer;
            }
        }
        return top;
    }

    /** Without media access the home shows the permissions page alone; once the user allows it, the films alone. */
    @Test
    public void withoutMediaAccessTheHomeAsksForItThenListsTheFilms() throws Exception {
        // No permissions are granted before the home starts, so it opens on the permissions page.
        saveFilm("one", "Film one", true);
        saveFilm("two", "Film two", true);
        MainActivity_ activity = startHome();
        assertEquals(HomePlaceholderView.Page.PAGE_PERMISSIONS, activity.placeholderView.getPage());
        assertEquals(activity.placeholderView, topLayer(activity));
        assertFalse(activity.homeContent.isShown());

        // The page's button asks for permissions; the request is read back from the activity's
        // shadow.
        activity.placeholderView.findViewById(R.id.fab).performClick();
        // The user allows media access in the system's dialog.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Permissions are granted and a photo indexed before the result is delivered, so both are
        // in place when the activity handles it.
        grantAndIndexAPhoto();
        // A fresh int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // requested permission reads as granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);

        // The test waits for the nested film list to appear before counting the two films in it.
        assertNotNull(MainLooperRunner.await(() -> filmRows(activity.recyclerView), 10));
        assertEquals(2, filmRows(activity.recyclerView).getAdapter().getItemCount());
        // Three more seconds let the layers settle before the top one is checked.
        runFor(3000);
        assertEquals(activity.homeContent, topLayer(activity));
    }

    /** With suggestions but no films yet, the list shows under the suggestions overlay. */
    @Test
    public void suggestionsWithoutFilmsShowUnderTheOverlay() throws Exception {
        // The home gets a photo and a suggestion but no saved film.
        storeSuggestion(grantAndIndexAPhoto());

        MainActivity_ activity = startHome();

        assertEquals(View.VISIBLE, activity.homeContent.getVisibility());
        assertEquals(View.VISIBLE, activity.overlayView.getVisibility());
        // With no films, the home has no films section at all.
        assertNull(section(activity, WorkSpaceSection.class));
    }

    /** Five stars, then Rate; the review request refused, the app's own store page opens. */
    @Test
    public void rateWithTheReviewRefusedOpensTheAppsStorePage() throws Exception {
        // Registers a store activity that accepts market: view intents, so the app's store link
        // resolves to an activity.
        ComponentName market = new ComponentName("com.android.vending", "com.android.vending.Store");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(market);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(market, filter);
        // The remote config sets the bar's start delay (3 minutes by default) to 10 s, which the
        // bar counts in real time.
        File values = File.createTempFile("remote-config", ".properties");
        // The bar starts after 10 s, reminds after 5 days and lasts 6 hours; the file's path is
        // published as the remote-config system property before the home starts.
        Files.writeString(values.toPath(), "RATING_BAR_CONFIG={\"enabled\": true, \"remindDelay\": \"5d\", \"startDelay\": \"10s\", \"duration\": \"6h\"}\n");
        System.setProperty("firebase.remoteconfig.file", values.getAbsolutePath());
        grantAndIndexAPhoto();
        saveFilm("rated", "Rated", true);
        MainActivity_ activity = startHome();
        // Up to 300 runFor(100) steps, about 30 s of real time, cover the 10 s start delay.
        for (int i = 0; i < 300 && !activity.ratingBar.isShown(); i++) {
            runFor(100);
        }
        assertTrue("no rating bar", activity.ratingBar.isShown());

        View stars = activity.ratingBar.findViewById(R.id.rating_bar_rating_bar);
        long down = SystemClock.uptimeMillis();
        // Down and up one pixel in from the right edge of the stars pick the highest rating, five
        // stars.
        stars.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, stars.getWidth() - 1, stars.getHeight() / 2f, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, stars.getWidth() - 1, stars.getHeight() / 2f, 0));
        // A 1.5 s run lets the bar react to the rating before its primary button is pressed.
        runFor(1500);
        activity.ratingBar.findViewById(R.id.rating_bar_primary_button).performClick();

        // The store start is read from the application's shadow rather than the activity's; its
        // link must be the details page for the app's own application id.
        Intent store = MainLooperRunner.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 20);
        assertNotNull("no store page", store);
        assertEquals("market://details?id=" + BuildConfig.APPLICATION_ID, store.getDataString());
    }

    /** Tapping a film without its mp4 opens the editor; a rendered one opens the preview. */
    @Test
    public void tappingAFilmOpensTheEditorOrThePreview() throws Exception {
        grantAndIndexAPhoto();
        saveFilm("done", "Done", true);
        saveFilm("draft", "Draft", false);
        MainActivity_ activity = startHome();
        WorkSpaceSection films = section(activity, WorkSpaceSection.class);
        // The row order of the two films is not fixed, so the draft's row is found through the
        // section; the rendered film is the other row, 1 - draft.
        int draft = "Draft".equals(films.getWorkSpace(0).getName()) ? 0 : 1;

        touchFilm(activity, draft, 50);
        Intent editor = nextStarted(activity);
        assertTrue(editor.getComponent().getClassName().endsWith("CreateFilmActivity_"));
        // Opening the draft also makes it the current workspace.
        assertEquals("Draft", CurrentWorkSpace.current().getName());

        touchFilm(activity, 1 - draft, 50);
        Intent preview = nextStarted(activity);
        assertTrue(preview.getComponent().getClassName().endsWith("VideoPreviewActivity_"));
    }

    /** Rename from the film sheet moves the film's mp4 to the new name. */
    @Test
    public void renameFromTheFilmSheetMovesTheMp4() throws Exception {
        grantAndIndexAPhoto();
        WorkSpace film = saveFilm("rename", "Old name", true);
        MainActivity_ activity = startHome();

        // Opens the rename dialog from the film sheet; the 300 ms run lets it show before it is
        // read as the latest dialog.
        filmSheet(activity, 0).findViewById(R.id.menu_action_rename).performClick();
        runFor(300);
        MaterialDialog rename = (MaterialDialog) ShadowDialog.getLatestDialog();
        rename.getInputEditText().setText("Holiday");
        rename.getActionButton(DialogAction.POSITIVE).performClick();
        // A second of looper and real time passes before the files are checked.
        runFor(1000);

        assertFalse(film.getVideoFile().exists());
        // The old mp4 must be gone, and a file named after the new title must exist in the same
        // film folder.
        assertTrue(new File(film.getFolder(), "Holiday.mp4").exists());
    }

    /** Delete from the film sheet, then Undo, keeps the film's folder. */
    @Test
    public void deleteThenUndoKeepsTheFilm() throws Exception {
        grantAndIndexAPhoto();
        WorkSpace film = saveFilm("undo", "Kept", true);
        MainActivity_ activity = startHome();

        // This sheet action starts the delete, which offers Undo in a snackbar.
        filmSheet(activity, 0).findViewById(R.id.menu_action_export).performClick();
        View decor = activity.getWindow().getDecorView();
        // The snackbar manager adds its view from a message on the main looper.
        MainLooperRunner.runUntil(() -> decor.findViewById(R.id.snackbar_action) != null, 100);
        View undo = decor.findViewById(R.id.snackbar_action);
        assertNotNull("no undo action", undo);
        undo.performClick();
        // Five seconds let the snackbar's time run out; with Undo pressed, the folder must still
        // be there.
        runFor(5000);

        assertTrue(film.getFolder().exists());
    }

    /** Delete from the film sheet left without Undo removes the folder once the snackbar goes. */
    @Test
    public void deleteWithoutUndoRemovesTheFilm() throws Exception {
        grantAndIndexAPhoto();
        WorkSpace film = saveFilm("gone", "Gone", true);
        MainActivity_ activity = startHome();

        filmSheet(activity, 0).findViewById(R.id.menu_action_export).performClick();
        // Six seconds of looper and real time outlast the snackbar, after which the folder must be
        // gone.
        runFor(6000);

        assertFalse(film.getFolder().exists());
    }

    /** Duplicate from the film sheet opens the editor on a hidden copy; the original stays. */
    @Test
    public void duplicateOpensTheEditorOnAHiddenCopy() throws Exception {
        grantAndIndexAPhoto();
        WorkSpace film = saveFilm("original", "Original", true);
        MainActivity_ activity = startHome();

        // This sheet action starts the duplicate, which must open the editor.
        filmSheet(activity, 0).findViewById(R.id.menu_action_delete).performClick();

        Intent editor = nextStarted(activity);
        assertTrue(editor.getComponent().getClassName().endsWith("CreateFilmActivity_"));
        // The copy is now the current workspace: it has a folder of its own and is hidden, while
        // the original's folder stays.
        WorkSpace copy = CurrentWorkSpace.current();
        assertNotEquals(film.getFolder(), copy.getFolder());
        assertTrue(copy.isHidden());
        assertTrue(film.getFolder().exists());
    }
}
