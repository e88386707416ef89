/*
 * Drives AccountSession against Robolectric's AccountManager. Signing in must create one account
 * of the app's type holding the access token, the tokens must be stored and read back, and signing
 * out must clear them. signInState must emit the current state first and then each change.
 */
package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;

import com.utils.AndroidUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.reactivex.rxjava3.subscribers.TestSubscriber;

/**
 * The Google token kept as the app's Android account.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountSessionTest {

    @Before
    public void setUp() {
        // AndroidUtils must hold the application before any session is built, and the account type
        // read below comes from it.
        AndroidUtils.setAppContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void signingInStoresTheTokenInTheAccountAndSigningOutRemovesIt() {
        AccountSession session = new AccountSession();
        // Subscribing before sign-in captures the initial false, so the whole false, true, false
        // sequence is recorded.
        TestSubscriber<Boolean> states = session.signInState().test();
        assertFalse(session.isSignedIn());

        session.signIn("token-1");
        Account[] accounts = AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType(AndroidUtils.getCachedAppName());
        // Exactly one account exists after the first sign-in.
        assertEquals(1, accounts.length);
        assertEquals("token-1", session.getAccessToken());
        session.setTokens("refresh-1");
        assertEquals("refresh-1", session.getTokens());

        session.signOut();
        assertFalse(session.isSignedIn());
        assertNull(session.getAccessToken());
        states.assertValues(false, true, false);
        // A brand-new session starts signed out, showing that signOut left no account behind.
        assertEquals(Boolean.FALSE, new AccountSession().signInState().blockingFirst());
    }
}
