/*
 * Three Robolectric tests check that layouts contain the views the app code expects. Each test
 * calls check once per layout, adding messages to a shared failures list, and then asserts that
 * the list is empty. This way one run reports every broken layout together instead of stopping at
 * the first. check inflates a layout, optionally checks the class of the inflated root, and then
 * works through id and type-name pairs. For each pair it looks up the id and asks isA whether the
 * view found is an instance of that named class. Calls share no state, because every check builds
 * its own context and parent frame.
 */
package com.talrivel.video;

import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Inflates every layout the code names and checks that each view its screen, view or holder
 * looks up is there, with the type the code casts it to. Short type names are read as
 * com.talrivel.video.*, android.widget.* or android.view.*; others are full names.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutInflationTest {

    /**
     * Every call in this test passes null as rootType, so only the listed children are checked,
     * never the class of the layout's root.
     */
    @Test
    public void screenLayoutsHoldTheViewsTheirScreensBind() {
        // Collects one message per problem across all the check calls below, so a single failing
        // layout does not hide failures in later ones.
        List<String> failures = new ArrayList<>();
        // After rootType the arguments alternate between an R.id int and a type name. For example,
        // "EditText" fails to load bare and then resolves through the android.widget. prefix in
        // isA, unless an app class of that name loads first.
        check(failures, R.layout.activity_feedback, null, R.id.toolbar, "androidx.appcompat.widget.Toolbar", R.id.button_submit, "androidx.appcompat.widget.AppCompatTextView", R.id.edittext_feedback, "EditText");
        check(failures, R.layout.activity_about, null, R.id.toolbar, "androidx.appcompat.widget.Toolbar", R.id.about_version_text, "TextView");
        check(failures, R.layout.activity_settings, null, R.id.toolbar, "androidx.appcompat.widget.Toolbar", R.id.about, "View");
        // A single pair is enough. The loop in check runs once for a two-element idsAndTypes
        // array.
        check(failures, R.layout.activity_launch, null, R.id.ani_logo_launch, "views.logo.AniLogoView");
        check(failures, R.layout.activity_progress, null, R.id.toolbar_title, "views.ToolbarTitle", R.id.showcaseTitle, "TextView", R.id.showcaseSubtitle, "TextView", R.id.percentText, "TextView", R.id.previewImage, "androidx.appcompat.widget.AppCompatImageView", R.id.logoView, "views.logo.ShadowAniLogoView", R.id.showcaseCompleteImage, "androidx.appcompat.widget.AppCompatImageView", R.id.fabButton, "views.FabImageView");
        check(failures, R.layout.activity_download_files, null, R.id.toolbar, "androidx.appcompat.widget.Toolbar", R.id.constraint_header, "View", R.id.image_preview, "views.AniScaleImageView", R.id.text_progress, "TextView", R.id.text_status, "TextView", R.id.text_percent, "TextView", R.id.text_logo, "views.logo.ShadowAniLogoView", R.id.fab_done, "views.FabImageView");
        check(failures, R.layout.activity_selected_files, null, R.id.toolbar, "androidx.appcompat.widget.Toolbar", R.id.sliding_tabs, "com.google.android.material.tabs.TabLayout", R.id.viewpager, "activities.selected.CustomViewPager", R.id.selectedView, "views.SelectedView", R.id.fab, "com.google.android.material.floatingactionbutton.FloatingActionButton", R.id.bottom_layout, "View", R.id.tips, "views.tips.TipsView");
        check(failures, R.layout.activity_list_effects, null, R.id.toolbar, "androidx.appcompat.widget.Toolbar", R.id.effects_list, "androidx.recyclerview.widget.RecyclerView", R.id.container_empty, "View", R.id.preview_panel, "View");
        check(failures, R.layout.activity_set_duration, null, R.id.toolbar, "androidx.appcompat.widget.Toolbar", R.id.thumb_image, "ImageView", R.id.time_text, "TextView", R.id.label_text, "TextView", R.id.duration_seekbar, "views.BubbleSeekBar");
        check(failures, R.layout.activity_set_format, null, R.id.toolbar, "androidx.appcompat.widget.Toolbar", R.id.preview_container, "FrameLayout", R.id.image, "ImageView", R.id.effects_list_view, "views.effects.EffectsListView");
        check(failures, R.layout.set_format_activity, null, R.id.toolbar, "androidx.appcompat.widget.Toolbar", R.id.container, "FrameLayout", R.id.video_thumbnail, "ImageView", R.id.text_file_size, "TextView", R.id.animation_view, "com.airbnb.lottie.LottieAnimationView", R.id.effects_list_view, "views.effects.EffectsListView");
        check(failures, R.layout.activity_tiktok_tutorial, null, R.id.motion_layout, "androidx.constraintlayout.motion.widget.MotionLayout", R.id.toggle, "TextView", R.id.first_image, "views.ImageFilterViewEx", R.id.second_image, "views.ImageFilterViewEx", R.id.next_button, "TextView", R.id.hint_text, "TextView");
        check(failures, R.layout.activity_edit_image, null, R.id.toolbar_title, "views.ToolbarTitle", R.id.frame_label, "View", R.id.edit_main_image, "views.AniScaleImageView", R.id.edit_preview_image, "views.AniScaleImageView", R.id.angle_layout, "views.AngleEditView", R.id.fab_button, "View", R.id.recycler, "androidx.recyclerview.widget.RecyclerView");
        // activity_edit_trim and activity_edit_manual are held to an identical list of ids and
        // types, so a view removed from either layout fails here even if the other still has it.
        check(failures, R.layout.activity_edit_trim, null, R.id.toolbar, "View", R.id.button_play, "ImageView", R.id.button_replay, "ImageView", R.id.view_playing_overlay, "View", R.id.layout_ratio, "View", R.id.progress_controls, "RelativeLayout", R.id.progress_seek, "SeekBar", R.id.progress_duration, "View", R.id.progress_position, "TextView", R.id.preview_placeholder, "View", R.id.preview_frame, "FrameLayout", R.id.player_frame, "FrameLayout", R.id.recycler, "View", R.id.button_fab, "views.FabImageView", R.id.speed_seek_bar, "views.BubbleSeekBar", R.id.volume_seek_bar, "views.BubbleSeekBar", R.id.hsv_items, "View", R.id.bubble_seek_bar, "View", R.id.tips_view, "views.tips.TipsView", R.id.text_play_overlay, "View", R.id.player_touch, "View", R.id.frame_loading, "View");
        check(failures, R.layout.activity_edit_manual, null, R.id.toolbar, "View", R.id.button_play, "ImageView", R.id.button_replay, "ImageView", R.id.view_playing_overlay, "View", R.id.layout_ratio, "View", R.id.progress_controls, "RelativeLayout", R.id.progress_seek, "SeekBar", R.id.progress_duration, "View", R.id.progress_position, "TextView", R.id.preview_placeholder, "View", R.id.preview_frame, "FrameLayout", R.id.player_frame, "FrameLayout", R.id.recycler, "View", R.id.button_fab, "views.FabImageView", R.id.speed_seek_bar, "views.BubbleSeekBar", R.id.volume_seek_bar, "views.BubbleSeekBar", R.id.hsv_items, "View", R.id.bubble_seek_bar, "View", R.id.tips_view, "views.tips.TipsView", R.id.text_play_overlay, "View", R.id.player_touch, "View", R.id.frame_loading, "View");
        check(failures, R.layout.activity_video_preview, null, R.id.toolbar, "views.ToolbarTitle", R.id.button_play, "ImageView", R.id.button_replay, "ImageView", R.id.view_playing_overlay, "View", R.id.layout_ratio, "View", R.id.progress_controls, "RelativeLayout", R.id.progress_seek, "SeekBar", R.id.progress_duration, "TextView", R.id.progress_position, "TextView", R.id.preview_placeholder, "View", R.id.preview_frame, "FrameLayout", R.id.player_frame, "FrameLayout", R.id.text_title, "TextView", R.id.button_share_first, "views.ShareButtonView", R.id.button_share_second, "views.ShareButtonView", R.id.button_share_third, "views.ShareButtonView", R.id.button_fab, "views.FabImageView", R.id.text_play_overlay, "View", R.id.player_touch, "View", R.id.frame_loading, "View", R.id.toolbar_refresh, "View", R.id.button_save_share, "View", R.id.button_second, "View", R.id.action_first, "View");
        // Here progress_seek only has to be a ProgressBar, while other layouts require a SeekBar.
        // A SeekBar is a ProgressBar subclass, so a SeekBar passes this looser check too.
        check(failures, R.layout.activity_create_film, null, R.id.toolbar, "androidx.appcompat.widget.Toolbar", R.id.layout_ratio, "View", R.id.progress_controls, "RelativeLayout", R.id.progress_seek, "ProgressBar", R.id.progress_duration, "TextView", R.id.progress_position, "TextView", R.id.button_play, "ImageView", R.id.view_playing_overlay, "View", R.id.preview_frame, "FrameLayout", R.id.player_frame, "FrameLayout", R.id.ani_logo_shadow, "views.logo.ShadowAniLogoView", R.id.effects_list_view, "views.effects.EffectsListView", R.id.panel_primary, "View", R.id.panel_secondary, "View", R.id.fab_main, "com.google.android.material.floatingactionbutton.FloatingActionButton", R.id.tips_view, "views.tips.TipsView", R.id.action_first, "View");
        // Every type here is "View", which every view satisfies, so this call only proves that
        // each id exists somewhere in the inflated tree.
        check(failures, R.layout.activity_bitmap, null, R.id.toolbar, "View", R.id.ratio, "View", R.id.controls, "View", R.id.progress, "View", R.id.duration, "View", R.id.position, "View", R.id.play_pause_button, "View", R.id.empty, "View", R.id.layout_container, "View", R.id.container, "View", R.id.logoView, "View", R.id.list, "View", R.id.fabImage, "View", R.id.flbAction, "View", R.id.tips, "View");
        check(failures, R.layout.activity_preview_video_fullscreen, null, R.id.toolbarTitle, "views.ToolbarTitle", R.id.playButton, "ImageView", R.id.replayButton, "ImageView", R.id.playingIndicator, "View", R.id.loading, "View", R.id.controls, "View", R.id.seekBar, "SeekBar", R.id.currentTime, "TextView", R.id.duration, "TextView", R.id.placeholderView, "View", R.id.videoFrame, "FrameLayout", R.id.playerContainer, "FrameLayout", R.id.appBar, "com.google.android.material.appbar.AppBarLayout", R.id.previewPlayBtn, "View", R.id.playerOverlay, "View", R.id.backButton, "View");
        check(failures, R.layout.activity_highlights, null, R.id.toolbar_title, "views.ToolbarTitle", R.id.play_btn, "ImageView", R.id.replay_btn, "ImageView", R.id.play_view, "View", R.id.loading_view, "View", R.id.controls_container, "RelativeLayout", R.id.seek_bar, "SeekBar", R.id.current_time, "TextView", R.id.duration_time, "TextView", R.id.placeholder, "View", R.id.video_frame, "FrameLayout", R.id.player_container, "FrameLayout", R.id.timeline, "androidx.recyclerview.widget.RecyclerView", R.id.back_btn, "views.FabImageView", R.id.fab, "com.google.android.material.floatingactionbutton.FloatingActionButton", R.id.play, "View", R.id.controls, "View", R.id.touch_shield, "View");
        check(failures, R.layout.activity_main, null, R.id.root_coordinator, "androidx.coordinatorlayout.widget.CoordinatorLayout", R.id.app_bar_layout, "com.google.android.material.appbar.AppBarLayout", R.id.toolbar, "androidx.appcompat.widget.Toolbar", R.id.content_home, "androidx.constraintlayout.widget.ConstraintLayout", R.id.ani_logo_splash_logo, "views.logo.AniLogoView", R.id.recycler, "androidx.recyclerview.widget.RecyclerView", R.id.placeholder_home, "views.HomePlaceholderView", R.id.ani_logo_splash_background, "androidx.appcompat.widget.AppCompatImageView", R.id.ani_logo_splash, "androidx.constraintlayout.widget.ConstraintLayout", R.id.splash_overlay, "View", R.id.fab_main, "com.google.android.material.floatingactionbutton.FloatingActionButton", R.id.rating_bar, "views.ratingbar.RatingBarView", R.id.button_home_action, "views.FabImageView", R.id.image_home_icon, "androidx.appcompat.widget.AppCompatImageView", R.id.label_home_title, "androidx.appcompat.widget.AppCompatTextView", R.id.label_home_subtitle, "androidx.appcompat.widget.AppCompatTextView", R.id.progress_seek, "View");
        check(failures, R.layout.album_list_fragment, null, R.id.progress_view, "View", R.id.refresh_view, "View", R.id.recycler_view, "androidx.recyclerview.widget.RecyclerView", R.id.placeholder_view, "views.PlaceholderView", R.id.empty_view, "View", R.id.check_access, "com.google.android.material.button.MaterialButton");
        check(failures, R.layout.album_media_fragment, null, R.id.progress_view, "View", R.id.empty_view, "View", R.id.refresh_view, "View", R.id.recycler_view, "androidx.recyclerview.widget.RecyclerView");
        check(failures, R.layout.fragment_selected_files, null, R.id.media_list, "androidx.recyclerview.widget.RecyclerView", R.id.no_items_group, "View", R.id.no_pictures_text, "View", R.id.no_pictures_icon, "View", R.id.fab, "View", R.id.go_add_from_device, "View");
        check(failures, R.layout.sheet_film_menu, null, R.id.menu_action_export, "View", R.id.menu_action_rename, "View", R.id.menu_action_delete, "View");
        check(failures, R.layout.sheet_film_actions, null, R.id.menu_action_export, "View", R.id.menu_action_rename, "View", R.id.menu_action_delete, "View");
        check(failures, R.layout.action_layout, null, R.id.button_hide, "View", R.id.bubble_seek_bar, "View");
        // On failure the message lists every collected problem, one per line, prefixed with the
        // layout's entry name. When the list is empty the assertion passes and the message is
        // unused.
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }

    /**
     * Covers layouts inflated by custom views. As in the screen test, rootType is null throughout,
     * so only the named children are checked.
     */
    @Test
    public void viewLayoutsHoldTheChildrenTheirViewsBind() {
        // Collects messages for every layout in this test before the single assertion at the end.
        List<String> failures = new ArrayList<>();
        // The types include both app-relative names such as "views.logo.ImageViewWithHole",
        // resolved under com.talrivel.video., and full AndroidX names, which load on the first,
        // empty prefix.
        check(failures, R.layout.view_ani_logo, null, R.id.hole_image, "views.logo.ImageViewWithHole", R.id.left_image, "androidx.appcompat.widget.AppCompatImageView", R.id.right_image, "androidx.appcompat.widget.AppCompatImageView");
        check(failures, R.layout.general_loading_view, null, R.id.ani_logo, "views.logo.AniLogoView", R.id.logo_view_shadow, "View");
        check(failures, R.layout.rating_layout, null, R.id.rating_bar_layout_rate, "View", R.id.rating_bar_layout_content, "View", R.id.rating_bar_rating_bar, "views.ratingbar.JamRatingBar", R.id.rating_bar_title_text, "androidx.appcompat.widget.AppCompatTextView", R.id.rating_bar_subtitle_text, "androidx.appcompat.widget.AppCompatTextView", R.id.rating_bar_primary_button, "androidx.appcompat.widget.AppCompatTextView", R.id.rating_bar_secondary_button, "androidx.appcompat.widget.AppCompatTextView", R.id.rating_bar_mood_image, "androidx.appcompat.widget.AppCompatImageView", R.id.rating_bar_btn_dismiss, "View");
        check(failures, R.layout.home_placeholder_view, null, R.id.slider_view, "View", R.id.page_view, "View", R.id.view_pager, "views.viewpager.LockViewPager", R.id.image, "views.CircleClickImageView", R.id.fab, "views.FabImageView", R.id.message_text, "androidx.appcompat.widget.AppCompatTextView", R.id.progress_bar, "ProgressBar");
        check(failures, R.layout.share_button_view, null, R.id.icon, "View", R.id.label, "View");
        check(failures, R.layout.view_share_button, null, R.id.icon, "View", R.id.label, "View");
        check(failures, R.layout.view_icon_text_item, null, R.id.icon_text_icon, "View", R.id.text_icon_label, "View");
        check(failures, R.layout.view_choice_toggle, null, R.id.toggle_left, "TextView", R.id.toggle_right, "TextView", R.id.toggle_checkbox, "CheckBox");
        check(failures, R.layout.placeholder_view, null, R.id.image_icon, "androidx.appcompat.widget.AppCompatImageView", R.id.text_icon_label, "androidx.appcompat.widget.AppCompatTextView");
        check(failures, R.layout.selected_view_layout, null, R.id.selected_media_list, "View");
        check(failures, R.layout.media_pager_item_view, null, R.id.image_icon, "View", R.id.text_label, "View");
        // Fails with all collected messages joined by newlines, or passes when no check added any.
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }

    /**
     * Unlike the other tests, several calls here pass a rootType, so the layout's top view must
     * also be an instance of the class the holder expects.
     */
    @Test
    public void itemLayoutsHoldTheViewsTheirHoldersBind() {
        // Shared by every check in this test and asserted empty at the end.
        List<String> failures = new ArrayList<>();
        // With rootType set, check tests parent.getChildAt(0), the layout's inflated top view,
        // against com.talrivel.video.views.effects.ListAudioEffectView before checking the
        // children.
        check(failures, R.layout.item_param, "views.effects.ListAudioEffectView", R.id.effect_title, "androidx.appcompat.widget.AppCompatTextView", R.id.effect_info, "androidx.appcompat.widget.AppCompatTextView", R.id.effect_icon, "androidx.appcompat.widget.AppCompatImageView", R.id.progress_loader, "ProgressBar", R.id.effect_duration, "androidx.appcompat.widget.AppCompatTextView", R.id.badge_new, "View");
        check(failures, R.layout.item_thumbnail_big_6, "views.effects.ItemParamView", R.id.effect_title, "androidx.appcompat.widget.AppCompatTextView", R.id.effect_info, "androidx.appcompat.widget.AppCompatTextView", R.id.effect_icon, "androidx.appcompat.widget.AppCompatImageView");
        check(failures, R.layout.item_thumbnail, null, R.id.image_view, "views.ImageFileView", R.id.item_thumbnail_selected, "ImageView");
        check(failures, R.layout.item_timeline_thumbnail, null, R.id.drag_handle, "View", R.id.drag_background, "View", R.id.image_view, "views.ImageFileView", R.id.image_overlay, "View", R.id.icon_placeholder, "ImageView", R.id.audio_icon, "ImageView", R.id.speed_text, "androidx.appcompat.widget.AppCompatTextView");
        check(failures, R.layout.header_view, "views.HeaderView", R.id.check, "View", R.id.menu, "View", R.id.titleView, "TextView", R.id.iconView, "androidx.appcompat.widget.AppCompatImageView", R.id.viewDivider, "View", R.id.title_view, "TextView", R.id.left_view, "androidx.appcompat.widget.AppCompatImageView", R.id.action_view, "androidx.appcompat.widget.AppCompatImageView");
        check(failures, R.layout.media_file_item, "views.ImageFileView", R.id.item_thumbnail, "ImageView", R.id.item_thumbnail_selected, "ImageView");
        check(failures, R.layout.media_file_view, "views.SelectedItemView", R.id.image_selected, "ImageView");
        check(failures, R.layout.grid_section_header, "views.VideoFileView", R.id.item_thumbnail, "ImageView", R.id.item_thumbnail_selected, "ImageView", R.id.media_item_duration, "TextView");
        check(failures, R.layout.media_item_view, "views.ImageFileView", R.id.item_thumbnail, "ImageView", R.id.item_thumbnail_selected, "ImageView");
        check(failures, R.layout.video_item_view, "views.VideoFileView", R.id.item_thumbnail, "ImageView", R.id.item_thumbnail_selected, "ImageView", R.id.media_item_duration, "TextView");
        check(failures, R.layout.album_item_view, "views.ImageFileView", R.id.item_thumbnail, "ImageView", R.id.item_thumbnail_selected, "ImageView", R.id.text_view, "androidx.appcompat.widget.AppCompatTextView");
        check(failures, R.layout.item_section_header, null, R.id.section_title, "TextView");
        check(failures, R.layout.item_suggestion, "views.SuggestionView", R.id.suggestion_thumb_view, "androidx.appcompat.widget.AppCompatImageView", R.id.suggestion_name_view, "androidx.appcompat.widget.AppCompatTextView", R.id.previewSegmentCardView, "View", R.id.previewCanvas, "View");
        check(failures, R.layout.item_suggestion_compact, "views.SuggestionView", R.id.suggestion_thumb_view, "androidx.appcompat.widget.AppCompatImageView", R.id.suggestion_name_view, "androidx.appcompat.widget.AppCompatTextView", R.id.previewSegmentCardView, "View", R.id.previewCanvas, "View");
        check(failures, R.layout.item_work_space, "views.MyShortFilmView", R.id.short_film_thumbnail, "ImageView", R.id.short_film_name, "TextView", R.id.short_film_time, "TextView", R.id.image_draft_badge, "TextView");
        check(failures, R.layout.item_tl_thumbnail_frame_first, null, R.id.image_view, "views.ImageFileView");
        check(failures, R.layout.item_tl_thumbnail_frame_middle, null, R.id.image_view, "views.ImageFileView");
        check(failures, R.layout.item_tl_thumbnail_frame_last, null, R.id.image_view, "views.ImageFileView");
        check(failures, R.layout.item_frame_thumbnail_first, null, R.id.image_view, "views.ImageFileView", R.id.album_grid_item_image, "views.BaseThumbnailView");
        check(failures, R.layout.item_frame_thumbnail_middle, null, R.id.image_view, "views.ImageFileView", R.id.album_grid_item_image, "views.BaseThumbnailView");
        check(failures, R.layout.item_frame_thumbnail_last, null, R.id.image_view, "views.ImageFileView", R.id.album_grid_item_image, "views.BaseThumbnailView");
        // No id and type pairs follow, so the loop in check does not run. Only inflation, with no
        // root type check, is tested here.
        check(failures, R.layout.footer_loading_view, null);
        check(failures, R.layout.item_suggestions_section, null, R.id.suggestions_section_recycler, "androidx.recyclerview.widget.RecyclerView", R.id.header_label_id, "androidx.recyclerview.widget.RecyclerView");
        // Reports every failure from the item layouts at once.
        assertTrue(String.join("\n", failures), failures.isEmpty());
    }

    /**
     * Inflates the layout into a FrameLayout (so merge layouts inflate too) and records every
     * missing or mistyped view in failures.
     */
    private static void check(List<String> failures, int layoutId, String rootType, Object... idsAndTypes) {
        // Wraps the Robolectric application in AppTheme so that theme attributes referenced by the
        // layouts resolve during inflation. A fresh wrapper is made for each call.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // Turns the layout id into its resource entry name, such as "activity_about", which
        // prefixes every failure message for this layout.
        String name = context.getResources().getResourceEntryName(layoutId);
        // A fresh parent for each layout. Inflating with attachToRoot true makes the layout's top
        // views children of this frame, so the root is child 0 and findViewById searches the whole
        // layout from here.
        FrameLayout parent = new FrameLayout(context);
        try {
            // Any Throwable is caught, including errors, so one layout that cannot inflate is
            // recorded and the remaining checks still run.
            LayoutInflater.from(context).inflate(layoutId, parent, true);
        } catch (Throwable e) {
            // Exceptions raised while inflating usually arrive wrapped. Walking to the innermost
            // cause puts the underlying error in the message instead of the wrapper.
            Throwable cause = e;
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            // Records the layout as uninflatable with that innermost cause's type and message.
            failures.add(name + ": does not inflate: " + cause);
            // Stops here because nothing was attached to the parent, so there is no root or child
            // to check.
            return;
        }
        // A null rootType skips the root check. For a merge layout, child 0 is the first merged
        // view rather than a wrapping root.
        if (rootType != null && !isA(parent.getChildAt(0), rootType)) {
            // Names the actual runtime class of the root next to the expected type name, so the
            // message shows what the layout really inflates to.
            failures.add(name + ": root is " + parent.getChildAt(0).getClass().getName() + ", not " + rootType);
        }
        // Steps two elements at a time, so idsAndTypes must have even length with an Integer at
        // each even index and a String after it. An odd length or a swapped pair throws instead of
        // being recorded.
        for (int i = 0; i < idsAndTypes.length; i += 2) {
            // Unboxes the autoboxed R.id constant that the caller passed through the Object
            // varargs.
            int id = (Integer) idsAndTypes[i];
            String type = (String) idsAndTypes[i + 1];
            // findViewById searches the parent and all its descendants and returns the first view
            // with this id. A null result means no view in the tree has it.
            View view = parent.findViewById(id);
            // Converts the id back to its entry name so messages read as @id/toolbar rather than a
            // raw integer.
            String idName = context.getResources().getResourceEntryName(id);
            // A missing view is reported on its own and its type is not checked.
            if (view == null) {
                failures.add(name + ": no view @id/" + idName);
            } else if (!isA(view, type)) {
                // The message gives the view's actual class name next to the expected type name.
                failures.add(name + ": @id/" + idName + " is " + view.getClass().getName() + ", not " + type);
            }
        }
    }

    /**
     * Returns whether the view is an instance of the named class. It tries the name as a full name
     * first and then under three package prefixes.
     */
    private static boolean isA(View view, String type) {
        // Order matters. A full name such as "androidx.recyclerview.widget.RecyclerView" loads on
        // the empty prefix. "views.FabImageView" fails bare and loads as
        // com.talrivel.video.views.FabImageView. "TextView" reaches android.widget.TextView if no
        // earlier prefix yields a loadable class.
        for (String prefix : new String[] {"", "com.talrivel.video.", "android.widget.", "android.view."}) {
            try {
                // Returns the instance test of the first class that loads, even when that test is
                // false, so later prefixes are never tried once a name resolves. Class.isInstance
                // also returns false for a null view.
                return Class.forName(prefix + type).isInstance(view);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        // Reached only when the name loads under none of the four prefixes. The view is then
        // reported as being of the wrong type.
        return false;
    }
}
