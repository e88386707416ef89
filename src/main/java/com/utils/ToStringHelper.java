/*
 * Collects key/value entries in insertion order through chained add calls. toString renders the
 * name followed by the entries inside braces, joined by ", ". Conditional adds skip an entry when
 * their Condition or Filter rejects it, and multiline mode only inserts line breaks. Keys and
 * values are rendered by Log.objectToString, with exact String instances wrapped in single quotes.
 */
package com.utils;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import reactive.Supplier;

public class ToStringHelper {
	private final List<NamedValue> entries = new ArrayList<>(16);
	private final String           name;
	private boolean multiline   = false;

	private ToStringHelper(@NonNull String name) {
		this.name = name;
	}

	public static ToStringHelper ofClass(@NonNull Class<?> clazz) {
		return new ToStringHelper(ClassUtils.getCachedName(clazz));
	}

	public static ToStringHelper ofObject(@NonNull Object object) {
		return new ToStringHelper(Log.getObjectTag(object));
	}

	public static ToStringHelper ofName(@NonNull String className) {
		return new ToStringHelper(className);
	}

	@NonNull
	public ToStringHelper add(@Nullable Object value) {
		entries.add(new NamedValue("", value));

		return this;
	}

	@NonNull
	public ToStringHelper add(@NonNull Object key, @Nullable Object value) {
		entries.add(new NamedValue(key, value));

		return this;
	}

	@NonNull
	public <T> ToStringHelper addLazy(@NonNull Object key, @NonNull Condition condition, @NonNull Supplier<T> supplier) {
		// The supplier is called only when the condition holds, so a costly value is never
		// computed for a skipped entry; addIf instead takes a value the caller has already
		// computed.
		if (condition.check())
			entries.add(new NamedValue(key, supplier.call()));

		return this;
	}

	@NonNull
	public <T> ToStringHelper addIf(@NonNull Object key, @NonNull Condition condition, @Nullable T value) {
		if (condition.check())
			entries.add(new NamedValue(key, value));

		return this;
	}

	@NonNull
	public <T> ToStringHelper addFiltered(@Nullable T value, @NonNull Filter<T> predicate) {
		// The filter may receive null, since the value is nullable.
		if (predicate.accept(value))
			entries.add(new NamedValue("", value));

		return this;
	}

	@NonNull
	public <T> ToStringHelper addFilteredKeyed(@NonNull Object key, @Nullable T value, @NonNull Filter<T> predicate) {
		if (predicate.accept(value))
			entries.add(new NamedValue(key, value));

		return this;
	}

	protected void appendValue(@NonNull StringBuilder message, @Nullable Object value) {
		boolean appendChars; //whether the value should be enclosed with quotes

		// Only exact String instances are quoted; a StringBuilder or other CharSequence is printed
		// bare.
		appendChars = value != null && value.getClass() == String.class;
		if (appendChars)
			message.append('\'');

		message.append(Log.objectToString(value));

		if (appendChars)
			message.append('\'');
	}

	@NonNull
	public ToStringHelper setMultiline(boolean multiline) {
		this.multiline = multiline;
		return this;
	}

	@NonNull
	@Override
	public String toString() {
		// With no entries the result is the name alone, without braces.
		if (CollectionUtils.isEmpty(entries))
			return name;

		boolean multiline = this.multiline;
		StringBuilder message = new StringBuilder(1024);
		if (StringUtils.isNotEmpty(name))
			message.append(name);
		message.append('{');
		// In multiline mode a line break follows the opening brace and each separator, but none
		// comes before the closing brace.
		if (multiline)
			message.append('\n');
		boolean first = true;
		for (NamedValue entry : entries) {
			if (first)
				first = false;
			else {
				message.append(", ");
				if (multiline)
					message.append('\n');
			}

			// Keys that ObjectUtils.isNullOrSentinel accepts print no key part, leaving only the
			// value.
			if (!ObjectUtils.isNullOrSentinel(entry.first)) {
				appendValue(message, entry.first);
				message.append(": ");
			}

			appendValue(message, entry.second);
		}
		message.append('}');

		return message.toString();
	}

	public interface Condition {
		boolean check();
	}

	public interface Filter<T> {
		boolean accept(@Nullable T value);
	}

	private static class NamedValue extends Pair<Object, Object> {
		public NamedValue(@NonNull Object key, @Nullable Object value) {
			super(key, value);
		}
	}
}
