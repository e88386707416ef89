/*
 * String, number and time-unit conversions, plus the app's shared Gson instance. parseOrDefault
 * and convert pick a conversion by target class, trying in turn enum by name, String, Boolean,
 * Integer, Long, Float and Uri, and sending any other class through fromJson2 and getGson. The
 * Gson comes from buildGson, with adapters for Uri and File and a polymorphic factory. Most parse
 * methods log a failure and return the caller's default instead of throwing. formatSecondsCached
 * rounds milliseconds to whole seconds and looks the m:ss text up in parsedCache, which is built
 * over formatSeconds.
 */
package com.utils;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.utils.executor.LazyValue;
import com.utils.executor.LruCache2;

import java.io.File;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ConvertUtils {
	private static final String TAG = Log.getClassTag(ConvertUtils.class);

	/**
	 * Holds the Gson made by newGson, which getGson returns to every caller.
	 */
	private static final LazyValue<Gson> gsonHolder = new LazyValue<>(ConvertUtils::newGson);

	@NonNull
	public static Boolean parseBoolean(@Nullable String value, @NonNull Boolean defaultValue) {
		if (value != null) {
			// Trimming and lowercasing lets " ON " match "on". Any other text, including an empty
			// string, falls through to defaultValue.
			value = StringUtils.toLower(value.trim());
			switch (value) {
				case "true": case "1": case "on":
					return true;
				case "false": case "0": case "off":
					return false;
			}
		}
		return defaultValue;
	}

	public static float parseFloatOrDefault(@Nullable String value, float defaultValue) {
		if (StringUtils.isNotEmpty(value)) {
			try {
				// Unlike parseInt and parseLong, the text is trimmed first, so " 2.5 " parses to
				// 2.5.
				return Float.parseFloat(value.trim());
			} catch (Exception e) {
				Log.error(TAG, e);
				return defaultValue;
			}
		}
		return defaultValue;
	}

	public static int parseIntOrDefault(@Nullable String value, int defaultValue) {
		return parseInt(value, defaultValue);
	}

	public static long parseLongOrDefault(@Nullable String value, long defaultValue) {
		return parseLong(value, defaultValue);
	}

	@Nullable
	public static <V> V parse(@Nullable String value, @NonNull Class<V> vClass) {
		return parseOrDefault(value, vClass, null);
	}

	/**
	 * Null text gives defaultValue before any class check. The enum check comes first so that enum
	 * classes are matched by name and never reach the JSON branch.
	 */
	public static <V, E extends Enum<?>> V parseOrDefault(@Nullable String value, @NonNull Class<V> vClass, V defaultValue) {
		if (value == null) {
			return defaultValue;
		}

		if (vClass.isEnum()) {
			return (V)ConvertUtils.parseEnumByName(value, ClassUtils.castUnchecked(vClass), (E)defaultValue);
		}

		if (vClass == String.class) {
			return (V)value;
		}
		if (vClass == Boolean.class) {
			return (V)ConvertUtils.parseBoolean(value, (Boolean)defaultValue);
		}
		try {
			// These numeric parses do not trim, so "12 " throws NumberFormatException and returns
			// defaultValue.
			if (vClass == Integer.class) {
				return (V)(Integer)Integer.parseInt(value);
			}
			if (vClass == Long.class) {
				return (V)(Long)Long.parseLong(value);
			}
			if (vClass == Float.class) {
				return (V)(Float)Float.parseFloat(value);
			}
		} catch (NumberFormatException e) {
			Log.error(TAG, e);
			return defaultValue;
		}
		if (vClass == Uri.class) {
			return (V)Uri.parse(value);
		}
		// Any class not handled above is read as JSON. An empty string or a JsonSyntaxException
		// makes fromJson2 return null, and that null is returned, not defaultValue; other
		// throwables are logged here and give defaultValue.
		try {
			return fromJson2(value, vClass);
		} catch (Throwable e) {
			Log.error(TAG, e);
			Log.error(TAG, "Fail convert string \"", value, "\" to type ", vClass.getName());
			return defaultValue;
		}
	}

	public static long millisToSeconds(long ms) {
		// Integer division truncates, so 1999 ms gives 1 s.
		return ms / TimeUnit.SECONDS.toMillis(1);
	}

	public static long usToMs(long us) {
		return TimeUnit.MICROSECONDS.toMillis(us);
	}

	public static long msToUs(long ms) {
		return TimeUnit.MILLISECONDS.toMicros(ms);
	}

	public static long secondsToMillis(long seconds) {
		return seconds * TimeUnit.SECONDS.toMillis(1);
	}

	public static float millisToSecondsFloat(long ms) {
		return (float) ms / (float) TimeUnit.SECONDS.toMillis(1);
	}

	public static int parseIntOrZero(@Nullable String st) {
		return parseInt(st, 0);
	}

	public static int parseInt(@Nullable String st, int defaultValue) {
		if (StringUtils.isNotEmpty(st)) {
			try {
				return Integer.parseInt(st);
			} catch (Throwable e) {
				Log.error(TAG, e);
			}
		}
		return defaultValue;
	}

	public static long parseLongOrZero(@Nullable String longStr) {
		return parseLong(longStr, 0);
	}

	public static long parseLong(@Nullable String longStr, long defaultValue) {
		if (StringUtils.isNotEmpty(longStr)) {
			try {
				return Long.parseLong(longStr);
			} catch (Throwable e) {
				Log.error(TAG, e);
			}
		}
		return defaultValue;
	}

	public static float roundToThousandth(float value) {
		// Rounds half up to three decimals: 1.23456 gives floor(1234.56 + 0.5) = 1235, then 1.235,
		// as near as a float can hold it.
		return (float) Math.floor(value * 1000f + 0.5f) / 1000f;
	}

	public static int roundToInt(float value) {
		// The cast truncates after rounding to thousandths, so 2.9996 rounds to 3.0 and gives 3,
		// while 2.6 gives 2 and -2.6 gives -2.
		return (int)roundToThousandth(value);
	}

	public static long floatSecondsToMillis(float seconds) {
		// The cast truncates toward zero, so 1.0009 s gives 1000 ms.
		return (long) (seconds * 1000);
	}

	public static float nanosToMillis(long nanos) {
		return nanos / 1000000f;
	}

	public static long floatToNanos(float millis) {
		return (long) (millis * 1000000f);
	}

	public static Gson newGson() {
		return buildGson();
	}

	public static String formatSeconds(Integer seconds) {
		return formatSecondsClock(seconds);
	}

	@NonNull
	private static Gson buildGson() {
		return new GsonBuilder()
			.registerTypeHierarchyAdapter(Uri.class, new UriAdapter())
			.registerTypeHierarchyAdapter(File.class, new FileAdapter())
			.registerTypeAdapterFactory(new PolymorphicTypeAdapterFactory())
			.create();
	}

	private final static LruCache2<Integer, String> parsedCache = new LruCache2<>(256, ConvertUtils::formatSeconds);

	@NonNull
	public static String formatSecondsCached(long ms) {
		// For 61999 ms: 61.999 s stays 61.999 after roundToThousandth, roundToInt truncates it to
		// 61, and the text is "1:01".
		int seconds = ConvertUtils.roundToInt(ConvertUtils.millisToSecondsFloat(ms));
		return parsedCache.get(seconds);
	}

	@NonNull
	public static String formatElapsed(long ms) {
		// For 125045 ms: 2 minutes, 5 seconds and 45 ms, formatted as "02:05.045".
		long minutes = ms / 60000;
		long seconds = (ms % 60000) / 1000;
		long mS = ms % 1000;
		return StringUtils.concat(
			StringUtils.leftPad(String.valueOf(minutes), 2, '0'),
			":",
			StringUtils.leftPad(String.valueOf(seconds), 2, '0'),
			".",
			StringUtils.leftPad(String.valueOf(mS), 3, '0')
		);
	}

	private static String formatSecondsClock(Integer seconds) {
		// 125 seconds gives "2:05". Minutes are not padded, and a null argument throws
		// NullPointerException when it is unboxed.
		long minutes = (seconds / 60);
		seconds = (seconds % 60);
		return StringUtils.concat(String.valueOf(minutes), ":", StringUtils.leftPad(String.valueOf(seconds), 2, '0'));
	}

	/**
	 * Класс для десериализации {@link Uri}.
	 */
	private static class UriAdapter implements JsonSerializer<Uri>, JsonDeserializer<Uri> {
		@Override
		public JsonElement serialize(final Uri uri, final Type type, final JsonSerializationContext jsonSerializationContext) {
			// A null Uri is written as JSON null. On reading, an empty string gives null instead
			// of an empty Uri.
			return uri != null ? new JsonPrimitive(uri.toString()) : JsonNull.INSTANCE;
		}

		@Override
		public Uri deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext jsonDeserializationContext) {
			String string = jsonElement.getAsString();
			return StringUtils.isNotEmpty(string) ? Uri.parse(string) : null;
		}
	}

	private static class FileAdapter implements JsonSerializer<File>, JsonDeserializer<File> {

		@Override
		public JsonElement serialize(final File file, final Type type, final JsonSerializationContext jsonSerializationContext) {
			return file != null ? new JsonPrimitive(file.toString()) : JsonNull.INSTANCE;
		}

		@Override
		public File deserialize(final JsonElement jsonElement, final Type type, final JsonDeserializationContext jsonDeserializationContext) {
			String string = jsonElement.getAsString();
			return StringUtils.isNotEmpty(string) ? new File(string) : null;
		}

	}

	@Nullable
	public static <T> T fromJson2(@Nullable String json, @NonNull Class<T> vClass) {
		try {
			// Null or empty json returns null without parsing. Only JsonSyntaxException is caught
			// here, so other Gson exceptions reach the caller.
			return StringUtils.isNotEmpty(json) ? getGson().fromJson(json, vClass) : null;
		} catch (JsonSyntaxException e) {
			Log.warn(TAG, "Bad JSON: ", json);
			return null;
		}
	}

	@NonNull
	public static <E extends Enum> E getEnumByIndex(@NonNull Class<E> type, int index) {
		return getEnumByIndexOrDefault(type, index, null);
	}

	@NonNull
	public static <E extends Enum> E getEnumByIndexOrDefault(@NonNull Class<E> type, int index, @Nullable E defaultValue) {
		// When CollectionUtils.getAt yields null for the index, defaultValue is used.
		// getEnumByIndex passes no default, so there that case throws IllegalArgumentException.
		E[] values = type.getEnumConstants();
		E e = CollectionUtils.getAt(values, index);
		if (e != null) {
			return e;
		}
		if (defaultValue != null) {
			return defaultValue;
		} else {
			throw new IllegalArgumentException("Can not find value for index=" + index);
		}
	}

	@SuppressWarnings("unchecked")
	public static <E extends Enum<?>> E parseEnumByName(
		@Nullable String nameToFind,
		@NonNull Class<E> enumType,
		E defaultValue
	) {
		if (nameToFind != null) {
			E[] values = enumValues(enumType);
			for (E e : values) {
				// The match uses toString rather than name and ignores case, and the first
				// constant that matches wins. An enum that overrides toString is therefore found
				// by that text.
				if (StringUtils.equalsIgnoreCase(e.toString(), nameToFind)) {
					return e;
				}
			}
			Log.warn(TAG, "Not found Enum for name: ", nameToFind, "; Enum class: ", enumType.getName());
		}
		return defaultValue;
	}

	@NonNull
	private static <E extends Enum<?>> E[] enumValues(@NonNull Class<E> enumType) {
		E[] values = enumType.getEnumConstants();
		// getEnumConstants returns null for a class that is not an enum, so the loop in
		// parseEnumByName gets the array from toTypedArrayOf instead.
		if (values == null) {
			return CollectionUtils.toTypedArrayOf(null, enumType);
		}
		return values;
	}

	@NonNull
	public static Gson getGson() {
		return gsonHolder.get();
	}

	@NonNull
	public static String formatDate(@NonNull Date date) {
		java.text.DateFormat dateFormat = DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, Locale.getDefault());
		return dateFormat.format(date);
	}

	public static int percent(int position, int maxPos) {
		// The sign of position is dropped, so -25 of 200 gives Math.round(12.5) = 13. A maxPos of
		// zero or less gives 0 and avoids division by zero.
		return maxPos > 0 ? Math.round(Math.abs(position) * 100f / maxPos) : 0;
	}

	/**
	 * Преобразует value в тип.
	 *
	 * @param value объект для преобразования.
	 * @param type  получаемый тип.
	 *
	 * @return преобразованный объект.
	 */
	public static <T, V> V convert(@Nullable T value, @NonNull Class<V> type, V defaultValue) {
		if (value == null) {
			return defaultValue;
		}

		// A value that is already an instance of the type is returned as it is. Anything else goes
		// through its string form, so Integer 5 asked as Long becomes "5" and then 5L.
		if (type.isAssignableFrom(value.getClass())) {
			return ClassUtils.castUnchecked(value);
		}

		return parseOrDefault(String.valueOf(value), type, defaultValue);
	}

	public static boolean isLong(@Nullable String string) {
		boolean result = false;
		if (StringUtils.isNotEmpty(string)) {
			try {
				// The parse is done only for its exception. Null or empty input gives false, and
				// unparsable text is logged at error level before false is returned.
				Long.parseLong(string);
				result = true;
			} catch (Throwable e) {
				Log.error(TAG, e);
			}
		}
		return result;
	}
}
