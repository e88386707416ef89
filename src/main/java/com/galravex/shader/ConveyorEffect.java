package com.galravex.shader;

import android.opengl.GLES20;

/**
 * The last stage of a conveyor: draws its input unchanged over the whole frame, so a stage before
 * it that drew into a part of the frame leaves the viewport set back to the full frame.
 */
public class ConveyorEffect extends GlShader
{

	public ConveyorEffect()
	{
		super();
	}

	@Override
	protected void onBeforeDraw()
	{
		GLES20.glViewport(0, 0, getFrameResolution().getRotatedWidth(), getFrameResolution().getRotatedHeight());
	}
}
