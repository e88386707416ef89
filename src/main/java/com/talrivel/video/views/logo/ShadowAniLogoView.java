/*
 * A FrameLayout that inflates a loading layout holding an AniLogoView and a shadow view, and moves
 * them through HIDDEN, SHOWING, SHOWN and HIDDING states kept under stateLock. showWithCallback
 * and hideWithCallback choose by state: start an internal show or hide, run the callback at once
 * if already in the target state, or retry after 200 ms while a transition runs. The internal show
 * fades the shadow in and then starts the logo; the internal hide stops the logo and fades the
 * shadow out from the logo's end action. The child views exist only after onFinishInflate, so show
 * and hide need inflation to have happened first.
 */
package com.talrivel.video.views.logo;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrivel.video.AppResources;
import com.talrivel.video.R;
import com.utils.Log;
import com.utils.animations.ViewAnimations;
import com.utils.executor.TaskExecutor;

public class ShadowAniLogoView extends FrameLayout {
	private static final String logTag = "ShadowAniLogoView";
	private final Object stateLock = new Object();

	protected AniLogoView logoView;
	protected View shadowView;
	/**
	 * Read from index 0 of the styleable, defaulting to true, and handed to
	 * logoView.setSkipAnimation in init.
	 */
	private   boolean    animationEnabled;
	protected IAniLogo.State state;

	public ShadowAniLogoView(@NonNull Context context) {
		this(context, null);
	}

	public ShadowAniLogoView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ShadowAniLogoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		this(context, attrs, defStyleAttr, 0);
	}

	public ShadowAniLogoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		animationEnabled = true;
		state = IAniLogo.State.HIDDEN;
		readAttributes(context, attrs);
	}

	protected void readAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
		if (attrs != null) {
			Resources.Theme theme = context.getTheme();
			// Only index 0 is read; recycle sits in finally so the TypedArray is returned even if
			// reading throws.
			TypedArray styles = theme.obtainStyledAttributes(attrs, AppResources.Styleable.ShadowAniLogoView, 0, 0);
			try {
				animationEnabled = styles.getBoolean(0, animationEnabled);
			} finally {
				styles.recycle();
			}
		}
	}

	protected void scheduleInternalHide(@Nullable Runnable callback) {
		TaskExecutor.runNowOrPost(() -> {
			Log.debug(logTag, "internalHideOnStop");
			// HIDDING is set first so that show or hide calls arriving during the fade take the
			// retry branch.
			setState(IAniLogo.State.HIDDING);

			shadowView.setAlpha(1f);
			// The end action is set before stop is called; the state check drops the completion if
			// another transition has changed state in the meantime, so alpha, clickability and the
			// callback are left untouched.
			logoView.setEndAction(() -> ViewAnimations.fadeView(shadowView, false, AniLogoFactory.framesToMs(15), 0, () -> {
				if (state == IAniLogo.State.HIDDING) {
					shadowView.setAlpha(0f);
					logoView.setAlpha(0f);

					shadowView.setClickable(false);
					setState(IAniLogo.State.HIDDEN);

					TaskExecutor.consumeIfNonNull(callback, Runnable::run);
				}
			}));
			logoView.stop();
		});
	}

	protected void scheduleInternalShow(@Nullable Runnable callback) {
		TaskExecutor.runNowOrPost(() -> {
			Log.debug(logTag, "internalShow");
			setState(IAniLogo.State.SHOWING);
			// The shadow starts transparent so the fade goes from 0 to 1 over 15 frames, converted
			// to milliseconds by AniLogoFactory.
			shadowView.setAlpha(0f);
			logoView.setAlpha(1f);

			shadowView.setClickable(true);
			ViewAnimations.fadeView(shadowView, true, AniLogoFactory.framesToMs(15), 0, () -> {
				// If a hide began during the fade, state is no longer SHOWING, so the logo is not
				// started and the callback is not passed on.
				if (state == IAniLogo.State.SHOWING) {
					setState(IAniLogo.State.SHOWN);

					logoView.setAlpha(1f);

					// The callback is handed to the logo as its end action rather than run here.
					logoView.setEndAction(callback);
					logoView.show();
				}
			});
		});
	}

	public void show() {
		showWithCallback(null);
	}

	public void showWithCallback(@Nullable final Runnable callback) {
		synchronized (stateLock) {
			Log.debug(logTag, "show on state: ", state);
			// A deferred call comes back through showTask with the same callback and checks state
			// again, so it keeps retrying every 200 ms until the state settles.
			switch (state) {
				case HIDDING:
				case SHOWING:
					// A transition is running: retry later
					TaskExecutor.postDelayedAndGetTask(() -> showTask(callback), 200);
					break;
				case SHOWN:
					TaskExecutor.consumeIfNonNull(callback, Runnable::run);
					break;
				case HIDDEN:
					scheduleInternalShow(callback);
					break;
				default:
					break;
			}
		}
	}

	private void showTask(@Nullable final Runnable callback) { showWithCallback(callback); }

	public void hide() {
		hideWithCallback(null);
	}

	/**
	 * Takes the same path as hide, including the wait while a transition is running.
	 */
	public void hideImmediately() {
		hideWithCallback(null);
	}

	public void hideWithCallback(@Nullable final Runnable callback) {
		synchronized (stateLock) {
			Log.debug(logTag, "hideOnStop on state: ", state);
			switch (state) {
				case HIDDING:
				case SHOWING:
					// A transition is running: retry later
					TaskExecutor.postDelayedAndGetTask(() -> hideTask(callback), 200);
					break;
				case SHOWN:
					scheduleInternalHide(callback);
					break;
				case HIDDEN:
					TaskExecutor.consumeIfNonNull(callback, Runnable::run);
					break;
				default:
					break;
			}
		}
	}

	private void hideTask(@Nullable final Runnable callback) {
		hideWithCallback(callback);
	}

	public boolean isHidden() {
		synchronized (stateLock) {
			return state == IAniLogo.State.HIDDEN;
		}
	}

	/**
	 * Reads the logo directly, without taking stateLock.
	 */
	public boolean isLogoReady() {
		return logoView.isPendingRestart();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Inflates the loading layout into this view itself, so the logo and shadow can only be
		// looked up after this call, and init needs both.
		inflate(getContext(), R.layout.general_loading_view, this);
		logoView = findViewById(R.id.ani_logo);
		shadowView = findViewById(R.id.logo_view_shadow);
		init();
	}

	protected void init() {
		Log.debug(logTag, "onInit");
		logoView.setSkipAnimation(animationEnabled);
	}

	/**
	 * startAnimation and stopAnimation act on the logo directly and leave state unchanged.
	 */
	public void startAnimation() {
		logoView.hide();
	}

	public void stopAnimation() {
		logoView.cancelShow();
	}

	/**
	 * stateLock is reentrant, so this does not block when called while show or hide already hold
	 * the lock.
	 */
	protected void setState(@NonNull IAniLogo.State state) {
		synchronized (stateLock) {
			Log.debug(logTag, "setState: ", state);
			this.state = state;
		}
	}
}
