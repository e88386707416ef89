/*
 * Compiles a vertex and fragment shader pair into a GL program and draws a full-screen textured
 * quad with it from an interleaved vertex buffer. setup() runs doSetup, which creates only the
 * handles that are still zero, binds the built-in position, texture-coordinate and sampler params
 * to the program, and scans registered params for a ready animator; the shader becomes active only
 * if a program was linked. draw() does nothing unless the shader is active and the current time
 * offset lies within [timeStart, timeEnd]; otherwise it points the attributes at the buffer, seeks
 * animated params when animation is enabled, binds uniforms, runs the draw hooks and unbinds.
 * Params live in a name-keyed map that lazy fields and getParam fill on first use; reset() rewinds
 * them and frees GL objects, and release() also drops them.
 */
package com.galravex.shader;

import static android.opengl.GLES20.*;

import android.content.res.Resources;
import android.opengl.GLES20;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.RawRes;

import com.galravex.GlUtil;
import com.utils.Log;
import com.utils.Resolution;
import com.utils.StreamUtils;
import com.utils.StringUtils;
import com.utils.executor.LazyValue;
import com.utils.executor.TaskExecutor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class GlShader {

	private static final int FLOAT_SIZE_BYTES = 4;
	protected static final int VERTICES_DATA_POS_SIZE = 3;
	protected static final int VERTICES_DATA_UV_SIZE = 2;
	/**
	 * Each vertex takes (3 + 2) * 4 = 20 bytes: XYZ followed by UV.
	 */
	protected static final int VERTICES_DATA_STRIDE_BYTES = (VERTICES_DATA_POS_SIZE + VERTICES_DATA_UV_SIZE) * FLOAT_SIZE_BYTES;
	protected static final int VERTICES_DATA_POS_OFFSET = 0;
	/**
	 * UV starts at byte 0 + 3 * 4 = 12, right after the three position floats.
	 */
	protected static final int VERTICES_DATA_UV_OFFSET = VERTICES_DATA_POS_OFFSET + VERTICES_DATA_POS_SIZE * FLOAT_SIZE_BYTES;

	protected final String TAG = Log.getObjectTag(this);

	protected static final String DEFAULT_VERTEX_SHADER =
			"attribute vec4 aPosition;\n" +
			"attribute vec4 aTextureCoord;\n" +
			"varying highp vec2 vTextureCoord;\n" +
			"void main() {\n" +
			"  gl_Position = aPosition;\n" +
			"  vTextureCoord = aTextureCoord.xy;\n" +
			"}\n";

	protected static final String DEFAULT_FRAGMENT_SHADER =
			"precision mediump float;\n" +
			"varying highp vec2 vTextureCoord;\n" +
			"uniform lowp sampler2D sTexture;\n" +
			"void main() {\n" +
			"  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
			"}\n";

	private final String vertexShaderSource, fragmentShaderSource;

	/**
	 * GL handles where zero means not created; doSetup, getVertexBuffer and releaseGL all rely on
	 * that.
	 */
	private int program;
	private int vertexShader;
	private int fragmentShader;
	private int vertexBuffer;

	protected Resolution frameResolution = Resolution.UNIT;

	private final Map<String, GlParam<?>> params = new HashMap<>();
	/**
	 * Reading one of these for the first time creates its param and registers it in params;
	 * releaseParams clears the map and suspends all three.
	 */
	private final LazyValue<AttributeParam<EmptyParamValue>> aPositionParam = LazyValue.of(    this::newPositionParam);
	private final LazyValue<AttributeParam<EmptyParamValue>> aTextureCoordParam = LazyValue.of( this::newTextureCoordParam);
	private final LazyValue<UniformParam<ParamValue>>        sTextureParam = LazyValue.of(      this::newTextureParam);

	/**
	 * Set only by setup() and only when a program exists; reset and release clear it so that draw
	 * skips.
	 */
	protected final AtomicBoolean isActive = new AtomicBoolean(false);
	/**
	 * timeOffset is the current playback time, and prevTimeOffset keeps the value it had before
	 * the last setTimeOffset.
	 */
	private long timeStart, timeEnd, timeOffset;
	protected long prevTimeOffset;
	private boolean useAnimation = false, hasAnimation = false;


	public GlShader() {
		this(DEFAULT_VERTEX_SHADER, DEFAULT_FRAGMENT_SHADER);
	}

	public GlShader(@NonNull Resources resources, @RawRes int vertexShaderRaw, @RawRes int fragmentShaderRaw) {
		this(readRawText(resources, vertexShaderRaw), readRawText(resources, fragmentShaderRaw));
	}

	public GlShader(@NonNull String vertexShaderSource, @NonNull String fragmentShaderSource) {
		this.vertexShaderSource = vertexShaderSource;
		this.fragmentShaderSource = fragmentShaderSource;
	}

	@CallSuper
	protected void bindGlParams() {
		// Only UniformParam entries are bound here; attributes are wired in draw through applyTo.
		getGlParams().forEach((GlParam<?> p) ->
				TaskExecutor.consumeIfInstance(p, UniformParam.class, UniformParam::bind));
	}

	public long getAnimatorDuration() {
		// Example: start 1000 and end 3000 give 2000.
		return getTimeEnd() - getTimeStart();
	}

	public long getAnimatorTime() {
		// Time relative to the start, e.g. offset 1500 with start 1000 gives 500; prepareGlParams
		// seeks animators to this value.
		return getTimeOffset() - getTimeStart();
	}

	@NonNull
	public Resolution getFrameResolution() {
		return frameResolution;
	}

	public @NonNull List<GlParam<?>> getGlParams() {
		// Returns a snapshot, so registering a param while iterating the result does not disturb
		// the loop.
		return new ArrayList<>(params.values());
	}

	public long getPrevTimeOffset() {
		return prevTimeOffset;
	}

	public int getProgram() {
		return program;
	}

	public long getTimeEnd() {
		return timeEnd;
	}

	public long getTimeOffset() {
		return timeOffset;
	}

	public long getTimeStart() {
		return timeStart;
	}

	protected final int getVertexBuffer() {
		// Built on first use as a unit quad at z = 0; setFrameResolution and releaseGL delete it
		// so that the next call rebuilds it.
		if (vertexBuffer == 0) vertexBuffer = GlUtil.createBufferObject(VERTICES_DATA(1.0f, 1.0f, 0.0f));
		return vertexBuffer;
	}

	public boolean hasAnimation() {
		return hasAnimation;
	}

	public boolean inTimeRange() {
		return inTimeRange(getTimeOffset());
	}

	public boolean inTimeRange(long timeOffset) {
		// Both ends are inclusive: with start 1000 and end 3000, offset 3000 draws but 3001 does
		// not. With both at their default 0, only offset 0 is in range.
		return timeOffset >= getTimeStart() && timeOffset  <= getTimeEnd();
	}

	@CallSuper
	protected void initAnimator() {
		// Cleared first so that a stale flag cannot survive; the loop stops at the first animated
		// param whose animator reports ready.
		hasAnimation = false;
		for (GlParam<?> param : getGlParams()) {
			TaskExecutor.consumeIfInstance(param, AnimatedParam.class, this::checkAnimatorReady);
			if (hasAnimation) break; // достаточно одного анимированного параметра
		}
	}

	@CallSuper
	protected void initGlParams(int program) {
		// The getters create and register the built-in params if needed, so they are in params
		// before initAnimator scans it.
		getPositionParam().setProgram(program);
		getTextureCoordParam().setProgram(program);
		getTextureParam().setProgram(program);
	}

	public void preload() {
		//nothing
	}

	@CallSuper
	protected void prepareGlParams() {
		// Both flags must be set; the time is read once so that every animated param seeks to the
		// same instant.
		if (useAnimation() && hasAnimation()) {
			final long time = getAnimatorTime();
			getGlParams().forEach((GlParam<?> p) ->
					TaskExecutor.consumeIfInstance(p, AnimatedParam.class,
							animatedParam -> applyAnimationTime(time, animatedParam)));
		}
	}

	@CallSuper
	public void release() {
		Log.info(TAG, "release");
		isActive.set(false);
		releaseGL();
		releaseParams();
	}

	@CallSuper
	protected void releaseParams() {
		params.clear();
		aPositionParam.suspend();
		aTextureCoordParam.suspend();
		sTextureParam.suspend();
	}

	@CallSuper
	public void reset() {
		Log.info(TAG, "reset");
		isActive.set(false);
		// Unlike release, the registry is kept and only rewound; because the handles go back to
		// zero, a later setup recompiles everything.
		resetParams();
		releaseGL();
	}

	@CallSuper
	protected void resetParams() {
		params.values().forEach(GlParam::reset);
	}

	@CallSuper
	public void setFrameResolution(@NonNull Resolution frame_resolution) {
		this.frameResolution = frame_resolution;
		// Drops the vertex buffer so that the next draw rebuilds it.
		releaseVertexBuffer();
	}

	public void setMvpMatrix(@NonNull float[] mvpMatrix) {
	}


	public void setStMatrix(@NonNull float[] stMatrix) {
	}

	public void setTimeDuration(long duration) {
		// Uses the current start, so set the start first: start 1000 with duration 500 gives end
		// 1500.
		setTimeEnd(getTimeStart() + duration);
	}

	public void setTimeEnd(long timeEnd) {
		this.timeEnd = timeEnd;
	}

	public void setTimeOffset(long timeOffset) {
		this.prevTimeOffset = this.timeOffset;
		this.timeOffset = timeOffset;
	}

	public void setTimeStart(long timeStart) {
		this.timeStart = timeStart;
	}

	public void setUseAnimation(boolean useAnimation) {
		this.useAnimation = useAnimation;
	}

	public boolean useAnimation() {
		return useAnimation;
	}

	protected void useProgram() {
		GLES20.glUseProgram(program);
	}

	protected @NonNull LazyValue<FloatParam> createUniformFloatParam(@NonNull String name) {
		// The uniform is registered only when the lazy value is first read, not when this method
		// is called.
		return LazyValue.of(() -> registerFloatParam(name));
	}

	protected @NonNull LazyValue<IntParam> createUniformIntParam(@NonNull String name) {
		return LazyValue.of(() -> registerIntParam(name));
	}

	protected void doDraw() {
		// Four vertices as a triangle strip, in the order VERTICES_DATA lays them out.
		GLES20.glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
	}

	protected @NonNull <T extends GlParam<?>> T registerGlParam(@NonNull T param) {
		// A param with an existing name replaces the earlier entry.
		params.put(param.name, param);
		return param;
	}

	@CallSuper
	protected void doSetup() {
		// Each step runs only if its handle is still zero and its source is non-empty; if a shader
		// is missing, program stays 0 and setup leaves the shader inactive.
		if (vertexShader == 0 && StringUtils.isNotEmpty(vertexShaderSource)) {
			vertexShader = GlUtil.compileShader(vertexShaderSource, GL_VERTEX_SHADER);
		}

		if (fragmentShader == 0 && StringUtils.isNotEmpty(fragmentShaderSource)) {
			fragmentShader = GlUtil.compileShader(fragmentShaderSource, GL_FRAGMENT_SHADER);
		}

		if (program == 0 && vertexShader != 0 && fragmentShader != 0) {
			program = GlUtil.createProgram(vertexShader, fragmentShader);
		}

		if (program != 0) {
			initGlParams(program);
			initAnimator();
		}
	}

	public void draw(int videoTexture_or_FrameBufferTexture) {
		if (!isActive()) {
			Log.warn(TAG, "Skip Draw: not active");
			return;
		}

		if (!inTimeRange()) {
			return;
		}

		useProgram();
		// The buffer must be bound before the attribute pointers are set, because their offsets
		// are relative to the bound GL_ARRAY_BUFFER.
		glBindBuffer(GL_ARRAY_BUFFER, getVertexBuffer());

		// Each built-in param hands its location to the matching static helper below.
		getPositionParam().applyTo(GlShader::positionPointer);
		getTextureCoordParam().applyTo(GlShader::textureCoordPointer);
		getTextureParam().applyTo(GlShader::textureUnit);

		// Animated values are seeked before the uniforms are bound, so the draw uses the current
		// frame's values.
		prepareGlParams();
		bindGlParams();

		onBeforeDraw(videoTexture_or_FrameBufferTexture);
		doDraw();
		onAfterDraw(videoTexture_or_FrameBufferTexture);

		// Disables the attribute arrays so that later draws with another program do not read this
		// buffer layout.
		getPositionParam().applyTo(GLES20::glDisableVertexAttribArray);
		getTextureCoordParam().applyTo(GLES20::glDisableVertexAttribArray);

		GLES20.glBindTexture(GL_TEXTURE_2D, 0);
		glBindBuffer(GL_ARRAY_BUFFER, 0);
	}

	protected void glClear() {
		GLES20.glClearColor(0f, 0f, 0f, 0f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
	}

	public final void setup() {
		// While active, setup is a no-op; reset or release must run before a rebuild.
		if (isActive()) return;
		Log.info(TAG, "setup");
		doSetup();
		this.isActive.set(getProgram() != 0);
	}

	public boolean isActive() {
		return isActive.get();
	}

	protected @NonNull AttributeParam<EmptyParamValue> getPositionParam() {
		return aPositionParam.get();
	}

	protected @NonNull AttributeParam<EmptyParamValue> getTextureCoordParam() {
		return aTextureCoordParam.get();
	}

	public @NonNull UniformParam<ParamValue> getTextureParam() {
		return sTextureParam.get();
	}

	protected @NonNull GlParam<?> getParam(@NonNull String name) {
		// On a miss it queries the linked program, uniform first and then attribute, and registers
		// the result; it throws IllegalArgumentException if neither exists.
		GlParam<?> param = params.get(name);
		if (param == null) {
			param = findGlParam(getProgram(), name);
			registerGlParam(param);
		}
		return param;
	}

	private void onBeforeDraw(int type) {
		// The input texture is bound to unit 0 both before and after the hook, so a hook that
		// binds other textures still leaves the input on unit 0 for doDraw.
		glActiveTexture(GL_TEXTURE0);
		glBindTexture(GL_TEXTURE_2D, type);
		onBeforeDraw();
		glActiveTexture(GL_TEXTURE0);
		glBindTexture(GL_TEXTURE_2D, type);
	}

	protected void onBeforeDraw() {
		//nothing
	}

	private void onAfterDraw(int type) {
		onAfterDraw();
	}

	protected void onAfterDraw() {
		//nothing
	}

	/**
	 * Strip order is top-left, top-right, bottom-left, bottom-right, with v = 1 at the top edge.
	 */
	private static float[] VERTICES_DATA(float w, float h, float z) {
		return new float[] {
			// X  Y  Z         u  v
			-w,  h,  z,      0f, 1f,
			w,  h,  z,      1f, 1f,
			-w, -h,  z,      0f, 0f,
			w, -h,  z,      1f, 0f,
		};
	}


	private static @NonNull String readRawText(@NonNull Resources resources, @RawRes int rawId) {
		try {
			// An IOException becomes an IllegalStateException, so the resource constructor throws
			// instead of keeping a partial source.
			return StreamUtils.readStreamAsString(resources.openRawResource(rawId));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static @NonNull GlParam<?> findGlParam(int program, @NonNull String name) {
		// A negative location means the name is not an active uniform, so the lookup falls through
		// to attributes.
		int location = glGetUniformLocation(program, name);

		if (location >= 0) {
			GlParam<?> param = new UniformParam<>(name);
			param.setProgramAndHandle(program, location);
			return param;
		}

		location = glGetAttribLocation(program, name);

		if (location >= 0) {
			GlParam<?> param = new AttributeParam<>(name);
			param.setProgramAndHandle(program, location);
			return param;
		}

		throw new IllegalArgumentException("Param not found: " + name);
	}

	private void releaseGL() {
		if (program != 0) {
			glDeleteProgram(program);
		}
		program = 0;

		if (vertexShader != 0) {
			glDeleteShader(vertexShader);
		}
		vertexShader = 0;

		if (fragmentShader != 0) {
			glDeleteShader(fragmentShader);
		}
		fragmentShader = 0;

		releaseVertexBuffer();
	}

	private void releaseVertexBuffer() {
		if (vertexBuffer != 0) {
			glDeleteBuffers(1, new int[]{vertexBuffer}, 0);
		}
		vertexBuffer = 0;
	}

	private FloatParam registerFloatParam(String name) {
		return registerGlParam(new FloatParam(name));
	}

	private IntParam registerIntParam(String name) {
		return registerGlParam(new IntParam(name));
	}

	static void applyAnimationTime(long timeOffset, AnimatedParam animatedParam) {
		animatedParam.seekAnimator(timeOffset);
	}

	public static void checkAnimation(GlShader shader, AnimatedParam animatedParam) {
		shader.checkAnimatorReady(animatedParam);
	}

	public static AttributeParam<EmptyParamValue> createPositionParam(GlShader shader) {
		return shader.newPositionParam();
	}

	public static AttributeParam<EmptyParamValue> createTextureCoordParam(GlShader shader) {
		return shader.newTextureCoordParam();
	}

	public static UniformParam<ParamValue> createTextureParam(GlShader shader) {
		return shader.newTextureParam();
	}

	public static FloatParam newUniformFloatParam(GlShader shader, String name) {
		return shader.registerFloatParam(name);
	}

	public static IntParam newUniformIntParam(GlShader shader, String name) {
		return shader.registerIntParam(name);
	}

	private void checkAnimatorReady(AnimatedParam animatedParam) {
		// Only sets the flag and never clears it; initAnimator resets it before scanning.
		if (animatedParam.isAnimatorReady()) {
			hasAnimation = true;
		}
	}

	private AttributeParam<EmptyParamValue> newPositionParam() {
		return registerGlParam(new AttributeParam<>("aPosition"));
	}

	private AttributeParam<EmptyParamValue> newTextureCoordParam() {
		return registerGlParam(new AttributeParam<>("aTextureCoord"));
	}

	private UniformParam<ParamValue> newTextureParam() {
		return registerGlParam(new UniformParam<>("sTexture"));
	}

	private static void positionPointer(int aPosition) {
		// Set the data
		glEnableVertexAttribArray(aPosition);
		glVertexAttribPointer(aPosition, VERTICES_DATA_POS_SIZE, GL_FLOAT, false,
				GlShader.VERTICES_DATA_STRIDE_BYTES, GlShader.VERTICES_DATA_POS_OFFSET);
	}

	private static void textureCoordPointer(int aTextureCoord) {
		glEnableVertexAttribArray(aTextureCoord);
		glVertexAttribPointer(aTextureCoord, GlShader.VERTICES_DATA_UV_SIZE, GL_FLOAT, false,
				GlShader.VERTICES_DATA_STRIDE_BYTES, GlShader.VERTICES_DATA_UV_OFFSET);
	}

	private static void textureUnit(int uTextureUnit) {
		// Points the sampler at texture unit 0, the unit onBeforeDraw binds the input to.
		glUniform1i(uTextureUnit, 0);
	}

}
