/*
 * Tints the sampled texture sepia by taking each output channel as a weighted sum of the input
 * RGB, keeping the alpha unchanged.
 */
package com.galravex.shader;

public class SepiaShader extends GlShader
{

	private static final String F_SHADER =
		"precision mediump float;" +
			"varying vec2 vTextureCoord;" +
			"uniform lowp sampler2D sTexture;" +
			"const highp vec3 weight = vec3(0.2125, 0.7154, 0.0721);" +
			"void main() {" +
			"   vec4 FragColor = texture2D(sTexture, vTextureCoord);\n" +
			"   gl_FragColor.r = dot(FragColor.rgb, vec3(.393, .769, .189));\n" +
			"   gl_FragColor.g = dot(FragColor.rgb, vec3(.349, .686, .168));\n" +
			"   gl_FragColor.b = dot(FragColor.rgb, vec3(.272, .534, .131));\n" +
			"   gl_FragColor.a = FragColor.a;\n" +
			"}";

	public SepiaShader()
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
