/*
 * Supplies tokens asynchronously as a Task that completes with a TokenResult.
 */
package app.appcheck;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

public interface TokenProvider {
    @NonNull
    Task<TokenResult> getToken();
}
