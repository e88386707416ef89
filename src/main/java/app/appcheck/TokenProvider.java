package app.appcheck;

import androidx.annotation.N_2;

import com.google.android.gms.tasks.k_2;

/**
 * Has a single abstract method, so a lambda can implement it.
 */
public interface TokenProvider {
    @N_2
    k_2<TokenResult> getToken();
}
