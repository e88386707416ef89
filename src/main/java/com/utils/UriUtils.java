/*
 * Static helpers that build, classify and convert Android Uris: query parameters, asset and
 * android.resource uris and their reverse lookup, scheme tests for file, content and resource
 * uris, MIME-based video detection, and an existence check. The scheme tests compare uri.getScheme
 * against the ContentResolver constants null-safely, so a uri without a scheme matches none of
 * them.
 */
package com.utils;

import android.content.ContentResolver;
import android.content.res.Resources;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import reactive.Supplier;

public class UriUtils {
	private static final String  TAG                 = Log.getClassTag(UriUtils.class);
	public static final  String  ANDROID_ASSET = "android_asset";

	public static Boolean sameUri(Uri uri1, Uri uri2) {
		return compareUriStrings(uri1, uri2);
	}

	private static Boolean compareUriStrings(Uri uri1, Uri uri2) {
		// Compares full string forms, so the same target written with different encoding or
		// parameter order counts as different; both uris must be non-null because toString is
		// called on each.
		return StringUtils.equalsNullSafe(uri1.toString(), uri2.toString());
	}

	@NonNull
	public static Uri appendParam(@NonNull Uri uri, @NonNull String key, @NonNull String value) {
		return appendParamIf(uri, key, value, null);
	}

	@NonNull
	public static Uri appendParamIf(@NonNull Uri uri, @NonNull String key, @NonNull String value, @Nullable Supplier<Boolean> whether) {
		// A null supplier means the parameter is always appended. Uri is immutable, so the
		// original is returned untouched when the supplier says no. The supplier must not return
		// null, because its Boolean is unboxed.
		return whether == null || whether.call() ? uri.buildUpon().appendQueryParameter(key, value).build() : uri;
	}

	@NonNull
	public static Uri buildUri(@NonNull String scheme, @Nullable String authority, @NonNull String path) {
		return new Uri.Builder().scheme(scheme).authority(authority).path(path).build();
	}

	public static boolean areEqual(@Nullable Uri srcUri, @Nullable Uri dstUri) {
		return ObjectUtils.equalsWith(srcUri, dstUri, new ComparatorWrapper(2));
	}

	@Nullable
	public static Uri assetUri(@Nullable String assetName) {
		// appendPath encodes the name, so a name containing '/' becomes one encoded segment rather
		// than a subfolder.
		if (StringUtils.isNotEmpty(assetName))
			return new Uri.Builder().scheme(ContentResolver.SCHEME_FILE).authority("").appendPath(ANDROID_ASSET).appendPath(assetName).build();

		return null;
	}

	@Nullable
	public static Uri resourceUri(int resourceId) {
		if (ResourceUtils.isValidResId(resourceId)) {
			Resources      r   = AndroidUtils.getResources2();
			return new Uri.Builder()
					       .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
					       .authority(r.getResourcePackageName(resourceId))
					       .appendPath(r.getResourceTypeName(resourceId))
					       .appendPath(r.getResourceEntryName(resourceId))
					       .build();
		}

		return null;
	}

	public static int resourceId(@NonNull Uri uri) {
		if (isResourceUri(uri)) {
			List<String>   segments = uri.getPathSegments();
			// Only the two-segment type/name form is accepted, so a single numeric segment is
			// rejected as well.
			if (segments != null && segments.size() == 2) {
				String type = segments.get(0);
				String name = segments.get(1);
				String package_name = uri.getAuthority();

				Resources resources = AndroidUtils.getResources2();
				int res = resources.getIdentifier(name, type, package_name);

				// getIdentifier returns 0 for an unknown name, which falls through to the
				// exception like every other failure.
				if (res != 0)
					return res;
			}
		}

		throw new IllegalArgumentException("Bad resource Uri: " + uri);
	}


	public static boolean isContentUri(@NonNull Uri uri) {
		return StringUtils.equalsNullSafe(uri.getScheme(), ContentResolver.SCHEME_CONTENT);
	}

	/**
	 * True when the uri's MIME type, from the content resolver for a content uri and from the file
	 * extension otherwise, is a video type.
	 */
	public static boolean isVideoUri(@NonNull Uri uri) {
		// String.valueOf turns a missing last segment into the text "null" rather than passing
		// null on.
		String type = isContentUri(uri) ? AndroidUtils.getContentResolver2().getType(uri)
				: FileUtils.getMimeType(String.valueOf(uri.getLastPathSegment()));
		return type != null && type.startsWith("video/");
	}

	/**
	 * True for a content uri of a system documents provider; their authorities end in ".documents".
	 */
	public static boolean isDocumentsProvider(@NonNull Uri uri) {
		return isContentUri(uri) && uri.getAuthority() != null && uri.getAuthority().endsWith(".documents");
	}

	public static boolean uriExists(@NonNull Uri uri) {
		if (isFileUri(uri)) {
			try {
				// A null path makes the File constructor throw, which the catch turns into false.
				return new File(uri.getPath()).exists();
			} catch (Throwable th) {
				Log.warn(TAG, th);
			}
		} else {
			try (InputStream inputStream = AndroidUtils.openUriStream(uri)) {
				// Reading one byte proves that the uri opens and has content. Empty content counts
				// as not existing, and any failure to open or read is logged and returns false.
				return inputStream.read(new byte[1]) > 0;
			} catch (Throwable th) {
				Log.warn(TAG, th);
			}
		}

		return false;
	}

	public static boolean isFileUri(@NonNull Uri uri) {
		return StringUtils.equalsNullSafe(uri.getScheme(), ContentResolver.SCHEME_FILE);
	}

	public static boolean isResourceUri(@NonNull Uri uri) {
		return StringUtils.equalsNullSafe(uri.getScheme(), ContentResolver.SCHEME_ANDROID_RESOURCE);
	}

	@NonNull
	public static File toFile(@NonNull Uri uri) {
		if (isFileUri(uri)) {
			String path = uri.getPath();
			if (StringUtils.isNotEmpty(path))
				return new File(path);
		}

		throw new IllegalArgumentException("Is not file uri: " + uri.toString());
	}
}
