/*
 * Turns date text from media metadata into a Date by trying a fixed list of patterns in order,
 * reading every one as GMT.
 */
package com.talrivel.video.controllers.media.metadata;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Parses date strings in one of the known formats.
 */
@SuppressLint("SimpleDateFormat")
class MediaDateFormatter {
	private static final String TAG = "MediaDateFormatter";

	/**
	 * SimpleDateFormat keeps mutable state while parsing, so these shared formatters are only used
	 * while holding this list's lock.
	 */
	private static final List<SimpleDateFormat> FORMATTERS = new ArrayList<>(8);

	static {
		// Order matters because the first pattern that parses wins; a colon-separated EXIF-style
		// value fails this compact pattern and is taken by the next one.
		FORMATTERS.add(createFormatter("yyyyMMdd'T'HHmmss"));
		FORMATTERS.add(createFormatter("yyyy:MM:dd HH:mm:ss"));
		FORMATTERS.add(createFormatter("yyyy MM dd"));
	}

	private static SimpleDateFormat createFormatter(@NonNull String pattern) {
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		return formatter;
	}

	@Nullable
	public static Date parseDate(@Nullable String value) {
		// Null or empty input returns null without logging.
		if (TextUtils.isEmpty(value)) return null;

		synchronized (FORMATTERS) {
			for (SimpleDateFormat formatter : FORMATTERS) {
				try {
					Date date = formatter.parse(value);
					Log.info(TAG, "Parse date: ", value, " -> ", date);
					return date;
				} catch (ParseException e) {
					// try the next format
				}
			}
		}

		// Reached only when every pattern has thrown ParseException.
		Log.error(TAG, "Unknown DateTime format: ", value);
		return null;
	}
}
