/*
 * Describes each share button: its icon, label, background and the two colours of a gradient
 * painted across the label text. It also stores the ordinal of the SocialAppType the button stands
 * for, or -1 for GALLERY and MORE, which have none. Entries given a single colour use it for both
 * gradient ends, giving a flat fill. wrap applies all of this to a ShareButtonView. fromInt looks
 * an entry up by position and fromSocialAppType by the stored ordinal.
 */
package com.talrivel.video.views;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.talrivel.video.R;
import com.talrivel.video.data.models.social.SocialAppType;
import com.utils.ConvertUtils;
import com.utils.ResourceUtils;

public enum  ShareButtonType {
	GALLERY(R.drawable.iconmonstr_share_1,
			R.string.share_view_item_label_gallery,
			R.drawable.shape_square_corners_28dp,
			R.color.share_button_orange_color_1,
			-1
	),
	WHATSAPP(R.drawable.iconmonstr_share_5,
			R.string.share_view_item_label_whatsapp,
			R.drawable.shape_square_corners_28dp_selected,
			R.color.share_button_green_color_2,
			R.color.share_button_green_color_1,
			SocialAppType.WHATSAPP.ordinal()
	),
	INSTAGRAM(R.drawable.iconmonstr_share_2,
			R.string.share_view_item_label_instagram,
			R.drawable.shape_square_corners_28dp_orange,
			R.color.share_button_pink_color_1,
			R.color.share_button_violette_color_1,
			SocialAppType.INSTAGRAM.ordinal()
	),
	TIKTOK(R.drawable.iconmonstr_share_3,
			R.string.share_view_item_label_tictok,
			R.drawable.shape_square_corners_28dp_blue,
			R.color.share_button_blue_color_1,
			R.color.share_button_pink_color_2,
			SocialAppType.TIKTOK.ordinal()
	),
	FACEBOOK(R.drawable.iconmonstr_share_4,
			R.string.share_view_item_facebook,
			R.drawable.shape_square_corners_28dp_purple,
			R.color.share_button_purple_color_1,
			SocialAppType.FACEBOOK.ordinal()
	),
	MORE(R.drawable.iconmonstr_share_7,
			R.string.share_view_item_label_more,
			R.drawable.shape_square_corners_28dp,
			R.color.share_button_orange_color_1,
			-1
	);
	
	/**
	 * Label size in pixels, shared by all entries and loaded from resources on the first wrap; 0
	 * means not loaded yet.
	 */
	private static int textW, textH;
	
	@NonNull
	public static ShareButtonType fromInt(int v) {
		return ConvertUtils.getEnumByIndex(ShareButtonType.class, v);
	}
	
	@NonNull
	public static ShareButtonType fromSocialAppType(@NonNull SocialAppType appType) {
		// Each entry stores the ordinal taken from the SocialAppType constant itself, so matching
		// here follows that enum's current order.
		int socialAppTypeId = appType.ordinal();
		
		for (ShareButtonType shareButtonType : values()) {
			if (shareButtonType.socialAppType == socialAppTypeId) {
				return shareButtonType;
			}
		}
		
		// Thrown for any SocialAppType without a matching entry; -1 in GALLERY and MORE never
		// equals an ordinal.
		throw new IllegalArgumentException("Unknown socialAppType");
	}
	
	@DrawableRes
	private final int iconResId;
	@StringRes
	private final int textResId;
	@DrawableRes
	private final int bgResId;
	@ColorRes
	private final int colorResId1, colorResId2;
	
	private final int socialAppType;
	
	ShareButtonType(@DrawableRes int iconResId,
	                @StringRes int textResId,
	                @DrawableRes int bgResId,
	                @ColorRes int colorResId1,
	                int socialAppType) {
		this(iconResId, textResId, bgResId, colorResId1,
				colorResId1, socialAppType);
	}
	
	ShareButtonType(@DrawableRes int iconResId,
	                @StringRes int textResId,
	                @DrawableRes int bgResId,
	                @ColorRes int colorResId1,
	                @ColorRes int colorResId2,
	                int socialAppType) {
		this.iconResId = iconResId;
		this.textResId = textResId;
		this.bgResId = bgResId;
		this.colorResId1 = colorResId1;
		this.colorResId2 = colorResId2;
		this.socialAppType = socialAppType;
	}
	
	@Nullable
	public SocialAppType toSocialAppType() {
		// GALLERY, MORE and any entry not listed give null.
		switch (this) {
			case WHATSAPP:
				return SocialAppType.WHATSAPP;
			
			case INSTAGRAM:
				return SocialAppType.INSTAGRAM;
				
			case TIKTOK:
				return SocialAppType.TIKTOK;
				
			case FACEBOOK:
				return SocialAppType.FACEBOOK;
			
			default:
				return null;
		}
	}
	
	public void wrap(@NonNull ShareButtonView v) {
		// Skips all styling while icon is null, for example before ShareButton_ has bound its
		// child views in onViewChanged.
		if (v.icon != null) {
			v.icon.setBackgroundResource(bgResId);
			v.icon.setImageResource(iconResId);
			v.label.setText(textResId);
			
			Context context = v.getContext();
			
			// Both dimensions are read together on the first call and reused for every later
			// button, whatever its context.
			if (textW == 0) {
				textW = ResourceUtils.getDimensionPixelSize(context, R.dimen.share_button_card_text_label_width);
				textH = ResourceUtils.getDimensionPixelSize(context, R.dimen.share_button_card_text_label_height);
			}
			
			// The gradient runs diagonally from (0,0) to (textW,textH). Null positions spread the
			// two colours evenly, and CLAMP holds the end colours beyond that box.
			Shader shader = new LinearGradient(0, 0, textW, textH,
					new int[]{
							ResourceUtils.getColor(context, colorResId1),
							ResourceUtils.getColor(context, colorResId2)
					},
			null, Shader.TileMode.CLAMP);
			
			// A shader on the label's Paint colours the text glyphs themselves with the gradient
			// instead of a solid text colour.
			v.label.getPaint().setShader(shader);
		}
	}
}
