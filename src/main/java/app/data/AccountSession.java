/*
 * Keeps the sign-in state in the device account that AccountHelper manages: signing in creates an
 * account and stores an auth token, signing out removes the account, and the user counts as signed
 * in exactly while that token is non-empty. A BehaviorProcessor mirrors this state, so a
 * subscriber of signInState first receives the latest value and then each change. A separate
 * "tokens" string is kept in the account's user data, apart from the auth token.
 */
package app.data;

import accounts.AccountHelper;

import android.accounts.Account;
import android.text.TextUtils;

import com.utils.AndroidUtils;

import domain.TokenStore;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.processors.BehaviorProcessor;

public class AccountSession implements TokenStore {

	private static final String TOKEN_KEY = "tokens";
	/**
	 * Seeded in the constructor, so it already holds a value before anyone subscribes.
	 */
	private final BehaviorProcessor<Boolean> loginState = BehaviorProcessor.create();

	public AccountSession() {
		loginState.onNext(isSignedIn());
	}

	@Override
	public void signIn(String name) {

		String accountType = AndroidUtils.getCachedAppName();

		Account account = AccountHelper.getInstance().createAccount(accountType, name);

		// The account name itself is stored as the auth token, and that token is what isSignedIn
		// later tests.
		AccountHelper.getInstance().setAuthToken(account, name);

		loginState.onNext(true);
	}

	@Override
	public boolean isSignedIn() {

		// TextUtils.isEmpty treats null and "" alike, so a missing account or an empty token both
		// count as signed out.
		return !TextUtils.isEmpty(getAccessToken());
	}

	@Override
	public void signOut() {

		// The account is looked up again here rather than kept from signIn.
		Account account = AccountHelper.getInstance().getAccount();

		AccountHelper.getInstance().removeAccount(account);

		loginState.onNext(false);
	}

	@Override
	public String getAccessToken() {

		Account account = AccountHelper.getInstance().getAccount();

		return (account != null) ? AccountHelper.getInstance().getAuthToken(account) : null;
	}

	@Override
	public String getTokens() {
		return AccountHelper.getInstance().getUserData(TOKEN_KEY);
	}

	@Override
	public Flowable<Boolean> signInState() {
		return loginState;
	}

	@Override
	public void setTokens(String token) {
		AccountHelper.getInstance().setUserData(TOKEN_KEY, token);
	}
}
