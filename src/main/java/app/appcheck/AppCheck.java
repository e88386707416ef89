/*
 * Abstract entry point for app tokens. The static getters look up the implementation registered on
 * a FirebaseApp. Subclasses supply token fetching, limited-use tokens, listener registration,
 * provider-factory installation and auto-refresh control.
 */
package app.appcheck;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

public abstract class AppCheck implements interop.InternalTokenProvider {

    @NonNull
    public static AppCheck getInstance() {
        // Uses the default FirebaseApp, so that app must already be initialized.
        return getInstanceForApp(com.google.firebase.FirebaseApp.getInstance());
    }

    @NonNull
    public static AppCheck getInstanceForApp(@NonNull com.google.firebase.FirebaseApp app) {
        // Resolves the instance through the app's component registry instead of constructing one,
        // so it returns whatever AppCheck that app has registered.
        return app.get(AppCheck.class);
    }

    public abstract void addTokenListener(@NonNull TokenListener tokenListener);

    @NonNull
    public abstract Task<TokenResult> getToken(boolean forceRefresh);

    @NonNull
    public abstract Task<TokenResult> getLimitedUseToken();

    public abstract void installProviderFactory(@NonNull ProviderFactory providerFactory);

    @android.annotation.SuppressLint("FirebaseLambdaLast")
    public abstract void installProviderFactoryWithFlag(@NonNull ProviderFactory providerFactory, boolean flag);

    public abstract void removeTokenListener(@NonNull TokenListener tokenListener);

    public abstract void setTokenAutoRefreshEnabled(boolean enabled);

    public interface TokenListener {
        void onTokenChanged(@NonNull TokenResult tokenResult);
    }
}
