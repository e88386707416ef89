/*
 * Sharpening filter: each fragment takes five times its own color minus the four texels left,
 * right, above and below, clamps the sum to 0..1 and keeps alpha. The texel size comes in as two
 * float uniforms. These are created lazily, get the program handle in initGlParams, take their
 * values from the frame resolution in prepareGlParams and are suspended in releaseParams.
 */
package com.galravex.shader;

import com.utils.Resolution;
import com.utils.executor.LazyValue;

/**
 * Sharpens the frame with a 3x3 kernel: the pixel weighted 5 minus its four direct neighbours.
 */
public class SelectionFilter extends GlShader
{

	/**
	 * The weights sum to one (5 - 4), so a flat area keeps its color; at an edge with centre 0.6
	 * and neighbours 0.5 the result is 3.0 - 2.0 = 1.0.
	 */
	private static final String F_SHADER =
		"precision mediump float;" +
			"varying vec2 vTextureCoord;" +
			"uniform lowp sampler2D sTexture;" +
			"uniform float texelWidth;" +
			"uniform float texelHeight;" +
			"void main() {" +
			"   vec2 dx = vec2(texelWidth, 0.0);\n" +
			"   vec2 dy = vec2(0.0, texelHeight);\n" +
			"   vec4 color = texture2D(sTexture, vTextureCoord);\n" +
			"   vec3 sum = color.rgb * 5.0\n" +
			"      - texture2D(sTexture, vTextureCoord - dx).rgb\n" +
			"      - texture2D(sTexture, vTextureCoord + dx).rgb\n" +
			"      - texture2D(sTexture, vTextureCoord - dy).rgb\n" +
			"      - texture2D(sTexture, vTextureCoord + dy).rgb;\n" +
			"   gl_FragColor = vec4(clamp(sum, 0.0, 1.0), color.a);\n" +
			"}";

	/**
	 * Each string names a uniform declared in F_SHADER, and the handle is looked up by that name.
	 */
	private final LazyValue<FloatParam> texelWidthParam = createUniformFloatParam("texelWidth");
	private final LazyValue<FloatParam> texelHeightParam = createUniformFloatParam("texelHeight");

	public SelectionFilter()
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

	@Override
	protected void initGlParams(int progHandle)
	{
		// The base params are set up first, then both texel params get the program handle so they
		// can find their uniform locations.
		super.initGlParams(progHandle);
		texelWidthParam.get().setProgram(progHandle);
		texelHeightParam.get().setProgram(progHandle);
	}

	@Override
	protected void releaseParams()
	{
		super.releaseParams();
		texelWidthParam.suspend();
		texelHeightParam.suspend();
	}

	@Override
	protected void prepareGlParams()
	{
		super.prepareGlParams();
		// One texel of the frame in texture coordinates: a 720 pixel wide frame gives 1/720.
		Resolution resolution = getFrameResolution();
		// Uses the rotated width and height of the frame resolution, so the step along each axis
		// follows the resolution's rotation rather than its raw size.
		texelWidthParam.get().setValue(1.0f / resolution.getRotatedWidth());
		texelHeightParam.get().setValue(1.0f / resolution.getRotatedHeight());
	}
}
