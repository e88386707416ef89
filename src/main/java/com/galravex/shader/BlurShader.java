/*
 * Blurs a texture by averaging 25 samples. The fragment shader steps x and y from -2 to 2 with
 * offsets doubled, so the samples cover a 9 by 9 texel area. The texel-size uniforms are set from
 * the frame resolution before each draw. Both params are attached to the program whenever the
 * parent sets its params up and are suspended when it releases them.
 */
package com.galravex.shader;

import com.utils.Resolution;
import com.utils.executor.LazyValue;

/**
 * Box blur over the 5x5 texels around each pixel, spaced two texels apart.
 */
public class BlurShader extends GlShader
{

	private static final String F_SHADER =
		"precision mediump float;" +
			"varying vec2 vTextureCoord;" +
			"uniform lowp sampler2D sTexture;" +
			"uniform float texelWidth;" +
			"uniform float texelHeight;" +
			"void main() {" +
			"   vec4 sum = vec4(0.0);\n" +
			"   for (int x = -2; x <= 2; x++) {\n" +
			"      for (int y = -2; y <= 2; y++) {\n" +
			"         vec2 offset = vec2(float(x) * texelWidth, float(y) * texelHeight) * 2.0;\n" +
			"         sum += texture2D(sTexture, vTextureCoord + offset);\n" +
			"      }\n" +
			"   }\n" +
			"   gl_FragColor = sum / 25.0;\n" +
			"}";

	private final LazyValue<FloatParam> texelWidthParam = createUniformFloatParam("texelWidth");
	private final LazyValue<FloatParam> texelHeightParam = createUniformFloatParam("texelHeight");

	public BlurShader()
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
		// The shader doubles the offsets, so on a 720 pixel wide frame the samples fall from
		// -4/720 to 4/720 around the pixel.
		texelWidthParam.get().setValue(1.0f / resolution.getRotatedWidth());
		texelHeightParam.get().setValue(1.0f / resolution.getRotatedHeight());
	}
}
