/*
 * Creates a TokenProvider for a given FirebaseApp; both are declared non-null.
 */
package app.appcheck;

import androidx.annotation.NonNull;

public interface ProviderFactory {
    @NonNull
    TokenProvider createProvider(@NonNull com.google.firebase.FirebaseApp firebaseApp);
}
