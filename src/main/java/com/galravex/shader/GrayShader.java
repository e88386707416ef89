/*
 * Grayscale filter: the fragment shader samples the input texture and writes the dot product of
 * its RGB with the weights into all three channels, keeping alpha.
 */
package com.galravex.shader;

/**
 * Replaces each color by its luminance (Rec. 709 weights), keeping alpha.
 */
public class GrayShader extends GlShader
{

	/**
	 * Pure red (1,0,0) gives luminance 0.2125, and white gives 0.2125 + 0.7154 + 0.0721 = 1.0, so
	 * white stays white.
	 */
	private static final String F_SHADER =
		"precision mediump float;" +
			"varying vec2 vTextureCoord;" +
			"uniform lowp sampler2D sTexture;" +
			"const highp vec3 weight = vec3(0.2125, 0.7154, 0.0721);" +
			"void main() {" +
			"   lowp vec4 color = texture2D(sTexture, vTextureCoord);\n" +
			"   float luminance = dot(color.rgb, weight);\n" +
			"   gl_FragColor = vec4(vec3(luminance), color.a);\n" +
			"}";

	public GrayShader()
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
}
