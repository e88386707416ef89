/*
 * Reserves room beside items whose effect is MyMusicEffects or NoMusicEffects and draws a shared
 * icon in that room. getItemOffsets widens those items and adds a leading gap to the item after
 * them. onDraw then places the icon in the right-hand part of each such item's decorated bounds.
 * Both look up effects through EffectsAdapter, so the RecyclerView must use that adapter, and
 * setIcon must be called before anything is reserved or drawn.
 */
package com.talrivel.video.views.effects;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrivel.video.data.models.effects.IBaseEffect;
import com.talrivel.video.data.models.effects.MyMusicEffects;
import com.talrivel.video.data.models.effects.NoMusicEffects;
import com.utils.ViewUtils;

/**
 * класс для отображения иконки музыки на item'ах, которые связаны с музыкой
 */
public class MusicIconDecoration extends RecyclerView.ItemDecoration {

    private final Rect decoratedBounds = new Rect();
    private Drawable icon;

    private void drawIcons(Canvas canvas, RecyclerView parent) {
        canvas.save();
        // The icon spans the parent's height minus 20 dp at top and bottom, regardless of the
        // child's own height.
        final int top = ViewUtils.dpToPx(20);
        final int bottom = parent.getHeight() - ViewUtils.dpToPx(20);
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);
            // Children being removed or not yet laid out have no adapter position and are skipped.
            if (position < 0) {
                continue;
            }
            IBaseEffect effect = ((EffectsAdapter) parent.getAdapter()).getItem(position);
            if (!(effect instanceof MyMusicEffects) && !(effect instanceof NoMusicEffects)) {
                continue;
            }
            parent.getLayoutManager().getDecoratedBoundsWithMargins(child, decoratedBounds);

            // The decorated bounds include the right offset of icon width plus 16 dp. Aligning the
            // icon's right edge there leaves a 16 dp gap after the item, and translationX keeps
            // the icon moving with item animations.
            final int right = decoratedBounds.right + Math.round(child.getTranslationX());
            final int left = right - icon.getIntrinsicWidth();

            icon.setBounds(left, top, right, bottom);
            icon.draw(canvas);
        }

        canvas.restore();
    }

    /**
     * @param outRect Rect to receive the output.
     * @param view    The child view to decorate
     * @param parent  RecyclerView this ItemDecoration is decorating
     * @param state   The current state of RecyclerView
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Without an icon no space is reserved, so the layout matches an undecorated list.
        if (icon == null) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        EffectsAdapter adapter = (EffectsAdapter) parent.getAdapter();
        IBaseEffect currentEffect = adapter.getItem(position);
        boolean isMyMusic = currentEffect instanceof MyMusicEffects || currentEffect instanceof NoMusicEffects;
        if (isMyMusic) {
            int left = ViewUtils.dpToPx(16);
            int right = icon.getIntrinsicWidth() + ViewUtils.dpToPx(16);
            outRect.set(left, 0, right, 0);
        } else {
            // An ordinary item directly after a music item gets a 16 dp leading gap. For example,
            // with music at position 2, the item at position 3 checks position 2 and is shifted.
            position -= 1;
            if (position >= 0
                    && (adapter.getItem(position) instanceof MyMusicEffects || adapter.getItem(position) instanceof NoMusicEffects)) {
                int offset = ViewUtils.dpToPx(16);
                outRect.set(offset, 0, 0, 0);
            }
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getLayoutManager() == null || icon == null) {
            return;
        }
        drawIcons(canvas, parent);
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
