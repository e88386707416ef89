package app.appcheck;

import androidx.annotation.N_2;

/**
 * An abstract class rather than an interface, so an implementation cannot extend any other class.
 */
public abstract class TokenResult {
    public abstract long getExpireTimeMillis();

    @N_2
    public abstract String getToken();
}
