/*
 * Answers the system's account requests for the app's account type. A token request is served from
 * the token AccountHelper stored for that account. Adding an account, confirming credentials and
 * updating credentials each return an unsupported-operation error bundle, and editProperties
 * throws. hasFeatures reports true only when no features are asked for.
 */
package auth;

import accounts.AccountHelper;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * The authenticator of the app's account type. Accounts are added by signing in inside the app, so
 * it hands out the token the account holds and supports nothing else.
 */
public class AccountAuthenticator extends AbstractAccountAuthenticator {

    public AccountAuthenticator(@NonNull Context context) {
        super(context);
    }

    /**
     * An error bundle rather than a result or an intent, so AccountManager reports the request to
     * its caller as failed.
     */
    private static Bundle unsupported() {
        Bundle result = new Bundle();
        result.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_UNSUPPORTED_OPERATION);
        result.putString(AccountManager.KEY_ERROR_MESSAGE, "Sign in from the app");
        return result;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
        return unsupported();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return unsupported();
    }

    /**
     * The stored token, or an error bundle when the account holds none.
     */
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        // peekAuthToken only reads the token already stored with the account, so nothing is
        // fetched here; a token that was never set or was cleared gives null.
        String token = AccountHelper.getInstance().getAuthToken(account);
        if (token == null) {
            Bundle result = new Bundle();
            // BAD_AUTHENTICATION tells the caller that the account holds no usable credentials,
            // which differs from the unsupported error the other operations return.
            result.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_BAD_AUTHENTICATION);
            result.putString(AccountManager.KEY_ERROR_MESSAGE, "Not signed in");
            return result;
        }
        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        result.putString(AccountManager.KEY_AUTHTOKEN, token);
        return result;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return authTokenType;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        return unsupported();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        // The account offers no features, so the answer is true only for a null or empty request:
        // {} gives true, {"x"} gives false.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, features == null || features.length == 0);
        return result;
    }
}
