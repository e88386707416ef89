/*
 * Abstract error holder: getError may return null, while getMessage is declared non-null.
 */
package app.appcheck;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ErrorResult {
    @Nullable
    public abstract Exception getError();
    @NonNull
    public abstract String getMessage();
}
