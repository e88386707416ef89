/*
 * Routes a Consumer callback to one of four quality-screen actions, chosen by kind. The
 * Serializable data and the accepted object are cast to the types each action needs. Kinds 2 and 3
 * are created by SetVideoQualityActivity, for the preview refresh and the container aspect ratio.
 * Kind 1 is created by EffectSelectionListener for item selection.
 */
package com.talrivel.video.activities.format;

import reactive.Consumer;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talrivel.video.data.models.effects.IItemEffect;
import com.talrivel.video.project.WorkSpace;
import com.utils.VideoAspectRatio;
import com.utils.VideoResolution;

import java.io.Serializable;

public final class QualityCallback implements Consumer {
	public final int kind;
	public final Object target;
	public final Serializable data;

	public QualityCallback(final Object target, final Serializable data, final int kind) {
		this.kind = kind;
		this.target = target;
		this.data = data;
	}

	@Override
	public void accept(Object c) {
		// The mismatched casts throw ClassCastException: kinds 0 to 2 expect a WorkSpace, and any
		// other kind expects ConstraintLayout.LayoutParams.
		switch(kind) {
			case 0:
				ItemListener.invokeApplyEffect((ItemListener) target, (IItemEffect) data, (WorkSpace) c);
			break;
			case 1:
				EffectSelectionListener.onItemSelected((EffectSelectionListener) target, (IItemEffect) data, (WorkSpace) c);
			break;
			case 2:
				SetVideoQualityActivity.updatePreviewThumbnail((SetVideoQualityActivity) target, (VideoResolution) data, (WorkSpace) c);
			break;
			default:
				SetVideoQualityActivity.applyAspectRatio((SetVideoQualityActivity) target, (VideoAspectRatio) data, (ConstraintLayout.LayoutParams) c);
			break;
		}
	}
}
