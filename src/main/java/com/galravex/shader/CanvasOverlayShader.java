/*
 * Blends an overlay painted with Android's Canvas over the main texture. A subclass paints in
 * drawCanvas onto a lazily made bitmap that matches the rotated frame size. Before a draw, if
 * needUpdate is set, onBeforeDraw repaints the bitmap, uploads it as a GL texture and binds that
 * texture to unit 1. releaseParams deletes the texture and re-arms needUpdate, and release drops
 * the bitmap and canvas so they are rebuilt on next use.
 */
package com.galravex.shader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.opengl.GLES20;

import androidx.annotation.NonNull;

import com.galravex.GlUtil;
import com.utils.Log;
import com.utils.Resolution;
import com.utils.executor.LazyValue;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CanvasOverlayShader extends GlShader
{
	private static final int ERASE_COLOR = Color.argb(0, 0, 0, 0);

	/**
	 * Mixes the two samplers by the overlay's alpha: at alpha 0 the base shows through, at 1 the
	 * overlay replaces it, and at 0.25 the result is 75% base and 25% overlay.
	 */
	private static final String FRAGMENT_SHADER =
		"precision mediump float;\n" +
			"varying highp vec2 vTextureCoord;\n" +
			"uniform lowp sampler2D sTexture;\n" +
			"uniform lowp sampler2D oTexture;\n" +
			"void main() {\n" +
			"   lowp vec4 textureColor = texture2D(sTexture, vTextureCoord);\n" +
			"   lowp vec4 textureColor2 = texture2D(oTexture, vTextureCoord);\n" +
			"   gl_FragColor = mix(textureColor, textureColor2, textureColor2.a);\n" +
			"}\n";

	private final LazyValue<Bitmap> bitmap;
	private final LazyValue<Canvas> bitmapCanvas;
	private final LazyValue<IntParam> oTextureParam;
	/**
	 * Starts true so the first draw paints; subclasses set it to ask for a repaint on the next
	 * draw.
	 */
	protected final AtomicBoolean needUpdate = new AtomicBoolean(true);
	/**
	 * GL name of the uploaded overlay texture; 0 means none has been created yet.
	 */
	private int imgTexture = 0;

	public CanvasOverlayShader()
	{
		super("attribute vec4 aPosition;\n" +
				"attribute vec4 aTextureCoord;\n" +
				"varying highp vec2 vTextureCoord;\n" +
				"void main() {\n" +
				"  gl_Position = aPosition;\n" +
				"  vTextureCoord = aTextureCoord.xy;\n" +
				"}\n",
			FRAGMENT_SHADER);
		// Index 0 builds the bitmap and index 1 builds the canvas; the canvas wraps the bitmap, so
		// its first get also creates the bitmap.
		bitmap = LazyValue.of(new OverlayBitmapInit(this, 0));
		bitmapCanvas = LazyValue.of(new OverlayBitmapInit(this, 1));
		oTextureParam = createUniformIntParam("oTexture");
	}

	@NonNull
	private Bitmap initBitmap()
	{
		Resolution resolution = getFrameResolution();
		Bitmap b = Bitmap.createBitmap(resolution.getRotatedWidth(), resolution.getRotatedHeight(),
			Bitmap.Config.ARGB_8888);
		// Fills with fully transparent pixels, so unpainted areas leave the base image unchanged
		// under the alpha mix.
		b.eraseColor(ERASE_COLOR);
		return b;
	}

	@NonNull
	private Canvas initCanvas()
	{
		Canvas newC = new Canvas(getCanvasBitmap());
		// Mirrors vertically about the centre, so on a 100-pixel-high bitmap a drawing at y=10
		// lands on row 90.
		newC.scale(1.0F, -1.0F, newC.getWidth() / 2.0F, newC.getHeight() / 2.0F);
		return newC;
	}

	public static Canvas canvasFor(CanvasOverlayShader shader)
	{
		return shader.initCanvas();
	}

	public static Bitmap bitmapFor(CanvasOverlayShader shader)
	{
		return shader.initBitmap();
	}

	private void releaseBitmaps()
	{
		// Drops the canvas before the bitmap it draws into.
		bitmapCanvas.suspend();
		bitmap.suspend();
	}

	@Override
	protected void doSetup()
	{
		super.doSetup();
		// overlay texture index
		getImgTextureParam().setValue(1);
	}

	@NonNull
	public Canvas getBitmapCanvas()
	{
		return bitmapCanvas.get();
	}

	@NonNull
	protected Bitmap getCanvasBitmap()
	{
		return bitmap.get();
	}

	@NonNull
	public IntParam getImgTextureParam()
	{
		return oTextureParam.get();
	}

	@Override
	protected void initGlParams(int progHandle)
	{
		super.initGlParams(progHandle);
		getImgTextureParam().setProgram(progHandle);
	}

	@Override
	protected void onBeforeDraw()
	{
		// Clears the flag atomically before repainting, so a request made during the repaint is
		// kept for the next draw.
		if (needUpdate.compareAndSet(true, false)) {
			updateImageTexture();
		}
		// overlay texture slot
		GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, imgTexture);
	}

	@Override
	public void release()
	{
		super.release();
		releaseBitmaps();
	}

	@Override
	protected void releaseParams()
	{
		super.releaseParams();
		oTextureParam.suspend();
		// Re-arms needUpdate once the texture is deleted, so the next draw repaints and passes 0
		// to GlUtil.loadTexture.
		if (imgTexture != 0) {
			GLES20.glDeleteTextures(1, new int[]{imgTexture}, 0);
			imgTexture = 0;
			needUpdate.set(true);
		}
	}

	@Override
	public void setFrameResolution(@NonNull Resolution frameResolution)
	{
		super.setFrameResolution(frameResolution);
		Log.debug(TAG, "setFrameResolution: ", frameResolution);
	}

	protected void updateImageTexture()
	{
		drawCanvas(getBitmapCanvas());
		// Passes the current texture name in and keeps the name returned.
		imgTexture = GlUtil.loadTexture(getCanvasBitmap(), imgTexture);
	}

	protected abstract void drawCanvas(@NonNull Canvas canvas);

}
