package app.appcheck;

import androidx.annotation.N_2;
import androidx.annotation.P_2;

/**
 * An abstract class, so an implementation cannot extend any other class.
 */
public abstract class ErrorResult {
    @P_2
    public abstract Exception getError();
    @N_2
    public abstract String getMessage();
}
