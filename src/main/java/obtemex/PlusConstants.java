/*
 * Groups an intent action string, an extra key and an integer mode, each marked to be kept for SDK
 * use.
 */
package obtemex;

import androidx.annotation.NonNull;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public interface PlusConstants {

    @KeepForSdk
    @NonNull
    String MANAGE_APPS_ACTION = "com.google.android.gms.plus.action.MANAGE_APPS";

    @KeepForSdk
    @NonNull
    String PRESELECTED_FILTER_EXTRA = "com.google.android.gms.extras.PRESELECTED_FILTER";

    @KeepForSdk
    int MODE = 2;
}
