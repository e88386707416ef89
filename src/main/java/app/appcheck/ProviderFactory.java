package app.appcheck;

import androidx.annotation.N_2;

/**
 * Has a single abstract method, so a lambda can serve as the factory.
 */
public interface ProviderFactory {
    @N_2
    TokenProvider createProvider(@N_2 com.google.firebase.f_2 firebaseApp);
}
