/*
 * Tests MainActivity's bottom tabs. Each tab click selects its label and leaves exactly one "tab_"
 * fragment visible. The discover tab loads a web page with the session token. The chosen tab
 * survives recreation. Back must be pressed twice within a short window to exit. A logout intent
 * finishes the activity and opens Login.
 */
package com.norvefen.mobileglucose.view.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.testing.AppRule;
import com.norvefen.mobileglucose.util.Session;
import com.norvefen.mobileglucose.view.base.web.WebFragment;
import com.norvefen.mobileglucose.view.impl.main.DataPager;
import com.norvefen.mobileglucose.view.impl.main.Home;
import com.norvefen.mobileglucose.view.impl.main.Me;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tabsSwitchAndSurviveRecreationBackTwiceExitsLogoutOpensLogin() throws Exception {
        AppRule.login("13800000321");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertShown(controller.get(), R.id.text_home, Home.class);
        assertShown(controller.get(), R.id.text_data, DataPager.class);
        assertShown(controller.get(), R.id.text_me, Me.class);
        Fragment web = assertShown(controller.get(), R.id.text_discover, WebFragment.class);
        String url = shadowOf((WebView) web.getView().findViewById(R.id.web_view)).getLastLoadedUrl();
        // The web tab's URL ends with the session token as its AccessToken parameter.
        assertTrue(url.endsWith("AccessToken=" + Session.getInstance().getToken()));
        // The page is fetched for real from the URL, so the server must answer it.
        String page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        assertTrue(page, page.contains("健康百科"));

        controller.recreate();
        MainActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.text_discover).isSelected());
        assertFalse(main.findViewById(R.id.text_home).isSelected());
        // Tag tab_2 is the discover fragment, still visible after recreation, while home's tab_0
        // stays hidden.
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("tab_2").isHidden());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab_0").isHidden());

        main.onBackPressed();
        assertEquals(main.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
        // Waiting 2.1 s lets the first press expire, so the next press only warns again.
        Thread.sleep(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // A second press inside the window finishes the activity.
        assertTrue(main.isFinishing());

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity.startForLogout(controller.get());
        // The logout intent that startForLogout started is delivered back to the running activity
        // as a new intent.
        controller.newIntent(shadowOf(controller.get()).getNextStartedActivity());
        assertTrue(controller.get().isFinishing());
        assertEquals(Login.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    private static Fragment assertShown(MainActivity main, int tab, Class<?> type) {
        main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(tab).isSelected());
        Fragment shown = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Only "tab_" fragments count, and the assert inside the loop fails if more than one
            // of them is visible.
            if (!fragment.isHidden() && fragment.getTag() != null && fragment.getTag().startsWith("tab_")) {
                assertEquals(null, shown);
                shown = fragment;
            }
        }
        assertTrue(type.isInstance(shown));
        return shown;
    }
}
