/*
 * Draws an external OES texture as a full quad, moving positions by an MVP matrix and texture
 * coordinates by an ST matrix. Both matrices start as identity and are replaced through the
 * setters. The handles of the two matrix uniforms come from lazy holders built with
 * ColorLevelsParamFactory. initGlParams binds them to the program. draw then uploads both matrices
 * and the vertex layout before it issues the quad.
 */
package com.galravex.shader;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import androidx.annotation.NonNull;

import com.utils.executor.LazyValue;

public class ColorLevelsShader extends GlShader
{

	private static final String V_SHADER =
		"uniform mat4 uMVPMatrix;\n" +
			"uniform mat4 uSTMatrix;\n" +
			"attribute vec4 aPosition;\n" +
			"attribute vec4 aTextureCoord;\n" +
			"varying vec2 vTextureCoord;\n" +
			"void main() {\n" +
			"  gl_Position = uMVPMatrix * aPosition;\n" +
			"  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
			"}\n";

	private static final String F_SHADER =
		"#extension GL_OES_EGL_image_external : require\n" +
			"precision mediump float;\n" +
			"varying highp vec2 vTextureCoord;\n" +
			"uniform lowp samplerExternalOES sTexture;\n" +
			"void main() {\n" +
			"  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
			"}\n";

	private final LazyValue<GlParam<?>> mvpParamLazy;
	private final LazyValue<GlParam<?>> stParamLazy;

	float[] mvpMatrix;
	/**
	 * Both matrices are column-major 4x4 arrays of 16 floats.
	 */
	float[] stMatrix;

	public ColorLevelsShader()
	{
		super(V_SHADER, F_SHADER);
		mvpParamLazy = LazyValue.of(new ColorLevelsParamFactory(this, 0));
		stParamLazy = LazyValue.of(new ColorLevelsParamFactory(this, 1));
		mvpMatrix = new float[16];
		stMatrix = new float[16];
		Matrix.setIdentityM(mvpMatrix, 0);
		Matrix.setIdentityM(stMatrix, 0);
	}

	public static GlParam mvpParamOf(ColorLevelsShader shader)
	{
		return shader.findMvpParam();
	}

	public static GlParam stParamOf(ColorLevelsShader shader)
	{
		return shader.findStParam();
	}

	@NonNull
	private GlParam<?> getMvpMatrixParam()
	{
		return mvpParamLazy.get();
	}

	private GlParam findMvpParam()
	{
		return getParam("uMVPMatrix");
	}

	@NonNull
	private GlParam<?> getStMatrixParam()
	{
		return stParamLazy.get();
	}

	private GlParam findStParam()
	{
		return getParam("uSTMatrix");
	}

	@Override
	public void draw(int texture)
	{
		useProgram();

		// Uploads the current matrix arrays on every draw, so later changes to them take effect on
		// the next frame.
		GLES20.glUniformMatrix4fv(getMvpMatrixParam().getHandle(), 1, false, mvpMatrix, 0);
		GLES20.glUniformMatrix4fv(getStMatrixParam().getHandle(), 1, false, stMatrix, 0);

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, getVertexBuffer());

		GlParam<?> position = getPositionParam();
		int positionHandle = position.getHandle();
		GLES20.glEnableVertexAttribArray(positionHandle);
		// Each vertex takes 20 bytes, made of 5 floats of 4 bytes each; the position is the first
		// 3 floats, at byte offset 0.
		GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 20, 0);

		int textureCoordHandle = getTextureCoordParam().getHandle();
		GLES20.glEnableVertexAttribArray(textureCoordHandle);
		// Texture coordinates are the last 2 floats of each vertex, at byte offset 12, after the 3
		// position floats.
		GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 20, 12);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
		// Reads and discards any pending GL error flag.
		GLES20.glGetError();

		GlParam<?> texParam = getTextureParam();
		// Sampler unit 0 matches the glActiveTexture call above.
		GLES20.glUniform1i(texParam.getHandle(), 0);
		glClear();

		// Four vertices in a triangle strip form two triangles that cover the quad.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}


	@Override
	protected void initGlParams(int progHandle)
	{
		super.initGlParams(progHandle);
		getMvpMatrixParam().setProgram(progHandle);
		getStMatrixParam().setProgram(progHandle);
	}

	@Override
	public void setMvpMatrix(@NonNull float[] matrix)
	{
		// Keeps the caller's array itself rather than a copy, so a later change to it alters the
		// next draw.
		mvpMatrix = matrix;
	}

	@Override
	public void setStMatrix(@NonNull float[] matrix)
	{
		stMatrix = matrix;
	}

}
