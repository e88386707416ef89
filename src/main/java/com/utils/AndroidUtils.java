/*
 * Static access point to the application Context and to values derived from it: system services,
 * package info, resources, the version string, the launch intent and build flags. setAppContext
 * must run before any other method, because every accessor reaches the Context through getContext.
 * The build flags, launch intent and app name each have a plain accessor that recomputes on every
 * call and a cached variant that reads through a LazyValue field. The test-build check builds on
 * the cached debug flag and on getVersionString, which in turn relies on getPackageInfo2.
 */
package com.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.utils.executor.LazyValue;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class AndroidUtils {

    /**
     * Set by setAppContext and null until then. It is volatile so that a value set on one thread
     * is seen by the others.
     */
    private static volatile Context appContext;
    private final static String TEST_VERSION_PREFIX = "100.0.0.";

    public static AlarmManager getAlarmManager() {
        return (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * These four wrappers back the *Cached accessors and getLaunchIntentCopy. Each one holds a
     * reference to a compute method rather than a value.
     */
    @NonNull
    private final static LazyValue<Boolean> debugBuildCache;

    static {
        debugBuildCache = new LazyValue<>(AndroidUtils::computeDebugBuild);
    }

    @NonNull
    private final static LazyValue<Boolean> testBuildCache;

    static {
        testBuildCache = new LazyValue<>(AndroidUtils::computeTestBuild);
    }

    @NonNull
    private final static LazyValue<Intent> launchIntentCache;

    static {
        launchIntentCache = new LazyValue<>(AndroidUtils::computeLaunchIntent);
    }

    @NonNull
    private final static LazyValue<String> appNameCache;

    static {
        appNameCache = new LazyValue<>(AndroidUtils::computeAppName);
    }

    private static Boolean computeDebugBuild() {
        // Reads the FLAG_DEBUGGABLE bit of the installed application's flags, so the result
        // follows the debuggable setting of the installed app.
        return (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

    }

    private static Boolean computeTestBuild() {
        // A debug build always counts as a test build. Otherwise the version-string prefix
        // decides.
        return isDebugBuildCached() || getVersionString().startsWith(TEST_VERSION_PREFIX);

    }

    private static Intent computeLaunchIntent() {
        // getLaunchIntentForPackage returns null when the package has no launcher activity.
        return getContext().getPackageManager().getLaunchIntentForPackage(getPackageName2());
    }

    private static String computeAppName() {
        // Looks up "app_name" by name in this package. getIdentifier yields 0 when no such
        // resource exists, and getString then throws Resources.NotFoundException.
        return getStringById(getResources2().getIdentifier("app_name", "string", getPackageName2()));
    }

    public static void setAppContext(@NonNull Context appContext) {
        AndroidUtils.appContext = appContext;
    }

    public static Intent getLaunchIntent() {
        return computeLaunchIntent();
    }

    public static Boolean isTestBuild() {
        return computeTestBuild();
    }

    public static String getAppName() {
        return computeAppName();
    }

    public static Boolean isDebugBuild() {
        return computeDebugBuild();
    }

    @NonNull
    public static Context getContext() {
        return appContext;
    }

    @NonNull
    public static String getCachedAppName() {
        return appNameCache.get();
    }

    @NonNull
    public static ContentResolver getContentResolver2() {
        return getContext().getContentResolver();
    }

    @NonNull
    public static String getVersionString() {
        PackageInfo packageInfo = getPackageInfo2();
        // versionName is trimmed but versionCode is not. For example, " 2.1 " with code 45 gives
        // "2.1.45".
        return packageInfo.versionName.trim() + "." + packageInfo.versionCode;
    }

    @Deprecated
    @NonNull
    public static LocalBroadcastManager getLocalBroadcastManager() {
        return LocalBroadcastManager.getInstance(getContext());
    }

    @NonNull
    public static Intent getLaunchIntentCopy() {
        // Returns a new Intent copied from the stored one, so callers can add flags or extras
        // without changing what later callers receive.
        return new Intent(launchIntentCache.get());
    }

    @NonNull
    public static PackageInfo getPackageInfo2() {
        try {
            return getPackageManager2().getPackageInfo(getPackageName2(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for this app's own package. A miss surfaces as an unchecked
            // IllegalStateException with no message.
            throw new IllegalStateException();
        }
    }

    @NonNull
    public static PackageManager getPackageManager2() {
        return getContext().getPackageManager();
    }

    @NonNull
    public static String getPackageName2() {
        return getContext().getPackageName();
    }

    @NonNull
    public static Resources getResources2() {
        return getContext().getResources();
    }

    @NonNull
    public static String getStringById(int id) {
        return getResources2().getString(id);
    }

    @NonNull
    public static String getStringByName(@NonNull String name) {
        int id = getResources2().getIdentifier(name, "string", getPackageName2());
        // getIdentifier returns 0 when nothing matches, and this turns that case into an
        // IllegalArgumentException that names the resource.
        if (id == 0) {
            throw new IllegalArgumentException("Resource not found: " + name);
        }

        return getResources2().getString(id);
    }

    public static boolean isDebugBuildCached() {
        return debugBuildCache.get();
    }

    /**
     * Returns true at most once per stored preference: the first call records the flag, and every
     * later call returns false early. On that first call the result is true only when install time
     * equals last update time, so a first call made after an app update returns false.
     */
    public static boolean isFirstLaunch() {
        final String FIRST_LAUNCH_KEY = "launched";
        SharedPreferences preferences = PreferencesUtils.getSharedPreferences2("launch_pref");
        boolean launchedBefore = preferences.getBoolean(FIRST_LAUNCH_KEY, false);

        if (launchedBefore) return false;

        // The flag is written before the install-time check, so even when this call returns false,
        // every later call also returns false.
        PreferencesUtils.saveBoolean(preferences, FIRST_LAUNCH_KEY, true);

        PackageInfo info = getPackageInfo2();

        return info.firstInstallTime == info.lastUpdateTime;
    }

    public static boolean isTestBuildCached() {
        return testBuildCache.get();
    }

    public static boolean canOpenCamera(@NonNull Activity context) {
        try {
            // The check works by actually starting the still-image camera activity. Any exception,
            // such as ActivityNotFoundException when no app handles the intent, yields false.
            Intent takePictureIntent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
            context.startActivity(takePictureIntent);
            return true;
        } catch(Exception e) {
            return false;
        }
    }

    @NonNull
    public static InputStream openUriStream(@NonNull Uri uri) throws FileNotFoundException {
        // The Uri passes through FilePickerUtils.grantAccess first, and the stream is opened on
        // whatever Uri that returns. The caller must close the stream.
        return getContentResolver2().openInputStream(FilePickerUtils.grantAccess(uri));
    }


}
