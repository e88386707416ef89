/*
 * Deprecated compound view that shows one audio effect title, with next and previous buttons that
 * step through a list cyclically. Each click moves AudioEffectSelector, updates the title and
 * tells the listener, if any, about the new effect. onFinishInflate must have run to find the
 * child views, and setEffects must be called before the buttons are clicked.
 */
package com.talrivel.video.views.effects.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.talrivel.video.R;
import com.talrivel.video.data.models.effects.ItemEffect;

import java.util.List;

@Deprecated
public class AudioFilterView extends LinearLayout {

    public interface OnEffectSelectedListener {
        void onEffectSelected(ItemEffect effect);
    }

    private OnEffectSelectedListener listener;

    private AppCompatTextView titleView;
    private AudioEffectSelector selector;
    private AppCompatImageView nextButton;
    private AppCompatImageView prevButton;

    public AudioFilterView(Context context) {
        super(context);
    }

    public AudioFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AudioFilterView.this.onNextClick();
        }
    };

    private View.OnClickListener prevClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AudioFilterView.this.onPrevClick();
        }
    };

    private void onNextClick() {
        selectNext();
    }

    private void onPrevClick() {
        selectPrevious();
    }

    private void selectNext() {
        final ItemEffect effect = selector.next();
        showTitle(effect);
        // A null listener is allowed; the title is still updated.
        if (listener != null) {
            listener.onEffectSelected(effect);
        }
    }

    private void selectPrevious() {
        final ItemEffect effect = selector.previous();
        showTitle(effect);
        if (listener != null) {
            listener.onEffectSelected(effect);
        }
    }

    private void showTitle(@NonNull ItemEffect effect) {
        titleView.setText(effect.getTitle());
    }

    public void setListener(OnEffectSelectedListener listener) {
        this.listener = listener;
    }

    public void setEffects(@NonNull List<ItemEffect> effects) {
        // A fresh selector restarts at the first effect each time the list is replaced.
        selector = new AudioEffectSelector();
        selector.setEffects(effects);
        showTitle(selector.getCurrent());
        // The first effect is reported at once, so a listener set before this call learns the
        // initial choice without a click.
        if (listener != null) {
            listener.onEffectSelected(selector.getCurrent());
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must supply next_button, prev_button and name children.
        nextButton = findViewById(R.id.next_button);
        nextButton.setOnClickListener(nextClickListener);
        prevButton = findViewById(R.id.prev_button);
        prevButton.setOnClickListener(prevClickListener);
        titleView = findViewById(R.id.name);
    }
}
