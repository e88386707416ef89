/*
 * Renders a list of child shaders into per-child framebuffers and then composites them into the
 * framebuffer that was bound on entry. In CONVEYOR mode each in-range child reads the previous
 * child's output texture, and the group draws the last result with its default passthrough
 * program; in MOSAIC mode every child reads the source texture, and the group alpha-blends each
 * child's texture in list order. The group's time range is the union of its children's ranges, and
 * the time, matrix and resolution setters are forwarded to every child. The shaders list is
 * guarded by synchronizing on itself; fboMap is filled in doSetup or on a child's first draw, and
 * is freed on reset and release.
 */
package com.galravex.shader;

import static android.opengl.GLES20.*;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galravex.GlFramebuffer;
import com.galravex.GlUtil;
import com.utils.Log;
import com.utils.ObjectUtils;
import com.utils.Resolution;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;

public class GlShaderGroup extends GlShader {
	public enum GroupType {
		CONVEYOR, //ШейдерГруппа их выстраивает в конвеер преобразований
		MOSAIC,   //ШейдерГруппа их комбинирует методом подмешивания в режиме блендинг
	}

	private final GroupType groupType;
	private final ArrayList<GlShader> shaders = new ArrayList<>();
	/**
	 * Keys by reference, so children that are equal under equals() still get separate
	 * framebuffers.
	 */
	private final Map<GlShader, GlFramebuffer> fboMap = new IdentityHashMap<>();

	public GlShaderGroup(@NonNull GroupType groupType) {
		this.groupType = groupType;
	}

	@Override
	public void draw(int srcTextureUnit) {
		if (!isActive()) {
			return;
		}

		if (!inTimeRange()) {
			return;
		}

		// Remembers the caller's framebuffer so that the final composite returns to it after the
		// offscreen passes.
		final int screenFbo = GlUtil.getFramebufferBinding();
		int inputTextureUnit = srcTextureUnit;

		synchronized (shaders) {
			for (GlShader shader : shaders) {
				if (!shader.inTimeRange()) {
					continue;
				}

				// A child added after doSetup gets its setup and framebuffer on its first draw.
				GlFramebuffer fb = fboMap.get(shader);
				if (fb == null) {
					shader.setup();
					shader.setFrameResolution(frameResolution);
					fb = new GlFramebuffer();
					fb.resize(frameResolution);
					fboMap.put(shader, fb);
				}
				fb.bind();

				if (getGroupType() == GroupType.CONVEYOR) {
					// Only CONVEYOR clears each child's framebuffer before the child draws into
					// it.
					glClear();
				}

				shader.draw(inputTextureUnit);

				if (getGroupType() == GroupType.CONVEYOR) {
					// Chains outputs: with children A then B, A reads the source, B reads A's
					// texture, and the group draws B's.
					inputTextureUnit = fb.getTexture();
				}
			}
		}

		glBindFramebuffer(GL_FRAMEBUFFER, screenFbo);

		// Clears the restored target before the final composite.
		glClear();

		switch (getGroupType()) {
			case CONVEYOR: {
				super.draw(inputTextureUnit);
				break;
			}
			case MOSAIC: {
				glEnable(GL_BLEND);
				// Blends by source alpha, so each later child layers over earlier ones according
				// to its alpha.
				glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
				synchronized (shaders) {
					for (GlShader shader : shaders) {
						if (!shader.inTimeRange()) {
							continue;
						}

						// Each in-range child received a framebuffer in the first loop, which this
						// lookup relies on.
						int fbo_texture = ObjectUtils.requireNonNull(fboMap.get(shader), "FBO").getTexture();
						super.draw(fbo_texture);
					}
				}
				glDisable(GL_BLEND);
				break;
			}
		}
	}

	@Override
	public long getTimeEnd() {
		// With no children this returns 0 and getTimeStart returns Long.MAX_VALUE, so inTimeRange
		// is false.
		long time = 0;
		synchronized (shaders) {
			for (GlShader shader : shaders) {
				time = Math.max(time, shader.getTimeEnd());
			}
		}
		return time;
	}

	@Override
	public long getTimeStart() {
		// Example: children covering [100, 500] and [300, 900] give 100..900, but inTimeRange asks
		// each child, so offset 600 counts only through the second child.
		long time = Long.MAX_VALUE;
		synchronized (shaders) {
			for (GlShader shader : shaders) {
				time = Math.min(time, shader.getTimeStart());
			}
		}
		return time;
	}

	@Override
	public boolean inTimeRange(long timeOffset) {
		synchronized (shaders) {
			for (GlShader shader : shaders) {
				if (shader.inTimeRange(timeOffset)) {
					return true;
				}
			}
		}
		return false;
	}

	public void addShader(@NonNull GlShader shader) {
		synchronized (shaders) {
			shaders.add(shader);

		}
	}

	public @NonNull GroupType getGroupType() {
		return groupType;
	}

	public boolean hasShaders() {
		synchronized (shaders) {
			return !shaders.isEmpty();
		}
	}

	@Override
	public void preload() {
		synchronized (shaders) {
			for (GlShader shader : shaders) {
				shader.preload();
			}
		}
	}

	@Override
	public void release() {
		// The children are released and the list is emptied, so a released group needs new
		// addShader calls before reuse.
		isActive.set(false);
		synchronized (shaders) {
			for (GlShader shader : shaders) {
				shader.release();
			}
			shaders.clear();
		}
		releaseFbos();
		super.release();
	}

	@Override
	public void reset() {
		// Unlike release, reset keeps the children and only rewinds them and frees the
		// framebuffers.
		isActive.set(false);
		synchronized (shaders) {
			for (GlShader shader : shaders) {
				shader.reset();
			}
		}
		releaseFbos();
		super.reset();
	}

	@Override
	public void setFrameResolution(@NonNull Resolution display) {
		super.setFrameResolution(display);

		synchronized (shaders) {
			shaders.forEach((shader) -> shader.setFrameResolution(display));
		}

		// Framebuffers are resized only while the group is active.
		if (!isActive()) {
			Log.warn(TAG, "Skip setup FBO: not active");
			return;
		}

		for (GlFramebuffer fb : fboMap.values()) {
			fb.resize(display);
		}
	}

	@Override
	public void setMvpMatrix(@NonNull float[] mvpMatrix) {
		synchronized (shaders) {
			shaders.forEach((shader) -> shader.setMvpMatrix(mvpMatrix));
		}
		super.setMvpMatrix(mvpMatrix);
	}

	@Override
	public void setStMatrix(@NonNull float[] stMatrix) {
		synchronized (shaders) {
			shaders.forEach((shader) -> shader.setStMatrix(stMatrix));
		}
		super.setStMatrix(stMatrix);
	}

	@Override
	public void setTimeEnd(long timeEnd) {
		synchronized (shaders) {
			shaders.forEach((shader) -> shader.setTimeEnd(timeEnd));
		}
		super.setTimeEnd(timeEnd);

	}

	@Override
	public void setTimeOffset(long timeOffset) {
		synchronized (shaders) {
			shaders.forEach((shader) -> shader.setTimeOffset(timeOffset));
		}
		super.setTimeOffset(timeOffset);
	}

	@Override
	public void setTimeStart(long timeStart) {
		synchronized (shaders) {
			shaders.forEach((shader) -> shader.setTimeStart(timeStart));
		}
		super.setTimeStart(timeStart);
	}

	@Override
	protected void doSetup() {
		super.doSetup();

		synchronized (shaders) {
			for (GlShader shader : shaders) {
				// Each child is set up and given its own framebuffer, keyed by identity.
				shader.setup();
				final GlFramebuffer fb = new GlFramebuffer();
				fboMap.put(shader, fb);
			}
		}

		setFrameResolution(frameResolution);
	}

	private void releaseFbos() {
		Log.info(TAG, "releaseFboMap");
		for (GlFramebuffer fb : fboMap.values()) {
			fb.release();
		}
		fboMap.clear();
	}

	@Nullable
	public <T> T findShaderByClass(@NonNull Class<T> clazz) {
		synchronized (shaders) {
			for (GlShader shader : shaders) {
				// Matches the exact runtime class, so subclasses of clazz are not returned.
				if (shader.getClass() == clazz) {
					//noinspection unchecked
					return (T) shader;
				}
			}
		}
		return null;
	}

}
