/*
 * Shows an effect or parameter option as a row with a title, an optional subtitle and an optional
 * icon. onFinishInflate must run first, because every other method uses the three child views it
 * looks up. bind fills the row from an IBaseEffect, and bindOption fills it from a ParamItem whose
 * provider creates a ParamOption. A missing subtitle or icon is hidden with an animation instead
 * of left blank. The static "Of" helpers give callers that hold a view reference access to the
 * private show, hide and load steps.
 */
package com.talrivel.video.views.effects;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.talrivel.video.R;
import com.talrivel.video.data.models.effects.IBaseEffect;
import com.talrivel.video.utils.ImageLoader;
import com.talrivel.video.views.optionslist.OptionProvider;
import com.talrivel.video.views.optionslist.ParamItem;
import com.talrivel.video.views.optionslist.ParamOption;
import com.utils.ViewUtils;
import com.utils.executor.TaskExecutor;

public class ItemParamView extends RelativeLayout {

    protected AppCompatTextView titleView;
    protected AppCompatImageView iconView;
    protected AppCompatTextView subtitleView;

    public ItemParamView(@NonNull Context context) {
        super(context);
    }

    public ItemParamView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemParamView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ItemParamView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void toggleSelected() {
        setSelected(!isSelected());
    }

    /**
     * Passes a change of state on to the icon, title and subtitle so their selected drawables and
     * colors match the row. Calls that change nothing return early.
     */
    @Override
    public void setSelected(boolean selected) {
        if (isSelected() != selected) {
            super.setSelected(selected);
            iconView.setSelected(selected);
            titleView.setSelected(selected);
            subtitleView.setSelected(selected);
        }
    }

    /**
     * A null info hides the subtitle; any non-null string, even an empty one, is shown.
     */
    protected void loadInfo(@NonNull IBaseEffect effect) {
        TaskExecutor.consumeIfNonNull(effect.getInfo(), this::showSubtitle)
                .dispatch(this::hideSubtitle);
    }

    protected void loadEffectIcon(@NonNull IBaseEffect effect) {
        Uri icon = effect.getIcon();
        loadImage(icon);
    }

    protected void loadOptionIcon(@NonNull ParamItem effect) {
        Uri icon = effect.getIcon();
        loadImage(icon);
    }

    /**
     * A null Uri hides the icon and removes its drawable, so a reused row keeps no stale image.
     */
    protected void loadImage(@Nullable Uri icon) {
        TaskExecutor.consumeIfNonNull(icon, this::loadIcon)
                .dispatch(this::clearIcon);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = findViewById(R.id.effect_title);
        subtitleView = findViewById(R.id.effect_info);
        iconView = findViewById(R.id.effect_icon);
    }

    /**
     * Selection is applied first so the child views are already in the right state when the text
     * and icon update.
     */
    public void bind(@NonNull IBaseEffect effect) {
        setSelected(effect.isSelected());
        ViewUtils.setTextLater(titleView, effect.getTitle());
        loadInfo(effect);
        loadEffectIcon(effect);
    }


    public void bindOption(@NonNull ParamItem params) {
        ViewUtils.setTextLater(titleView, params.getLabel());

        // When the provider is null or creates no option, the subtitle and icon keep whatever the
        // previous bind left there.
        TaskExecutor.consumeIfNonNull(
                TaskExecutor.mapNullable(params.getProvider(), OptionProvider::createOption),
                this::applyState);
    }

    public static void showSubtitleOf(ItemParamView view, String subtitle) { view.showSubtitle(subtitle); }
    public static void hideSubtitleOf(ItemParamView view) { view.hideSubtitle(); }
    public static void loadIconOf(ItemParamView view, Uri uri) { view.loadIcon(uri); }
    public static void clearIconOf(ItemParamView view) { view.clearIcon(); }
    public static void bindState(ItemParamView view, ParamOption next) { view.applyState(next); }

    /**
     * A label and an icon are never shown together: a label clears the icon, and without a label
     * the subtitle is hidden and the option's icon is loaded, or cleared if null.
     */
    private void applyState(ParamOption next) {
        if (next.hasLabel()) {
            ViewUtils.setTextLater(subtitleView, next.getLabel());
            ViewUtils.animateVisible(subtitleView, true);
            loadImage(null);
        } else {
            ViewUtils.animateVisible(subtitleView, false);
            loadImage(next.getIcon());
        }
    }

    private void loadIcon(Uri uri) {
        ViewUtils.animateVisible(iconView, true);
        ImageLoader.loadUri(iconView, uri);
    }

    private void clearIcon() {
        ViewUtils.animateVisible(iconView, false);
        iconView.setImageDrawable(null);
    }

    private void showSubtitle(String subtitle) {
        ViewUtils.setTextLater(subtitleView, subtitle);
        ViewUtils.animateVisible(subtitleView, true);
    }

    private void hideSubtitle() {
        ViewUtils.animateVisible(subtitleView, false);
    }

}
