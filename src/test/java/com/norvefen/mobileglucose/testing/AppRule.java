package com.norvefen.mobileglucose.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norvefen.mobileglucose.GlobalContext;
import com.norvefen.mobileglucose.data.model.local.Account;
import com.norvefen.mobileglucose.data.source.AccountRepository;
import com.norvefen.mobileglucose.data.source.SyncRepository;
import com.norvefen.mobileglucose.util.Session;

import org.junit.rules.ExternalResource;

import java.util.concurrent.Callable;

import hosts.GlucoseServer;

/**
 * Helpers for tests: the shared server stand-in, a quick login, a bounded wait. The server start
 * and the reset between tests are done by TestApp, so the rule itself needs no @Rule any more.
 */
public class AppRule extends ExternalResource {

    public static GlucoseServer server() {
        return GlucoseServer.shared();
    }

    /**
     * Logs the phone in against the server as LoginPresenter does after a right code: fetches the
     * account (GetInfo, saved locally), stores it in the Session, makes the sync config.
     */
    public static Account login(String mobile) {
        String token = server().register(mobile);
        Account account = AccountRepository.getInstance().fetchUserInfo(token).toBlocking().single().getData();
        Session.getInstance().setAccount(GlobalContext.getInstance(), account);
        SyncRepository.getInstance().initConfig(account.getId());
        return account;
    }

    /** Runs the main looper and sleeps until the condition holds; fails after 10 s. */
    public static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met within 10 s");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
