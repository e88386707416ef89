package app.appcheck;

import androidx.annotation.N_2;

import com.google.android.gms.tasks.k_2;

public abstract class AppCheck implements interop.InternalTokenProvider {

    @N_2
    public static AppCheck getInstance() {
        // Delegates to getInstanceForApp, so both entry points share the same lookup keyed by
        // AppCheck.class.
        return getInstanceForApp(com.google.firebase.f_2.p());
    }

    @N_2
    public static AppCheck getInstanceForApp(@N_2 com.google.firebase.f_2 app) {
        return app.l(AppCheck.class);
    }

    public abstract void addTokenListener(@N_2 TokenListener tokenListener);

    @N_2
    public abstract k_2<TokenResult> getToken(boolean forceRefresh);

    @N_2
    public abstract k_2<TokenResult> getLimitedUseToken();

    public abstract void installProviderFactory(@N_2 ProviderFactory providerFactory);

    /**
     * ProviderFactory has one abstract method and can be a lambda. Here it comes before the
     * boolean, which the suppressed check covers.
     */
    @lint.SuppressCheck("FirebaseLambdaLast")
    public abstract void installProviderFactoryWithFlag(@N_2 ProviderFactory providerFactory, boolean flag);

    public abstract void removeTokenListener(@N_2 TokenListener tokenListener);

    public abstract void setTokenAutoRefreshEnabled(boolean enabled);

    /**
     * Has a single abstract method, so a listener can be a lambda.
     */
    public interface TokenListener {
        void onTokenChanged(@N_2 TokenResult tokenResult);
    }
}
