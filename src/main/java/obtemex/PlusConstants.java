package obtemex;

import androidx.annotation.N_2;

import gmsannotations.SdkVisible;

/**
 * Interface fields are implicitly static final; callers inline these compile-time values.
 */
@SdkVisible
public interface PlusConstants {

    @SdkVisible
    @N_2
    String MANAGE_APPS_ACTION = "com.google.android.gms.plus.action.MANAGE_APPS";

    @SdkVisible
    @N_2
    String PRESELECTED_FILTER_EXTRA = "com.google.android.gms.extras.PRESELECTED_FILTER";

    @SdkVisible
    int MODE = 2;
}
