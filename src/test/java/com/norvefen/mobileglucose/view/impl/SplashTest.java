/*
 * Checks where the launch screen sends the user: with no stored session it starts Login and
 * finishes, a stored session leads to MainActivity, and a session whose token is refused leads
 * back to Login. Each check builds a fresh Splash, moves the main looper's clock so its posted
 * work runs, and reads the next started activity from the Robolectric shadow. The second test
 * relies on AppRule.login storing the session and on Session being one shared instance that both
 * the test and Splash read.
 */
package com.norvefen.mobileglucose.view.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.norvefen.mobileglucose.data.model.local.Account;
import com.norvefen.mobileglucose.testing.AppRule;
import com.norvefen.mobileglucose.util.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void withoutStoredSessionOpensLogin() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Moves the main looper's clock one second on so that any delayed start of the next screen
        // has run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedSessionOpensMainWindowAndRefusedTokenOpensLogin() {
        // The session for this number is stored before Splash is built, so Splash finds it at
        // start-up.
        Account account = AppRule.login("13800000301");
        assertEquals(MainActivity.class.getName(), nextScreen());
        assertEquals("13800000301", Session.getInstance().getAccount().getMobile());

        // The refused token is written back through Session so the next Splash starts from it.
        // Login being opened then shows that the token is checked, not only that a session exists.
        account.setToken("refused");
        Session.getInstance().setAccount(account);
        assertEquals(Login.class.getName(), nextScreen());
    }

    private static String nextScreen() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Polls through AppRule.waitUntil, moving the clock 100 ms each round, until Splash is
        // finishing. Reading the started activity earlier could give null and fail on
        // getComponent.
        AppRule.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return splash.isFinishing();
        });
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }
}
