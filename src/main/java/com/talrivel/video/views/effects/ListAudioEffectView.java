/*
 * An audio-list row that adds a play or pause icon, a progress bar, an info line, a duration label
 * and a "new" badge to the base row. bind resolves the audio resource Uri before calling the base
 * bind, because the base bind calls loadEffectIcon, which here resets the player state by asking
 * the preview controller about that Uri. updatePlayerState maps a player state to an icon and to
 * progress visibility; callers either pass a state or pass null to have it worked out from the
 * selection. Theme colors and the badge size are read on the first inflate and shared by all
 * instances.
 */
package com.talrivel.video.views.effects;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatTextView;

import com.talrivel.video.R;
import com.talrivel.video.data.models.effects.AudioEffect;
import com.talrivel.video.data.models.effects.IBaseEffect;
import com.talrivel.video.data.models.effects.IEffect;
import com.talrivel.video.data.models.effects.IItemEffect;
import com.talrivel.video.loaders.ResourceLoader;
import com.talrivel.video.loaders.ResourceType;
import com.talrivel.video.preview.PreviewEffectController;
import com.talrivel.video.utils.ImageLoader;
import com.talrivel.video.views.ProgressDrawable;
import com.utils.ResourceUtils;
import com.utils.ViewUtils;

import recent.RecentlyUtil;

public class ListAudioEffectView extends ItemParamView {

    private static final String TAG = "ListAudioEffectView";

    private ProgressBar progressBar;

    protected AppCompatTextView infoView;
    protected AppCompatTextView durationView;

    private View newBadgeView;

    private Uri audioUri;

    /**
     * -1 marks these as not loaded yet. Only primaryColor is checked, because all three are filled
     * together.
     */
    private static int primaryColor = -1;
    private static int secondaryColor = -1;
    private static int badgeSize = -1;

    public ListAudioEffectView(Context context) {
        super(context);
    }

    public ListAudioEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListAudioEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ListAudioEffectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void loadEffectIcon(@NonNull IBaseEffect effect) {
        resetState();
    }

    @Override
    public void bind(@NonNull IBaseEffect effect) {
        // Items that are not audio effects, and groups, leave audioUri null, so the preview
        // controller is never asked about them.
        Uri audioUri = null;
        IEffect iEffect = null;
        boolean isAudio = false;
        if (effect instanceof IItemEffect) {
            iEffect = ((IItemEffect) effect).getEffect();
            isAudio = iEffect instanceof AudioEffect;
            if (isAudio) {
                AudioEffect audioEffect = (AudioEffect) iEffect;
                Uri fileUri = audioEffect.getAudioUri();
                Uri resourceUri = ResourceLoader.getResourceUri(fileUri, ResourceType.AUDIO_RESOURCE);
                audioUri = resourceUri;
            }
        }
        // Has to be set before super.bind, which calls loadEffectIcon, then resetState, then
        // queryState(audioUri).
        this.audioUri = audioUri;

        super.bind(effect);

        // infoView is looked up by the same id as the base subtitle view. Here the text is set
        // directly and it is shown only when non-empty, whereas the base shows any non-null info.
        String infoText = effect.getInfo();
        infoView.setText(infoText);
        ViewUtils.animateVisible(infoView, !TextUtils.isEmpty(infoText));

        if (isAudio) {
            AudioEffect audioEffect = (AudioEffect) iEffect;
            boolean newEffect = audioEffect.isNewEffect();
            ViewUtils.animateVisible(newBadgeView, newEffect);

            // While the badge is visible, the title's right padding equals the badge size, and it
            // goes back to 0 otherwise, so reused rows do not keep stale padding.
            int paddingEnd = newEffect ? badgeSize : 0;
            ViewUtils.setPaddingRight(titleView, paddingEnd);

            if (newEffect) {
                // The effect is recorded as seen through RecentlyUtil while it is shown with the
                // badge.
                RecentlyUtil.markAsSeen(audioEffect);
            }

        } else {
            ViewUtils.animateVisible(newBadgeView, false);
            ViewUtils.setPaddingRight(titleView, 0);
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (primaryColor == -1) {
            Context context = getContext();
            primaryColor = ViewUtils.getThemeData(context, R.attr.colorPrimary);
            secondaryColor = ViewUtils.getThemeData(context, R.attr.colorPrimaryDark);
            badgeSize = ResourceUtils.getDimensionPixelSize(R.dimen.ve_new_badge_size);
        }

        progressBar = findViewById(R.id.progress_loader);
        progressBar.setIndeterminateDrawable(
                new ProgressDrawable(primaryColor, secondaryColor));
        infoView = findViewById(R.id.effect_info);
        durationView = findViewById(R.id.effect_duration);
        newBadgeView = findViewById(R.id.badge_new);
    }

    @Nullable
    public Uri getAudioUri() {
        return audioUri;
    }

    public String getTitleText() {
        return titleView.getText().toString();
    }

    public boolean isIconView(@NonNull View view) {
        return view == iconView;
    }

    protected void hideProgress() {
        ViewUtils.animateVisible(progressBar, false);
        ViewUtils.animateVisible(durationView, false);
    }

    protected void showIndeterminateProgress() {
        ViewUtils.animateVisible(progressBar, true);
        ViewUtils.animateVisible(durationView, true);
        progressBar.setIndeterminate(true);
    }

    /**
     * The maximum is set before the progress because ProgressBar clamps progress to the current
     * maximum. For example, position 1500 of duration 3000 fills half the bar.
     */
    protected void showProgress(int position, int duration, boolean aggregate) {
        ViewUtils.animateVisible(progressBar, true);
        ViewUtils.animateVisible(durationView, aggregate);
        progressBar.setMax(duration);
        progressBar.setProgress(position);
        progressBar.setIndeterminate(false);
    }

    public void resetState() {
        updatePlayerState(0, 0, null);
    }

    /**
     * A null state is worked out here: a selected row asks the preview controller about its
     * audioUri, and an unselected row counts as NONE.
     */
    public void updatePlayerState(int position, int duration, @Nullable PreviewEffectController.EffectPlayerState playState) {
        if (playState == null) {
            if (isSelected()) {
                playState = PreviewEffectController.getInstance().queryState(audioUri);
            } else {
                playState = PreviewEffectController.EffectPlayerState.NONE;
            }
        }

        switch (playState) {
            case PLAY_READY_TO_START:
                // The play icon is loaded only into an empty icon view; otherwise the icon and the
                // progress are left as they are.
                if (iconView.getDrawable() == null) {
                    ImageLoader.loadResource(iconView, R.drawable.ic_play_button);
                    hideProgress();
                }
                break;
            case PLAY_PAUSED:
                ImageLoader.loadResource(iconView, R.drawable.ic_pause_button);
                break;
            case PLAY_FINISHED:
            case NONE:
                // A finished or idle player shows the pause icon while the row is selected and the
                // play icon otherwise, and the progress is hidden.
                ImageLoader.loadResource(iconView, isSelected() ? R.drawable.ic_pause_button : R.drawable.ic_play_button);
                hideProgress();
                break;
            case PREPARE_STARTED:
                ImageLoader.loadResource(iconView, R.drawable.ic_playing_pause_button);
                showIndeterminateProgress();
                break;
            case PREPARE_FINISHED:
                ImageLoader.loadResource(iconView, R.drawable.ic_playing_pause_button);
                hideProgress();
                break;
            case PLAY_RESUMED:
            case PREPARE_PROGRESS:
                ImageLoader.loadResource(iconView, R.drawable.ic_playing_pause_button);
                // Both states show determinate progress, but the duration label is visible only
                // while preparing.
                boolean aggregate = playState == PreviewEffectController.EffectPlayerState.PREPARE_PROGRESS;
                showProgress(position, duration, aggregate);
                break;

        }
    }

}
