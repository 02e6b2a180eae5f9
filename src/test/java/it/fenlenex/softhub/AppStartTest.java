/*
 * Robolectric tests of the two ways into the app: the launcher route through SplashScreenActivity,
 * and MainActivity started with goTo "login".
 */
package it.fenlenex.softhub;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import it.fenlenex.softhub.activity.BoardingViewPager;
import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.activity.SplashScreenActivity;
import it.fenlenex.softhub.fragment.LoginFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherWithoutSessionOpensOnboarding() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Idling the main looper for 3 seconds runs the work the splash posted, which starts the
        // next activity.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(BoardingViewPager.class.getName(), next.getComponent().getClassName());
        // Robolectric only records the started intent, so the test builds the onboarding screen
        // from that same intent.
        BoardingViewPager boarding = Robolectric.buildActivity(BoardingViewPager.class, next).setup().get();
        TestApp.waitForText(boarding, GlobalApplication.getRemoteConfigString("boarding_view_start"));
    }

    @Test
    public void mainWithGoToLoginShowsLogin() {
        // Opening MainActivity with goTo "login" must land on LoginFragment right away.
        MainActivity main = TestApp.startMain("login");
        assertTrue(TestApp.current(main) instanceof LoginFragment);
    }
}
