/*
 * Base class for settings-driven loaders. loadSettingsDelayed starts a load from a source after 1
 * s. The text received has each @KEY placeholder expanded recursively, using values looked up in
 * the same source, and the result goes to the subclass's parseSettings. Parse exceptions are
 * logged and not rethrown.
 */
package com.talrivel.video.data.loaders;

import androidx.annotation.NonNull;

import com.utils.Log;
import com.utils.StringUtils;
import com.utils.executor.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class TemplateLoader {

	public static final String NULL_TEXT = "null";
	private static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("@[_0-9A-Z]+");

	protected final String logTag = Log.setObjectLevel(this, Log.Level.WARN);

	public void applySettings(SettingsSource source, String str) {
		processSettings(source, str);
	}

	private void processSettings(@NonNull SettingsSource source, @NonNull String templateId) {
		String template = resolveTemplate(source, templateId);
		// Only parsing is guarded. An exception raised while resolving placeholders, for example
		// from String.format, reaches the caller.
		try {
			parseSettings(source, template);
		} catch (Throwable th) {
			Log.error(logTag, th);
		}
	}

	public void startSettingsLoad(SettingsSource source, String templateId) {
		Log.info(logTag, "Start load settings: ", Log.getObjectTag(source));
		source.loadAsync(templateId, settings -> applySettings(source, settings));
	}

	@NonNull
	public String getTemplate(@NonNull SettingsSource source, @NonNull String templateId) {
		Log.debug(logTag, "getTemplate: ", templateId);
		String template = source.get(templateId);
		// A missing or empty value becomes the text "null" so expansion can continue. A JSON
		// parser reading that text yields null.
		if (StringUtils.isEmpty(template)) {
			Log.error(logTag, "Loader: ", source.getClass(), "; Template not found: ", templateId);
			return NULL_TEXT;
		} else {
			return template;
		}
	}

	protected void loadSettingsDelayed(@NonNull SettingsSource source, @NonNull String templateId) {
		// The load starts 1 s later, under a task name built from the log tag, the source's tag
		// and the template id.
		TaskExecutor.postDeferred(() -> startSettingsLoad(source, templateId), Log.joinObjectName(logTag, StringUtils.join(".", "loadSettings", Log.getObjectTag(source), templateId)), 1000);
	}

	@NonNull
	public String resolveTemplate(@NonNull SettingsSource source, @NonNull String str) {
		Log.info(logTag, "Load template: ", str);
		// Input that StringUtils reports as empty is returned unchanged.
		if (!StringUtils.isNotEmpty(str)) {
			return str;
		}
		List<String> arrayList = new ArrayList<>(16);
		// Each pass replaces the first remaining placeholder with %n$s, where n counts from 1,
		// after resolving its value through the recursive call, so nested placeholders expand
		// depth first. For example, "[@A,@B]" becomes "[%1$s,%2$s]" and is then formatted with
		// both values.
		while (true) {
			Matcher matcher = PLACEHOLDER_PATTERN.matcher(str);
			if (!matcher.find()) break;
			String key = matcher.group().substring(1);
			String resolvedTemplate = getTemplate(source, key);
			String resolved = resolveTemplate(source, resolvedTemplate);
			arrayList.add(resolved);
			// Replace the placeholder with a positional format argument
			str = matcher.replaceFirst("%" + arrayList.size() + "\\$s");
		}
		// String.format runs only when at least one placeholder was replaced, so only then is a
		// literal % in the text read as a format specifier.
		if (!arrayList.isEmpty()) {
			str = String.format(str, arrayList.toArray());
		}
		return str;
	}

	protected abstract void parseSettings(@NonNull SettingsSource source, @NonNull String str);
}
