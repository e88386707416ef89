/*
 * Provides a canvas-painted bitmap as the texture for the parent shader's draw. A subclass paints
 * in drawCanvas onto a transparent bitmap that matches the rotated frame size and is mirrored
 * vertically. onBeforeDraw repaints only while needUpdate is set, but it uploads the bitmap to the
 * bound GL_TEXTURE_2D on every draw. A change of frame resolution drops the bitmap and canvas, so
 * the next use rebuilds them at the new size.
 */
package com.galravex.shader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import androidx.annotation.NonNull;

import com.utils.ObjectUtils;
import com.utils.Resolution;
import com.utils.executor.LazyValue;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CanvasTexture extends GlShader
{
	private static final int ERASE_COLOR = Color.argb(0, 0, 0, 0);
	private final LazyValue<Bitmap> bitmapHolder;
	private final LazyValue<Canvas> canvasHolder;
	protected final AtomicBoolean needUpdate = new AtomicBoolean(true);

	public CanvasTexture()
	{
		bitmapHolder = LazyValue.of(new CanvasBitmapInit(this, 0));
		canvasHolder = LazyValue.of(new CanvasBitmapInit(this, 1));
	}

	@NonNull
	private Bitmap initBitmap()
	{
		Resolution resolution = getFrameResolution();
		Bitmap b = Bitmap.createBitmap(resolution.getRotatedWidth(), resolution.getRotatedHeight(),
			Bitmap.Config.ARGB_8888);
		b.eraseColor(ERASE_COLOR);
		return b;
	}

	@NonNull
	private Canvas initCanvas()
	{
		Canvas newC = new Canvas(getCanvasBitmap());
		newC.scale(1.0F, -1.0F, newC.getWidth() / 2.0F, newC.getHeight() / 2.0F);
		return newC;
	}

	public static Bitmap bitmapFor(CanvasTexture shader)
	{
		return shader.initBitmap();
	}

	public static Canvas canvasFor(CanvasTexture shader)
	{
		return shader.initCanvas();
	}

	private void releaseBitmaps()
	{
		canvasHolder.suspend();
		bitmapHolder.suspend();
		// A rebuilt bitmap starts blank, so the next draw must repaint it.
		needUpdate.set(true);
	}

	@NonNull
	public Canvas getBitmapCanvas()
	{
		return canvasHolder.get();
	}

	@NonNull
	protected Bitmap getCanvasBitmap()
	{
		return bitmapHolder.get();
	}

	@Override
	protected void onBeforeDraw()
	{
		if (needUpdate.compareAndSet(true, false)) {
			drawCanvas(getBitmapCanvas());
		}
		// Uploads the bitmap every draw into whichever 2D texture is currently bound, whether or
		// not it was repainted.
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, getCanvasBitmap(), 0);
	}

	protected abstract void drawCanvas(@NonNull Canvas canvas);

	@Override
	public void release()
	{
		super.release();
		releaseBitmaps();
	}

	@Override
	public void setFrameResolution(@NonNull Resolution frameResolution)
	{
		// Skips rebuilding when the resolution is unchanged, so repeated calls with an equal value
		// keep the painted bitmap.
		if (!ObjectUtils.equalsNullSafe(getFrameResolution(), frameResolution)) {
			super.setFrameResolution(frameResolution);
			releaseBitmaps();
		}
	}
}
