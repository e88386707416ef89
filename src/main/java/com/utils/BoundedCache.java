/*
 * One class serves as several callback types. The kind passed to the constructor picks the branch
 * that call, test2 and hash take, while accept2, map and show2 ignore it and always delegate the
 * same way.
 */
package com.utils;

import reactive.Supplier;

public final class BoundedCache implements CollectionUtils.Consumer, CollectionUtils.Predicate, Supplier, CollectionUtils.Mapper, WeakSet.Hasher, ViewUtils.ToastPresenter {
	private final int kind;

	public BoundedCache(int kind) {
		this.kind = kind;
	}

	@Override
	public void accept2(Object value) {
		CollectionUtils.consume(value);
	}

	@Override
	public Object call() {
		switch (kind) {
			case 2: return MediaFormatCopier.getMapField();
			case 3: return AndroidUtils.getAppName();
			case 4: return Log.createLogHandler();
			case 5: return new StringBuilder();
			case 6: return Log.buildFileLogPipeline();
			case 7: return Log.createFileWriter();
			case 9: return ConvertUtils.newGson();
			case 10: return AndroidUtils.getLaunchIntent();
			case 11: return AndroidUtils.isDebugBuild();
			case 12: return AndroidUtils.isTestBuild();
			case 13: return AndroidUtils.isTestBuildCached();
			case 16: return ViewUtils.density();
			// Every kind without its own case, such as 1, 8 or 15, ends here.
			default: return ViewUtils.realScreenSize();
		}
	}


	@Override
	public boolean test2(Object o) {
		switch (kind) {
			case 1: return CollectionUtils.isNotNull(o);
			// Any kind other than 1 treats the argument as a StackTraceElement, so any other type
			// throws ClassCastException.
			default: return Log.isAppElement((StackTraceElement) o);
		}
	}

	@Override
	public Object map(Object src) {
		return ResourceUtils.formatResource((Integer) src);
	}

	@Override
	public int hash(Object value) {
		switch (kind) {
			case 15: return ((String) value).hashCode();
			// Kind 15 requires a String, and other kinds use the object's own hashCode; a null
			// value throws NullPointerException in both.
			default: return value.hashCode();
		}
	}

	@Override
	public void show2(CharSequence message, int duration) {
		ViewUtils.showToastDelayed(message, duration);
	}
}
