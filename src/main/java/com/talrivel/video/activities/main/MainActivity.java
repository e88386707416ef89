/*
 * Runs the home screen, which shows a sectioned list of suggestions and saved workspaces, or a
 * placeholder page when storage permissions, media or suggestions are missing. setupViews wires
 * the adapter, placeholder listeners and file picker, then handles the launch intent, starts
 * loading and registers event subscriptions. Loaded content travels from LoaderHelper through
 * LoaderCallbacks into onContentLoaded, which rebuilds the adapter sections, caches the result and
 * then picks a placeholder page or list state through updateContentState and updateContentByState.
 * VIEW intents, notification URIs, picked files and install referrers each end in opening a
 * workspace or a suggestion. Most callbacks are dispatcher objects built from this activity and a
 * numeric selector, and they reach private members through the static bridges at the end.
 */
package com.talrivel.video.activities.main;

import annotations.ActionTrigger;
import annotations.AfterViews;
import annotations.LayoutBinding;
import annotations.MemberResource;
import annotations.MenuAction;
import annotations.MemberMarker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.talrivel.video.R;
import com.talrivel.video.activities.BaseActivity;
import com.talrivel.video.activities.filters.TwoArgDispatcher;
import com.talrivel.video.activities.previewsegment.created.CreateFilmActivity;
import com.talrivel.video.activities.previewvideo.result.VideoPreviewActivity;
import com.talrivel.video.activities.selected.SelectedFilesFragmentActivity;
import com.talrivel.video.activities.selected.SelectedFilesIntents;
import com.talrivel.video.activities.settings.SettingsActivity;
import com.talrivel.video.consts.EventParams;
import com.talrivel.video.controllers.notifications.SuggestionNotification;
import com.talrivel.video.controllers.notifications.VideoReadyNotification;
import com.talrivel.video.controllers.suggestions.SuggestionCreator;
import com.talrivel.video.data.models.templates.SuggestionFlow;
import com.talrivel.video.data.models.templates.SuggestionFlows;
import com.talrivel.video.db.entyties.Suggestion;
import com.talrivel.video.db.processors.SuggestionStore;
import com.talrivel.video.factories.SuggestionWorkSpaceFactory;
import com.talrivel.video.factories.UriWorkSpaceFactory;
import com.talrivel.video.loaders.ContentLoader;
import com.talrivel.video.loaders.LoaderCallback;
import com.talrivel.video.loaders.LoaderHelper;
import com.talrivel.video.loaders.SuggestionFlowsLoader;
import com.talrivel.video.menus.BottomMenuFactory;
import com.talrivel.video.permissions.PermissionManager;
import com.talrivel.video.project.CurrentWorkSpace;
import com.talrivel.video.project.WorkSpace;
import com.talrivel.video.project.WorkSpaceManager;
import com.talrivel.video.project.exeptions.ReadWorkSpaceException;
import com.talrivel.video.recyclerview.MainSectionedView;
import com.talrivel.video.recyclerview.SuggestionsSection;
import com.talrivel.video.recyclerview.WorkSpaceSection;
import com.talrivel.video.services.ReferrerEvent;
import com.talrivel.video.services.ReferrerController;
import com.talrivel.video.utils.NetworkMonitor;
import com.talrivel.video.views.FabImageView;
import com.talrivel.video.views.HomePlaceholderView;
import com.talrivel.video.views.logo.AniLogoView;
import com.talrivel.video.views.ratingbar.RatingBarView;
import com.talrivel.video.views.sectioned.Section;
import com.utils.AndroidUtils;
import com.utils.CollectionUtils;
import com.utils.ConvertUtils;
import com.utils.Log;
import com.utils.StringUtils;
import com.utils.UriUtils;
import com.utils.animations.ViewAnimations;
import com.utils.animations.ViewSlideAnimations;
import com.utils.executor.AsyncLoader;
import com.utils.executor.ProviderInfo;
import com.utils.executor.TaskExecutor;
import com.utils.ViewUtils;
import notifications.NotificationHelper;
import analytics.Analytics;
import analytics.EventBus;
import reactive.CompletableUtils;

import java.io.File;
import java.util.Collection;
import java.util.Date;
import java.util.List;

@LayoutBinding
public class MainActivity extends BaseActivity {
    /**
     * Also the prefix of the throttled task name built in updateContentAsync.
     */
    private static final String TAG = Log.getClassTag(MainActivity.class);

    @MemberResource protected CoordinatorLayout coordinatorLayout;
    @MemberResource protected AppBarLayout appBarLayout;
    @MemberResource protected Toolbar toolbar;
    @MemberResource protected ConstraintLayout homeContent;
    @MemberResource protected AniLogoView logoView;
    @MemberResource protected RecyclerView recyclerView;
    @MemberResource protected HomePlaceholderView placeholderView;
    @MemberResource protected AppCompatImageView logoBackground;
    @MemberResource protected ConstraintLayout splashLayout;
    @MemberResource protected View overlayView;
    @MemberResource protected FloatingActionButton fab;

    @MemberResource protected RatingBarView ratingBar;

    @MemberResource protected FabImageView actionButton;
    @MemberResource protected AppCompatImageView iconImage;
    @MemberResource protected AppCompatTextView titleText;
    @MemberResource protected AppCompatTextView subtitleText;
    @MemberResource protected View loadingView;

    /**
     * Created in setupViews; onContentLoaded clears and refills its sections on every result, so
     * it must exist before any load result arrives.
     */
    private MainSectionedView contentAdapter;

    /**
     * Set only by checkPermissionsAndLoad the first time permissions are present, so that path
     * starts the placeholder slider at most once per activity.
     */
    @MemberMarker
    protected boolean hasShownContent = false;
    /**
     * Registered in setupViews with filePickerContract; launchFilePicker calls launch(null),
     * matching the contract's Void input.
     */
    private ActivityResultLauncher<Void> filePickerLauncher;
    /**
     * Opens SelectedFilesFragmentActivity with null and -1 as its extra arguments and turns the
     * reply into the selected URIs, or null when nothing usable came back.
     */
    private final ActivityResultContract<Void, Collection<Uri>> filePickerContract = new ActivityResultContract<Void, Collection<Uri>>() {
        @Override
        @NonNull
        public Intent createIntent(@NonNull Context context, Void ignored) {
            return SelectedFilesFragmentActivity.createIntent(MainActivity.this, null, -1);
        }

        @Override
        public Collection<Uri> parseResult(int resultCode, @Nullable Intent result) {
            // Both a non-null result intent and RESULT_OK are required; a cancelled pick or a
            // missing intent yields null, which onFilesSelected ignores.
            if (result != null && resultCode == Activity.RESULT_OK) {
                return SelectedFilesIntents.getSelectedFiles(result);
            }
            return null;
        }
    };
    /**
     * Built when the activity object is constructed, but registered only in bindEventsAndStats.
     */
    private final ProviderInfo eventSubscription = AsyncLoader.observe(this, EventBus.ActivityEvent.class, new TwoArgDispatcher(4), true);

    /**
     * Last result passed to onContentLoaded; refreshContent replays its flags and does nothing
     * while it is still null.
     */
    @Nullable private ContentLoader.LoadResult cachedContent = null;
    /**
     * Referrer subscription; stays null until initServices runs on a first launch, and the null
     * check there keeps a second subscription from being created.
     */
    private ProviderInfo activityEventSubscription = null;
    /**
     * One instance per activity, passed to LoaderHelper on every loadContent call.
     */
    private final LoaderCallback<Void, ContentLoader.LoadResult> contentLoaderCallbacks = new LoaderCallbacks(this);

    /**
     * findItem returns null when the menu has no settings item, which is why the lookup goes
     * through consumeIfNonNull before the MainActivityOptionConsumer applies the visibility and
     * animation flags.
     */
    private void updateMenuItem(boolean visible, boolean animate) {
        TaskExecutor.consumeIfNonNull(toolbar.getMenu().findItem(R.id.menu_action_settings),
                new MainActivityOptionConsumer(visible, animate, 1));
    }

    private void bindEventListeners() {
        TaskExecutor.postWithDefaultDelay(this, new MainActivityCallbacks(this, 5));
    }

    /**
     * When true, shows homeContent and overlayView, hides logoBackground and slides recyclerView
     * in across the coordinator width; when false, transitions from splashLayout to homeContent.
     * updateUiState passes its isEmpty flag here.
     */
    private void animateContentVisibility(boolean isSplashVisible) {
        if (isSplashVisible) {
            ViewUtils.animateVisible(homeContent, true);
            ViewUtils.animateVisible(overlayView, true);
            ViewUtils.animateVisibleNoEnd(logoBackground, false);
            ViewSlideAnimations.animateTransitionPair(null, recyclerView,
                    null, coordinatorLayout.getWidth(),
                    new MainActivityRunnable(this, 0), new MainActivityRunnable(this, 1));
        } else {
            ViewSlideAnimations.animateTransitionPair(splashLayout, homeContent,
                    null, coordinatorLayout.getWidth(),
                    new MainActivityRunnable(this, 2), null);
        }
    }

    /**
     * Hands the suggestion to SuggestionWorkSpaceFactory; the outcome comes back to the activity
     * through a MainActivityCallbacks dispatcher, not as a return value.
     */
    private void openSuggestion(@NonNull Suggestion suggestion) {
        SuggestionWorkSpaceFactory.submit(suggestion, new MainActivityCallbacks(this, 1));
    }

    /**
     * Transitions from placeholderView to splashLayout over the coordinator width, with fab
     * included; reached through runDeferredTaskStatic.
     */
    private void animatePlaceholderOut() {
        ViewSlideAnimations.animateTransitionPair(placeholderView, splashLayout,
                fab, coordinatorLayout.getWidth(),
                null, new MainActivityRunnable(this, 6));
    }

    /**
     * Always moves from placeholderView to homeContent; with animateOverlay set it also
     * transitions overlayView in and starts a delayed fade of subtitleText using 500 ms timings.
     */
    private void animateEmptyState(boolean animateOverlay) {
        ViewSlideAnimations.animateTransitionPair(placeholderView, homeContent,
                fab, coordinatorLayout.getWidth(),
                null, null);
        if (animateOverlay) {
            ViewSlideAnimations.animateTransitionPair(null, overlayView,
                    null, coordinatorLayout.getWidth(),
                    null, null);
            ViewAnimations.fadeViewDelayed(subtitleText, true, 500L, 500L);
        }
    }

    private void openWorkSpace(@NonNull WorkSpace workSpace) {
        openWorkSpaceDirect(workSpace);
    }

    /**
     * Any suggestions or workspaces go straight to the throttled updateContentAsync. With neither,
     * a visible placeholder gets an action-button handler, a visible splash gets an end action on
     * logoView before the logo is stopped, and otherwise the async update runs with both flags
     * false. Example: hasContent true and no placeholder or splash visible ends in
     * PAGE_NO_SUGGESTIONS inside updateContentByState.
     */
    private void updateContentState(boolean hasContent, boolean hasSuggestions, boolean hasWorkSpaces) {
        if (hasSuggestions || hasWorkSpaces) {
            updateContentAsync(hasContent, hasSuggestions, hasWorkSpaces);
        } else if (ViewUtils.isVisible(placeholderView)) {
            setActionButtonHandler(new MainActivityRunnable(this, 3));
        } else if (ViewUtils.isVisible(splashLayout)) {
            logoView.setEndAction(new MainActivityRunnable(this, 4));
            logoView.stop();
        } else {
            updateContentAsync(hasContent, false, false);
        }
    }

    /**
     * The true branch animates iconImage and actionButton through ViewAnimations with 500 ms
     * timings and a follow-up runnable on the button; the false branch just calls
     * animateVisible(false) on both.
     */
    private void setActionButtonsVisible(boolean visible) {
        if (visible) {
            ViewAnimations.fadeViewDelayed(iconImage, false, 500L, 0L);
            ViewAnimations.fadeView(actionButton, false, 500L, 10L,
                    new MainActivityRunnable(this, 5));
        } else {
            ViewUtils.animateVisible(iconImage, false);
            ViewUtils.animateVisible(actionButton, false);
        }
    }

    /**
     * Replays the cached flags through updateContentAsync without reloading anything; a call
     * before the first onContentLoaded returns at once.
     */
    private void refreshContent() {
        ContentLoader.LoadResult result = cachedContent;
        if (result == null) {
            return;
        }
        updateContentAsync(result.hasMediaFiles(), result.hasSuggestions(), result.hasWorkSpaces());
    }

    /**
     * Android sets FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY when the task is relaunched from recents;
     * handleIntent skips such intents so an old VIEW URI is not acted on a second time.
     */
    private static boolean isLaunchedFromHistory(@NonNull Intent intent) {
        return (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;
    }

    private void updateContentAsync(boolean hasContent, boolean hasSuggestions, boolean hasWorkSpaces) {
        String taskName = Log.joinObjectName(TAG, "updateContent");
        // Runs on the main thread after a 200 ms delay. updateContentByState takes workspaces before
        // suggestions, so the arguments are swapped here on purpose.
        TaskExecutor.postThrottledUnflaggedWithTarget(this, activity ->
                updateContentByState(hasContent, hasWorkSpaces, hasSuggestions, activity), taskName, 200L);
    }

    /**
     * Opens the suggestion and logs VIEWED_NOTIFICATION, unlike onSuggestionClicked, which shows
     * loadingView first and logs VIEWED_APPLICATION.
     */
    private void trackSuggestionOpened(Suggestion suggestion) {
        openSuggestion(suggestion);
        Analytics.logEvent("Suggestions", EventParams.MediaEvents.VIEWED_NOTIFICATION.setStringValue(suggestion.getName()));
    }

    /**
     * Handles two URI kinds: file URIs that point at a workspace file, and URIs that
     * NotificationHelper accepts. Other files and other URIs are logged as warnings, while a file
     * URI with an empty path is dropped without a log.
     */
    private void handleUri(Uri uri) {
        if (UriUtils.isFileUri(uri)) {
            String uriPath = uri.getPath();
            if (StringUtils.isNotEmpty(uriPath)) {
                File file = new File(uriPath);
                if (WorkSpaceManager.isWorkSpaceFile(file)) {
                    // A param=progress query marks a progress link: notifications are left
                    // untouched and the flag is passed on to openWorkSpaceAsync.
                    boolean isProgress = "progress".equals(uri.getQueryParameter("param"));
                    if (!isProgress) {
                        dismissNotifications();
                    }
                    // If reading the workspace file throws ReadWorkSpaceException, the error is
                    // logged and nothing opens.
                    try {
                        WorkSpace workSpace = WorkSpaceManager.loadWorkSpace(file);
                        openWorkSpaceAsync(workSpace, isProgress);
                    } catch (ReadWorkSpaceException e) {
                        Log.error(TAG, e);
                    }
                } else {
                    Log.warn(TAG, "Try open unknown file: ", uri);
                }
            }
        } else if (NotificationHelper.canHandle(uri)) {
            // Posts the suggestion notification update before parsing; the parsed value goes
            // through consumeIfNonNull to a MainActivityConsumer.
            SuggestionNotification.create().postShow();
            TaskExecutor.consumeIfNonNull(NotificationHelper.parse(uri),
                    new MainActivityConsumer(this, 3));
        } else {
            Log.warn(TAG, "Try open unknown uri: ", uri);
        }
    }

    /**
     * Wraps the URI in a MainActivityUriAction and submits it to runOffMainThread; handleUri
     * itself reads workspace files from storage.
     */
    private void handleUriAsync(Uri uri) {
        TaskExecutor.runOffMainThread(new MainActivityUriAction(this, uri, 1));
    }

    /**
     * Without the required permissions the permissions page is shown and nothing loads. With them,
     * the first pass starts the placeholder slider if the placeholder is visible, and every pass
     * reloads content.
     */
    private void checkPermissionsAndLoad() {
        if (PermissionManager.getInstance().hasRequiredPermissions()) {
            if (!hasShownContent) {
                hasShownContent = true;
                if (ViewUtils.isVisible(placeholderView)) {
                    placeholderView.startSlider();
                }
            }
            loadContent();
        } else {
            showPlaceholder(HomePlaceholderView.Page.PAGE_PERMISSIONS, false);
        }
    }

    /**
     * Takes the event first and the activity second; reached through handleReferrerAsync.
     */
    private static void onReferrerReceived(ReferrerEvent task, MainActivity activity) {
        activity.handleReferrer(task.getReferrer());
    }

    /**
     * Acts only on the first launch and only while no referrer subscription exists. The
     * subscription is registered before ReferrerController is asked, so it is in place when the
     * referrer event comes back.
     */
    private void initServices(MainActivity activity) {
        if (AndroidUtils.isFirstLaunch() && activityEventSubscription == null) {
            activityEventSubscription = AsyncLoader.observe(this, ReferrerEvent.class, new TwoArgDispatcher(5));
            AsyncLoader.register(activityEventSubscription);
            ReferrerController.getInstance().requestReferrerAsync();
        }
    }

    private void hideProgress() {
        ViewUtils.animateVisible(loadingView, false);
    }

    /**
     * Hands a MainActivityCallback to runNowOrPost and then opens the workspace with isProgress
     * false; onWorkSpaceOpened does the same with a different selector.
     */
    private void onWorkSpaceCreated(WorkSpace workSpace) {
        TaskExecutor.runNowOrPost(new MainActivityCallback(this, 3));
        openWorkSpace(workSpace);
    }

    /**
     * Besides hiding both views, restores alpha to 1 so a later fade starts from fully opaque
     * rather than from the alpha left by an earlier animation.
     */
    private void resetActionButtons() {
        ViewUtils.animateVisible(actionButton, false);
        ViewUtils.animateVisible(iconImage, false);
        actionButton.setAlpha(1f);
        iconImage.setAlpha(1f);
    }

    /**
     * Logs the Active event with the current connection state and the number of stored workspaces,
     * which listWorkSpaces counts afresh on each call.
     */
    private static void logActiveState(EventBus.ActivityEvent event, MainActivity activity) {
        boolean connected = NetworkMonitor.isConnected();
        int count = WorkSpaceManager.listWorkSpaces().size();
        Analytics.logEvent("Active",
                EventParams.ConnectionParams.CONNECTED_GOOGLE.setBooleanValue(connected),
                EventParams.ConnectionParams.JAMS_COUNT.setIntValue(count));
    }

    /**
     * The cast to SuggestionsSection means this handler would throw ClassCastException if attached
     * to any other section type.
     */
    private void onSuggestionClicked(View view, Section section, int position) {
        ViewUtils.animateVisible(loadingView, true);
        SuggestionsSection suggestionsSection = (SuggestionsSection) section;
        Suggestion suggestion = suggestionsSection.getSuggestion(position);
        openSuggestion(suggestion);
        Analytics.logEvent("Suggestions", EventParams.MediaEvents.VIEWED_APPLICATION.setStringValue(suggestion.getName()));
    }

    /**
     * Outside chooser mode every position matches; in chooser mode only the selected one does.
     * Example: position 2 with selected 3 gives false in chooser mode and true otherwise.
     */
    private static boolean matchesSelection(int position, int selectedPosition, boolean useChooserMode) {
        return !useChooserMode || selectedPosition == position;
    }

    /**
     * Same cast rule as onSuggestionClicked, here for WorkSpaceSection; the workspace opens with
     * isProgress false.
     */
    private void onWorkSpaceClicked(View view, Section section, int position) {
        WorkSpaceSection workSpaceSection = (WorkSpaceSection) section;
        openWorkSpaceDirect(workSpaceSection.getWorkSpace(position));
    }

    /**
     * Shows the bottom sheet for the workspace at this position; onContentLoaded attaches it as
     * the workspace section's item listener.
     */
    private void onWorkSpaceLongClicked(View view, Section section, int position) {
        WorkSpaceSection workSpaceSection = (WorkSpaceSection) section;
        BottomMenuFactory.showFilmSheet(this, workSpaceSection.getWorkSpace(position));
    }

    private void hideLoading() {
        ViewUtils.animateVisible(loadingView, false);
    }

    /**
     * Same sequence as onWorkSpaceCreated, with its own MainActivityCallback selector.
     */
    private void onWorkSpaceOpened(WorkSpace workSpace) {
        TaskExecutor.runNowOrPost(new MainActivityCallback(this, 2));
        openWorkSpace(workSpace);
    }

    /**
     * Null comes from filePickerContract when the pick was cancelled or failed; otherwise
     * loadingView is shown and the URIs go to UriWorkSpaceFactory, whose answer arrives through a
     * MainActivityCallbacks dispatcher.
     */
    private void onFilesSelected(Collection files) {
        if (files == null) {
            return;
        }
        ViewUtils.animateVisible(loadingView, true);
        UriWorkSpaceFactory.submit(files, new MainActivityCallbacks(this, 6));
    }

    /**
     * True only while homeContent is visible and overlayView is not, so the home content counts as
     * hidden whenever the overlay covers it.
     */
    private boolean isContentVisible() {
        return ViewUtils.isVisible(homeContent) && !ViewUtils.isVisible(overlayView);
    }

    /**
     * Unlocks swiping on the placeholder and then slides actionButton in from the bottom.
     */
    private void hideActionButton() {
        placeholderView.unlockSwipe();
        ViewSlideAnimations.slideInFromBottom(actionButton);
    }

    /**
     * Linear scan with a null-safe id comparison: the first matching flow is requested and the
     * loop stops, later flows with the same id are never used, and no match does nothing.
     */
    private void openMatchingFlow(String flowId, SuggestionFlows flows) {
        for (SuggestionFlow flow : flows) {
            if (StringUtils.equalsNullSafe(flowId, flow.getId())) {
                SuggestionCreator.requestSuggestion(flow, new MainActivityConsumer(this, 2));
                return;
            }
        }
    }

    /**
     * The flows list passes through consumeIfNonNull before openMatchingFlow scans it.
     */
    private void loadSuggestionFlow(String flowId) {
        TaskExecutor.consumeIfNonNull(SuggestionFlowsLoader.getInstance().getFlowsCopy(),
                flows -> openMatchingFlow(flowId, flows));
    }

    /**
     * Queries SuggestionStore for flowId with the referrer's creation time as one range bound and
     * null as the other; the first stored match goes to a MainActivityConsumer.
     */
    private void loadSuggestionFromReferrer(String flowId, long createdMillis) {
        List<Suggestion> matches = SuggestionStore.findInRange(flowId, new Date(createdMillis), null);
        // Falls back to creating the suggestion from its flow when none is stored yet.
        TaskExecutor.consumeIfNonNull(CollectionUtils.firstOrNull(matches),
                new MainActivityConsumer(this, 0))
                .dispatch(() -> loadSuggestionFlow(flowId));
    }

    /**
     * Compares by reference, so opening the instance that is already current launches nothing.
     * Otherwise the workspace becomes current before any screen starts; drafts go to
     * CreateFilmActivity with isProgress, others to VideoPreviewActivity.
     */
    private void openWorkSpaceOrPreview(WorkSpace workSpace, boolean isProgress) {
        WorkSpace current = CurrentWorkSpace.current();
        if (current != workSpace) {
            CurrentWorkSpace.openWorkSpace(workSpace);
            if (workSpace.isDraft()) {
                CreateFilmActivity.launch(this, isProgress);
            } else {
                VideoPreviewActivity.launch(this);
            }
        }
    }

    /**
     * Shows the settings item with animation and hides the action buttons before the stored
     * runnable runs, which is posted as a Completable task rather than run inline.
     */
    private void onActionButtonClicked(Runnable action, View view) {
        updateMenuItem(true, true);
        setActionButtonsVisible(false);
        TaskExecutor.postAndGetTask(CompletableUtils.fromRunnable(action));
    }

    /**
     * Animated fades take 500 ms; otherwise alpha jumps to 255 for visible or 0 for hidden, the
     * two ends of the Drawable alpha range.
     */
    private static void fadeDrawableStatic(boolean animated, boolean visible, Drawable drawable) {
        if (animated) {
            ViewAnimations.fadeDrawable(drawable, visible, 500L);
        } else {
            drawable.setAlpha(visible ? 255 : 0);
        }
    }

    /**
     * The enabled state follows the first argument; the icon, when present, is updated by a
     * MainActivityOptionConsumer that gets both flags.
     */
    private static void setMenuItemState(boolean visible, boolean enabled, MenuItem menuItem) {
        menuItem.setEnabled(visible);
        TaskExecutor.consumeIfNonNull(menuItem.getIcon(),
                new MainActivityOptionConsumer(enabled, visible, 0));
    }

    /**
     * The offset is a sixth of the height difference, in float: logoBackground 610 px and logoView
     * 300 px give 51.67.
     */
    private void animateTitleIn() {
        float offset = (logoBackground.getHeight() - logoView.getHeight()) / 6.0f;
        ViewSlideAnimations.slideOutWithFade(logoView, offset);
        ViewAnimations.crossFade(titleText, subtitleText, 1000L);
    }

    /**
     * Hides splashLayout, shows logoView and logoBackground, and resets the logo's alpha to 1 in
     * case an earlier fade left it transparent.
     */
    private void showLogoView() {
        ViewUtils.animateVisible(splashLayout, false);
        ViewUtils.animateVisible(logoView, true);
        ViewUtils.animateVisible(logoBackground, true);
        logoView.setAlpha(1f);
    }

    private void hideTitleText() {
        ViewAnimations.fadeViewDelayed(titleText, false, 200L, 0L);
    }

    /**
     * Checks in priority order. No media gives PAGE_NO_MEDIA; workspaces give the list without
     * overlay; suggestions alone give the list with overlay; anything else gives
     * PAGE_NO_SUGGESTIONS. Example: hasContent true, hasWorkSpaces false, hasSuggestions true
     * leads to updateUiState(true, false).
     */
    private static void updateContentByState(boolean hasContent, boolean hasWorkSpaces, boolean hasSuggestions, MainActivity activity) {
        if (!hasContent) {
            activity.showPlaceholder(HomePlaceholderView.Page.PAGE_NO_MEDIA, false);
        } else if (hasWorkSpaces) {
            activity.updateUiState(false, false);
        } else if (hasSuggestions) {
            activity.updateUiState(true, false);
        } else {
            activity.showPlaceholder(HomePlaceholderView.Page.PAGE_NO_SUGGESTIONS, false);
        }
    }

    /**
     * Bound as a menu action by annotation; it opens the settings screen.
     */
    @MenuAction
    protected void onSettingsClicked() {
        SettingsActivity.start(this);
    }

    /**
     * Each result replaces the cache and rebuilds the adapter from scratch; a section is added
     * only for a non-empty list, so an empty result leaves the adapter with no sections.
     */
    protected void onContentLoaded(@NonNull ContentLoader.LoadResult result) {
        cachedContent = result;
        List<Suggestion> suggestions = result.getSuggestions();
        List<WorkSpace> jamFilms = result.getWorkSpaces();

        contentAdapter.clearSections();

        if (!suggestions.isEmpty()) {
            SuggestionsSection section = new SuggestionsSection(suggestions);
            section.setItemClickListener(new MainActivitySectionListener(this, 0));
            section.setClickInterceptor(new MainActivityClickInterceptor(27));
            contentAdapter.setSuggestions(section);
        }

        if (!jamFilms.isEmpty()) {
            WorkSpaceSection section = new WorkSpaceSection(jamFilms);
            section.setHeaderListener(new MainActivitySectionListener(this, 1));
            // Item events in the workspace section open the bottom sheet, while header events go
            // to a MainActivitySectionListener.
            section.setItemListener((v, s, pos) -> onWorkSpaceLongClicked(v, s, pos));
            contentAdapter.setShortFilms(section);
        }

        boolean hasContent = result.hasMediaFiles();
        boolean hasSuggestions = !suggestions.isEmpty();
        boolean hasWorkSpaces = !jamFilms.isEmpty();

        // Both flags follow hasWorkSpaces: with workspaces, suggestions are shown and compact mode
        // is off; without any, suggestions are not shown and compact mode is on.
        contentAdapter.setSuggestionsVisible(hasWorkSpaces);
        contentAdapter.setCompactMode(!hasWorkSpaces);
        contentAdapter.refresh();

        // Without workspaces, a visible rating bar is removed at once instead of being animated
        // out.
        if (!hasWorkSpaces && ViewUtils.isVisible(ratingBar)) {
            ratingBar.hideInstantly();
        }

        Log.debug(TAG, "onContentUpdated: ", result);

        // While a scan has started, a result with no media and no suggestions leaves the screen as
        // it is; workspaces alone don't trigger an update. Once the scan flag is false, or media
        // or suggestions exist, the state is updated.
        if (!result.isScanStarted() || hasContent || hasSuggestions) {
            updateContentState(hasContent, hasSuggestions, hasWorkSpaces);
        }
    }

    /**
     * registerForActivityResult is only allowed before the activity reaches STARTED, so this
     * method must keep running before onStart.
     */
    @AfterViews
    protected void setupViews() {
        setSupportActionBar(toolbar);

        filePickerLauncher = registerForActivityResult(
                filePickerContract,
                new MainActivityCallbacks(this, 3));

        contentAdapter = new MainSectionedView();

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(contentAdapter);

        // homeContent and fab start hidden; homeContent comes back at once when permissions
        // already exist, otherwise the permissions page takes its place.
        ViewUtils.animateVisible(homeContent, false);
        ViewUtils.animateVisible(fab, false);

        ratingBar.setShowCondition(new MainActivityCallbacks(this, 4));

        // The three placeholder listeners share one dispatcher class with different selectors; the
        // placeholder also drives iconImage as its page icon.
        placeholderView.setClickListener(new MainActivityClickListener(this, 0));
        placeholderView.setPermissionsListener(new MainActivityClickListener(this, 1));
        placeholderView.setNoMediaListener(new MainActivityClickListener(this, 2));
        placeholderView.setPageIcon(iconImage);
        placeholderView.setPendingAction(new MainActivityCallback(this, 1));

        if (PermissionManager.getInstance().hasRequiredPermissions()) {
            ViewUtils.animateVisible(homeContent, true);
        } else {
            showPlaceholder(HomePlaceholderView.Page.PAGE_PERMISSIONS, false);
        }

        handleIntent(getIntent());
        loadDataAsync();
        bindEventListeners();
        bindEventsAndStats();
    }

    /**
     * Only the layout is set here; view access starts in setupViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    public boolean onCreateOptionsMenu(@NonNull Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Whenever homeContent is hidden, the settings item is hidden without animation before the
     * menu is shown.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (!ViewUtils.isVisible(homeContent)) {
            updateMenuItem(false, false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ratingBar.onResume();
    }

    /**
     * Resumes the placeholder slider only if onStop marked it as pending.
     */
    @Override
    protected void onStart() {
        super.onStart();
        placeholderView.resumeSliderIfPending();
    }

    /**
     * The slider is marked pending before super.onStop so that the next onStart can resume it.
     */
    @Override
    protected void onStop() {
        placeholderView.markResumePending();
        super.onStop();
    }

    /**
     * Requests storage permissions with a MainActivityCallbacks dispatcher; onRequestPermissions
     * uses another entry point and selector.
     */
    protected void onRequestPermissionsClicked(View view) {
        PermissionManager.getInstance().requestStoragePermissions(this, new MainActivityCallbacks(this, 0));
    }

    protected void loadDataAsync() {
        TaskExecutor.postAndGetTask(new MainActivityCallback(this, 0));
    }

    /**
     * Bound by annotation; requests storage through requestStorageWithCallbacks with a
     * MainActivityCallbacks dispatcher and null as the last argument.
     */
    @ActionTrigger
    protected void onRequestPermissions(View view) {
        PermissionManager.getInstance().requestStorageWithCallbacks(this, new MainActivityCallbacks(this, 2), null);
    }

    /**
     * Shows the no-internet toast only when canOpenCamera returns false; otherwise the click does
     * nothing.
     */
    protected void onNoNetworkClickedInternal(View view) {
        if (!AndroidUtils.canOpenCamera(this)) {
            ViewUtils.showToastRes(R.string.message_active_no_internet);
        }
    }

    /**
     * Called from setupViews for the launch intent and from onNewIntent for later ones. Only
     * ACTION_VIEW intents not relaunched from history are handled, and a null intent or null data
     * does nothing.
     */
    private void handleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (StringUtils.equalsNullSafe(action, Intent.ACTION_VIEW) && !isLaunchedFromHistory(intent)) {
            TaskExecutor.consumeIfNonNull(intent.getData(), new MainActivityConsumer(this, 1));
        }
    }

    /**
     * The placeholder is reset before it is shown and given its page. fab is shown only when
     * showProgress is true, and every caller in this class passes false.
     */
    private void showPlaceholder(@NonNull HomePlaceholderView.Page page, boolean showProgress) {
        ViewUtils.animateVisible(homeContent, false);
        placeholderView.hideAndReset();
        placeholderView.showWithDelay();
        placeholderView.setPage(page);
        if (showProgress) {
            fab.show();
        } else {
            fab.hide();
        }
    }

    /**
     * Any failure while parsing or dispatching the referrer is caught and logged, so a malformed
     * referrer never leaves this method as an exception.
     */
    private void handleReferrer(@NonNull String referrer) {
        Log.info(TAG, "onReferrerExists: ", referrer);
        try {
            // The referrer is a bare query string; the prefix lets Uri parse its parameters.
            Uri uri = Uri.parse("?" + referrer);
            // Example: referrer flow_id=abc&created=42 runs a MainActivityTimedAction off the main
            // thread with flowId abc and created 42.
            if (uri.getQueryParameterNames().contains("flow_id")) {
                String flowId = uri.getQueryParameter("flow_id");
                // A missing or unparsable created value falls back to the current time, and an
                // empty flow_id means nothing is started.
                long created = ConvertUtils.parseLongOrDefault(uri.getQueryParameter("created"), System.currentTimeMillis());
                if (StringUtils.isNotEmpty(flowId)) {
                    TaskExecutor.runOffMainThread(new MainActivityTimedAction(this, flowId, created));
                }
            }
        } catch (Throwable t) {
            Log.error(TAG, t);
        }
    }

    /**
     * Depends on setupViews having registered the launcher first.
     */
    private void launchFilePicker() {
        filePickerLauncher.launch(null);
    }

    private void openWorkSpaceDirect(@NonNull WorkSpace workSpace) {
        openWorkSpaceAsync(workSpace, false);
    }

    /**
     * Each call replaces the previous click listener, so only the latest handler runs; the button
     * is enabled through a posted call.
     */
    private void setActionButtonHandler(@NonNull Runnable handler) {
        actionButton.setOnClickListener(v -> onActionButtonClicked(handler, v));
        ViewUtils.postEnabled(actionButton, true);
    }

    /**
     * Only posts a BaseActivityAction carrying the workspace and progress flag; no screen is
     * launched in this method.
     */
    private void openWorkSpaceAsync(@NonNull WorkSpace workSpace, boolean isProgress) {
        TaskExecutor.postAndGetTask(new BaseActivityAction(this, workSpace, isProgress, 0));
    }

    private void dismissNotifications() {
        VideoReadyNotification.create().postShow();
    }

    /**
     * Requests MAIN_CONTENT_URI with null arguments; results arrive in LoaderCallbacks, which
     * creates a ContentLoader for each task.
     */
    private void loadContent() {
        LoaderHelper.deliverLoaderData(
                getSupportLoaderManager(),
                ContentLoader.MAIN_CONTENT_URI,
                null,
                contentLoaderCallbacks);
    }

    /**
     * The subscription is registered before EventBus dispatches, so events dispatched here reach
     * it.
     */
    private void bindEventsAndStats() {
        AsyncLoader.register(eventSubscription);
        EventBus.getInstance().dispatch();
    }

    /**
     * Same sixth-of-height offset as animateTitleIn but with integer division: 610 and 300 px give
     * 51, not 51.67.
     */
    private void updateLogoSize() {
        logoView.hide();
        int offset = (logoBackground.getHeight() - logoView.getHeight()) / 6;
        ViewSlideAnimations.slideInWithFade(logoView, offset);
    }

    /**
     * forceUpdate true animates through the splash or empty-state transitions. False sets
     * everything at once: settings item, homeContent, overlay and subtitle alpha following
     * isEmpty, a hide request to the placeholder, and fab shown.
     */
    private void updateUiState(boolean isEmpty, boolean forceUpdate) {
        if (forceUpdate) {
            if (ViewUtils.isVisible(splashLayout)) {
                animateContentVisibility(isEmpty);
            } else {
                animateEmptyState(isEmpty);
            }
        } else {
            updateMenuItem(true, false);
            ViewUtils.animateVisible(homeContent, true);
            ViewUtils.animateVisible(overlayView, isEmpty);
            subtitleText.setAlpha(isEmpty ? 1f : 0f);
            placeholderView.requestHide();
            fab.show();
        }
    }

    // Static bridges for the dispatcher classes of this package (MainActivityCallback,
    // MainActivityCallbacks, MainActivityConsumer, MainActivityRunnable, ...), which cannot reach
    // the private members.

    public static void checkPermissions(MainActivity activity) {
        // Entry to the permission check that, when it passes, also triggers the content load.
        activity.checkPermissionsAndLoad();
    }

    public static void runDeferredTaskStatic(MainActivity activity) {
        activity.animatePlaceholderOut();
    }

    public static void hideLoadingStatic(MainActivity activity) {
        activity.hideLoading();
    }

    public static void hideProgressStatic(MainActivity activity) {
        activity.hideProgress();
    }

    public static void fadeDrawable(boolean animated, boolean visible, Drawable drawable) {
        fadeDrawableStatic(animated, visible, drawable);
    }

    public static void setMenuItemEnabled(boolean visible, boolean enabled, MenuItem menuItem) {
        setMenuItemState(visible, enabled, menuItem);
    }

    public static void handleReferrerAsync(ReferrerEvent event, MainActivity activity) {
        onReferrerReceived(event, activity);
    }

    public static void handleUriAsyncStatic(MainActivity activity, Uri uri) {
        activity.handleUriAsync(uri);
    }

    public static void handleUriStatic(MainActivity activity, Uri uri) {
        activity.handleUri(uri);
    }

    public static void hideTitle(MainActivity activity) {
        activity.hideTitleText();
    }

    /**
     * The second argument becomes initServices' parameter, while the first decides which activity
     * runs it.
     */
    public static void initServicesStatic(MainActivity activity, MainActivity value) {
        activity.initServices(value);
    }

    public static boolean isContentVisibleStatic(MainActivity activity) {
        return activity.isContentVisible();
    }

    public static void launchFilePickerStatic(MainActivity activity) {
        activity.launchFilePicker();
    }

    public static void loadSuggestionFromReferrerStatic(MainActivity activity, String flowId, long createdMillis) {
        activity.loadSuggestionFromReferrer(flowId, createdMillis);
    }

    public static void logActiveStateStatic(EventBus.ActivityEvent event, MainActivity activity) {
        logActiveState(event, activity);
    }

    public static void onFilesSelectedStatic(MainActivity activity, Collection files) {
        activity.onFilesSelected(files);
    }

    public static void onSuggestionClickedStatic(MainActivity activity, View view, Section section, int position) {
        activity.onSuggestionClicked(view, section, position);
    }

    public static void onWorkSpaceClickedStatic(MainActivity activity, View view, Section section, int position) {
        activity.onWorkSpaceClicked(view, section, position);
    }

    public static void onWorkSpaceSaved(MainActivity activity, WorkSpace workSpace) {
        activity.onWorkSpaceCreated(workSpace);
    }

    public static void openWorkSpaceSavedStatic(MainActivity activity, WorkSpace workSpace) {
        activity.onWorkSpaceOpened(workSpace);
    }

    public static void openSuggestionStatic(MainActivity activity, Suggestion suggestion) {
        activity.openSuggestion(suggestion);
    }

    /**
     * This bridge reaches openWorkSpaceOrPreview, where screens are actually launched;
     * openWorkSpaceAsync only posts a BaseActivityAction.
     */
    public static void openWorkSpaceStatic(MainActivity activity, WorkSpace workSpace, boolean isProgress) {
        activity.openWorkSpaceOrPreview(workSpace, isProgress);
    }

    /**
     * This bridge and refreshContentAsync both call refreshContent directly, and that method
     * defers its work through the throttled post.
     */
    public static void refreshContentStatic(MainActivity activity) {
        activity.refreshContent();
    }

    public static void refreshContentAsync(MainActivity activity) {
        activity.refreshContent();
    }

    public static void resetActionButtonsStatic(MainActivity activity) {
        activity.resetActionButtons();
    }

    public static void showLogo(MainActivity activity) {
        activity.showLogoView();
    }

    public static void trackSuggestionOpenedStatic(MainActivity activity, Suggestion suggestion) {
        activity.trackSuggestionOpened(suggestion);
    }

    /**
     * Pure function with no activity state, passed straight through to matchesSelection.
     */
    public static boolean matchesSelectionStatic(int position, int selectedPosition, boolean useChooserMode) {
        return matchesSelection(position, selectedPosition, useChooserMode);
    }

    /**
     * Reruns the logo slide-in with the integer offset computed in updateLogoSize.
     */
    public static void updateLogoSizeStatic(MainActivity activity) {
        activity.updateLogoSize();
    }
}
