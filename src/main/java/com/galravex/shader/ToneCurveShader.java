/*
 * Red tone curve: setRedPoints stores the points and raises curveChanged, and onBeforeDraw
 * rebuilds the lookup texture only while that flag is set, using buildCurve and interpolate to
 * turn the points into 256 RGBA bytes. The texture is created on the GL thread at the first draw
 * and deleted in releaseParams. Because releaseParams resets the handle to 0, the next draw
 * recreates the texture and uploads the curve again. The sampler uniform is set to unit 2 in
 * doSetup and bound to the program in initGlParams.
 */
package com.galravex.shader;

import android.graphics.PointF;
import android.opengl.GLES20;

import androidx.annotation.NonNull;

import com.galravex.GlUtil;
import com.utils.executor.LazyValue;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Maps the red channel through a curve given by control points (x and y in 0..1), joined by
 * straight lines. The curve is a 256x1 lookup texture on unit 2; green and blue pass unchanged.
 */
public class ToneCurveShader extends GlShader
{

	private static final String F_SHADER =
		"precision mediump float;" +
			"varying vec2 vTextureCoord;" +
			"uniform lowp sampler2D sTexture;" +
			"uniform lowp sampler2D toneCurveTexture;" +
			"void main() {" +
			"   lowp vec4 color = texture2D(sTexture, vTextureCoord);\n" +
			"   lowp float red = texture2D(toneCurveTexture, vec2(color.r, 0.0)).r;\n" +
			"   gl_FragColor = vec4(red, color.g, color.b, color.a);\n" +
			"}";

	private static final int CURVE_UNIT = 2;
	private static final int CURVE_SIZE = 256;

	private final LazyValue<IntParam> curveTextureParam = createUniformIntParam("toneCurveTexture");
	/**
	 * Starts true so the first draw uploads a curve; compareAndSet clears it just before the
	 * upload, so points set during an upload still cause another upload on the next draw.
	 */
	private final AtomicBoolean curveChanged = new AtomicBoolean(true);
	/**
	 * The default is the identity line, which maps each red value to itself.
	 */
	private PointF[] redPoints = {new PointF(0.0f, 0.0f), new PointF(1.0f, 1.0f)};
	private int curveTexture = 0;

	public ToneCurveShader()
	{
		super("attribute vec4 aPosition;\n" +
				"attribute vec4 aTextureCoord;\n" +
				"varying highp vec2 vTextureCoord;\n" +
				"void main() {\n" +
				"  gl_Position = aPosition;\n" +
				"  vTextureCoord = aTextureCoord.xy;\n" +
				"}\n",
			F_SHADER);
	}

	public void setRedPoints(@NonNull PointF[] redPoints)
	{
		this.redPoints = redPoints;
		curveChanged.set(true);
	}

	@Override
	protected void doSetup()
	{
		super.doSetup();
		curveTextureParam.get().setValue(CURVE_UNIT);
	}

	@Override
	protected void initGlParams(int progHandle)
	{
		super.initGlParams(progHandle);
		curveTextureParam.get().setProgram(progHandle);
	}

	@Override
	protected void onBeforeDraw()
	{
		// Unit 2 must be active before the bind below, because the sampler reads the curve from
		// the unit set in doSetup.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + CURVE_UNIT);
		if (curveTexture == 0) {
			curveTexture = GlUtil.createTexture2d();
			// A new texture holds no data yet, so the flag is forced on to upload the curve into
			// it.
			curveChanged.set(true);
		}
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, curveTexture);
		if (curveChanged.compareAndSet(true, false)) {
			// Width 256, height 1: entry i holds the curve at x = i / 255.
			GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, CURVE_SIZE, 1, 0,
				GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buildCurve(redPoints));
		}
	}

	@Override
	protected void releaseParams()
	{
		super.releaseParams();
		curveTextureParam.suspend();
		if (curveTexture != 0) {
			GLES20.glDeleteTextures(1, new int[]{curveTexture}, 0);
			curveTexture = 0;
		}
	}

	/**
	 * Red holds the curve; green, blue and alpha the identity. With points (0,0), (0.5,0.8), (1,1)
	 * the entry 64 (x 0.25) gets 0.4, that is 102.
	 */
	@NonNull
	private static ByteBuffer buildCurve(@NonNull PointF[] points)
	{
		// Sorts a copy, so the caller's array keeps its order; interpolate needs the points in
		// ascending x.
		PointF[] sorted = points.clone();
		Arrays.sort(sorted, (a, b) -> Float.compare(a.x, b.x));
		ByteBuffer buffer = ByteBuffer.allocateDirect(CURVE_SIZE * 4);
		for (int i = 0; i < CURVE_SIZE; i++) {
			float x = i / (float) (CURVE_SIZE - 1);
			float y = interpolate(sorted, x);
			// y is clamped to 0..1 before scaling, so points outside that range still give valid
			// bytes; y 1.2 becomes 255.
			buffer.put((byte) Math.round(Math.max(0.0f, Math.min(1.0f, y)) * 255.0f));
			// The cast keeps the low 8 bits, so i = 200 stores the bit pattern that GL reads as
			// unsigned 200.
			buffer.put((byte) i);
			buffer.put((byte) i);
			buffer.put((byte) 255);
		}
		buffer.position(0);
		return buffer;
	}

	private static float interpolate(@NonNull PointF[] sorted, float x)
	{
		// Requires at least one point. Left of the first point the curve stays at that point's y,
		// and past the last point it stays at the last y (the return after the loop).
		if (x <= sorted[0].x) return sorted[0].y;
		for (int i = 1; i < sorted.length; i++) {
			PointF a = sorted[i - 1];
			PointF b = sorted[i];
			if (x <= b.x) {
				// Points with equal x would divide by zero, so the later y is taken; otherwise a
				// straight line, e.g. (0.5,0.8) to (1,1) at x 0.75 gives 0.8 + 0.2 * 0.5 = 0.9.
				return b.x == a.x ? b.y : a.y + (b.y - a.y) * (x - a.x) / (b.x - a.x);
			}
		}
		return sorted[sorted.length - 1].y;
	}
}
