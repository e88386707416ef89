package accounts;

import android.accounts.Account;
import android.accounts.AccountManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.utils.AndroidUtils;

/**
 * The app's one Android account, kept by AccountManager under the app's name as account type, with
 * its auth token and user data.
 */
public class AccountHelper {
    private static final String AUTH_TOKEN_TYPE = "access_token";
    private static volatile AccountHelper instance;

    @NonNull
    public static AccountHelper getInstance() {
        if (instance == null) {
            synchronized (AccountHelper.class) {
                if (instance == null) {
                    instance = new AccountHelper();
                }
            }
        }
        return instance;
    }

    private AccountManager accountManager() {
        return AccountManager.get(AndroidUtils.getContext());
    }

    /**
     * Adds the account when it is not there yet and returns it.
     */
    @NonNull
    public Account createAccount(@NonNull String accountType, @NonNull String name) {
        Account account = new Account(name, accountType);
        accountManager().addAccountExplicitly(account, null, null);
        return account;
    }

    /**
     * The first account of the app's type, or null when there is none.
     */
    @Nullable
    public Account getAccount() {
        Account[] accounts = accountManager().getAccountsByType(AndroidUtils.getCachedAppName());
        return accounts.length > 0 ? accounts[0] : null;
    }

    public void removeAccount(@Nullable Account account) {
        if (account != null) {
            accountManager().removeAccountExplicitly(account);
        }
    }

    public void setAuthToken(@NonNull Account account, @Nullable String token) {
        accountManager().setAuthToken(account, AUTH_TOKEN_TYPE, token);
    }

    @Nullable
    public String getAuthToken(@NonNull Account account) {
        return accountManager().peekAuthToken(account, AUTH_TOKEN_TYPE);
    }

    /**
     * Null when there is no account.
     */
    @Nullable
    public String getUserData(@NonNull String key) {
        Account account = getAccount();
        return account != null ? accountManager().getUserData(account, key) : null;
    }

    /**
     * Does nothing when there is no account.
     */
    public void setUserData(@NonNull String key, @Nullable String value) {
        Account account = getAccount();
        if (account != null) {
            accountManager().setUserData(account, key, value);
        }
    }
}
