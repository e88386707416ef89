/*
 * Brightens by animating the red tone curve. Whenever the GL params are prepared, the red curve
 * passes through (0, 0), (1, 1) and a midpoint at x 0.5 whose y is the flash level's current
 * animated value.
 */
package com.galravex.shader;

import android.graphics.PointF;

import androidx.annotation.NonNull;

import com.utils.executor.LazyValue;

public class FlashEffect extends ToneCurveShader
{

	private final LazyValue<ValueParam<FloatValue>> flashLevelLazy;

	public FlashEffect()
	{
		flashLevelLazy = LazyValue.of(this::registerFlashLevel);
		setUseAnimation(true);
	}

	public static ValueParam<FloatValue> flashLevelOf(FlashEffect shader)
	{
		return shader.registerFlashLevel();
	}

	private ValueParam<FloatValue> registerFlashLevel()
	{
		return registerGlParam(new ValueParam<>("flashLevel"));
	}

	@NonNull
	public ValueParam<FloatValue> getFlashLevel()
	{
		return flashLevelLazy.get();
	}

	@Override
	protected void initGlParams(int progHandle)
	{
		super.initGlParams(progHandle);
		// Restarts the flash animation through 0.5, 0.99, 0.9, 0.8 and back to 0.5 over 500 each
		// time the program's params are set up.
		getFlashLevel().restartAnimator(0.5f, 0.99f, 0.9f, 0.8f, 0.5f).setDuration(500L);
	}

	@Override
	protected void prepareGlParams()
	{
		super.prepareGlParams();
		setRedPoints(new PointF[]{
			new PointF(0.0f, 0.0f),
			new PointF(0.5f, ((Float) getFlashLevel().getAnimatedValue()).floatValue()),
			new PointF(1.0f, 1.0f)
		});
	}

}
