/*
 * Exercises the Twitter and Google buttons on LoginActivity, which setUp builds fresh in viewmode
 * 0 for each test. With no account prepared, a Twitter tap must leave no access token, keep login
 * open and start nothing. With an account set up before the click, each button must end with a
 * FranklyApi access token and HomeActivity as the next screen.
 */
package me.frankly.view.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import java.time.Duration;
import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.testing.Screen;
import me.frankly.testing.TestBackend;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sign-in with another network from the log-in screen: a cancelled authorization leaves the person there; an account signs in. */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {

    @Rule
    public final TestBackend backend = new TestBackend();

    private Activity login;

    @Before
    public void setUp() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("viewmode", 0);
        login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    @Test
    public void cancelledAuthorizationStaysOnLogin() {
        login.findViewById(R.id.tv_twitter_login).performClick();
        // Two seconds of looper time give the authorization flow room to start something before
        // the test asserts that nothing started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(FranklyApi.hasAccessToken());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void twitterAccountSignsIn() throws Exception {
        com.twitter.sdk.android.core.identity.n.setSignedInAccount(4321L, "twitter:4321", "secret");
        login.findViewById(R.id.tv_twitter_login).performClick();
        // Peeking leaves the started intent queued for the Screen.next call below, where a get
        // would remove it.
        Screen.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(FranklyApi.hasAccessToken());
        assertTrue(Screen.next() instanceof HomeActivity);
    }

    @Test
    public void googleAccountSignsIn() throws Exception {
        com.google.android.gms.plus.d_2.setSignedInAccount("5678", "gina@example.com", "google:5678");
        login.findViewById(R.id.tv_gplus_login).performClick();
        Screen.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertTrue(FranklyApi.hasAccessToken());
        assertTrue(Screen.next() instanceof HomeActivity);
    }
}
