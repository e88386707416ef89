package com.galravex.shader;

import android.opengl.GLES20;

import androidx.annotation.NonNull;

import com.galravex.MatrixHelper;
import com.utils.LayoutType;
import com.utils.Resolution;
import com.utils.ScaleType;

/**
 * Places its input, a frame of the target resolution, into the output frame as the layout type
 * says: FILL covers the frame, FIT shows the whole input, DEFAULT and CUSTOM crop to the centre.
 */
public class TransformShader extends GlShader
{

	private static final String V_SHADER =
		"uniform mat4 uMVPMatrix;\n" +
			"attribute vec4 aPosition;\n" +
			"attribute vec4 aTextureCoord;\n" +
			"varying highp vec2 vTextureCoord;\n" +
			"void main() {\n" +
			"  gl_Position = uMVPMatrix * aPosition;\n" +
			"  vTextureCoord = aTextureCoord.xy;\n" +
			"}\n";

	private final MatrixHelper mvpMatrix = new MatrixHelper();
	private LayoutType layoutType = LayoutType.DEFAULT;
	private Resolution targetResolution = Resolution.UNIT;

	public TransformShader()
	{
		super(V_SHADER, DEFAULT_FRAGMENT_SHADER);
	}

	public void setLayoutType(@NonNull LayoutType layoutType)
	{
		this.layoutType = layoutType;
	}

	public void setTargetResolution(@NonNull Resolution targetResolution)
	{
		this.targetResolution = targetResolution;
	}

	@Override
	protected void prepareGlParams()
	{
		super.prepareGlParams();
		mvpMatrix.applyFitMode(targetResolution, getFrameResolution(), layoutType.toScaleType(ScaleType.CENTER_CROP));
		GLES20.glUniformMatrix4fv(getParam("uMVPMatrix").getHandle(), 1, false, mvpMatrix.getMvpMatrix(), 0);
	}
}
