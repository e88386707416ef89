package shadertrack;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galravex.shader.GlShaderGroup;
import com.talrivel.transcoder.FrameEncoder;
import com.talrivel.transcoder.domain.MediaSourceInfo;
import com.talrivel.video.core.TimeRange;
import com.utils.Resolution;
import com.utils.ScaleType;

/**
 * Video track of the transcoder that draws a shader group over the frames inside its time range,
 * at the output resolution, onto the frame texture bound when encodeFrame is called.
 */
public class EffectTrack implements FrameEncoder {
	private static final int FRAME_TEXTURE = 0;
	private final GlShaderGroup shaderGroup;
	@Nullable
	private Resolution resolution;
	@Nullable
	private Resolution previewResolution;
	@NonNull
	private ScaleType scaleType = ScaleType.CENTER_INSIDE;
	@Nullable
	private TimeRange timeRange;
	private MediaSourceInfo source;

	public EffectTrack(@NonNull GlShaderGroup shaderGroup) {
		this.shaderGroup = shaderGroup;
	}

	public void setResolution(@NonNull Resolution resolution) {
		this.resolution = resolution;
	}

	public void setScaleType(@NonNull ScaleType scaleType) {
		this.scaleType = scaleType;
	}

	public void setTimeRange(@NonNull TimeRange timeRange) {
		this.timeRange = timeRange;
	}

	@NonNull
	@Override
	public MediaSourceInfo getSource() {
		return source;
	}

	@Override
	public void setSource(@NonNull MediaSourceInfo source) {
		this.source = source;
	}

	@Override
	public void setOutputResolution(@NonNull Resolution targetResolution) {
		this.resolution = targetResolution;
	}

	@Override
	public void setPreviewResolution(@NonNull Resolution resolution) {
		this.previewResolution = resolution;
	}

	/**
	 * Compiles the shaders; runs on the thread that holds the GL context.
	 */
	@Override
	public void start() {
		shaderGroup.setup();
		if (resolution != null) {
			shaderGroup.setFrameResolution(resolution);
		}
	}

	/**
	 * Frames outside the time range are left as they are. The group draws from the frame texture,
	 * which the caller binds as texture 0 before each frame.
	 */
	@Override
	public void encodeFrame(int frameIndex, long frameTimeUs, @NonNull float[] matrix) {
		if (timeRange != null && (frameTimeUs < timeRange.getStart() || frameTimeUs >= timeRange.getEnd())) {
			return;
		}
		start();
		shaderGroup.setStMatrix(matrix);
		shaderGroup.setTimeOffset(frameTimeUs);
		shaderGroup.draw(FRAME_TEXTURE);
	}

	@Override
	public void flush() {
		shaderGroup.reset();
	}

	@Override
	public void release() {
		shaderGroup.release();
	}
}
