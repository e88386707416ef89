/*
 * Abstract pair of a non-null token string and a long expire time in milliseconds.
 */
package app.appcheck;

import androidx.annotation.NonNull;

public abstract class TokenResult {
    public abstract long getExpireTimeMillis();

    @NonNull
    public abstract String getToken();
}
