/*
 * Vignette filter: each fragment's distance from the texture centre goes through smoothstep to set
 * how far its color is mixed towards black, with alpha kept.
 */
package com.galravex.shader;

/**
 * Darkens the frame towards its corners: full color within 0.3 of the centre, black from 0.75 on,
 * a smooth fall-off between.
 */
public class VignetteShader extends GlShader
{

	/**
	 * Halfway, at distance 0.525, smoothstep gives 0.5. A corner lies at about 0.707, below 0.75,
	 * so its weight is about 0.97: nearly black, but not fully.
	 */
	private static final String F_SHADER =
		"precision mediump float;" +
			"varying vec2 vTextureCoord;" +
			"uniform lowp sampler2D sTexture;" +
			"const vec2 center = vec2(0.5, 0.5);" +
			"const float vignetteStart = 0.3;" +
			"const float vignetteEnd = 0.75;" +
			"void main() {" +
			"   lowp vec4 color = texture2D(sTexture, vTextureCoord);\n" +
			"   float d = distance(vTextureCoord, center);\n" +
			"   float percent = smoothstep(vignetteStart, vignetteEnd, d);\n" +
			"   gl_FragColor = vec4(mix(color.rgb, vec3(0.0), percent), color.a);\n" +
			"}";

	public VignetteShader()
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
