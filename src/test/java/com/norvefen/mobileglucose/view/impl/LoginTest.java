/*
 * Walks the Login activity through its two fragments: entering the phone number with validation,
 * requesting a code from the test server, and the countdown on the resend button. Next come a
 * wrong code, which shows a toast and keeps the user out, and the right code, which finishes
 * login, opens MainActivity, stores the account and starts SyncService. Other tests check the
 * request signature and phone-number rules, and that a failed login or a refused token returns the
 * server's status and message without data.
 */
package com.norvefen.mobileglucose.view.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.norvefen.mobileglucose.GlobalContext;
import com.norvefen.mobileglucose.R;
import com.norvefen.mobileglucose.data.model.local.Account;
import com.norvefen.mobileglucose.data.model.remote.Res;
import com.norvefen.mobileglucose.data.source.AccountRepository;
import com.norvefen.mobileglucose.data.source.local.MgDatabase;
import com.norvefen.mobileglucose.data.source.local.SyncConfigDao;
import com.norvefen.mobileglucose.service.SyncService;
import com.norvefen.mobileglucose.testing.AppRule;
import com.norvefen.mobileglucose.util.Md5Utils;
import com.norvefen.mobileglucose.util.PhoneUtils;
import com.norvefen.mobileglucose.util.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static final String PHONE = "13800000311";

    @Test
    public void phoneStepCodeStepAndLoginOpenMainWindow() {
        // turned (and so built again) before the number is entered
        Login login = Robolectric.buildActivity(Login.class).setup().recreate().get();
        // Both fragments are looked up once, after the recreation, so these are the rebuilt
        // activity's fragments.
        Login.One one = step(login, Login.One.class);
        Login.Two two = step(login, Login.Two.class);

        click(one.buttonNex);
        // An empty number sets the input hint as the field's error.
        assertEquals(login.getString(R.string.hint_input_mobile_phone), String.valueOf(one.mPhone.getError()));
        one.mPhone.setText("12800138000");
        click(one.buttonNex);
        assertEquals(login.getString(R.string.invalid_mobile_phone), String.valueOf(one.mPhone.getError()));
        // A number starting with 12 is rejected locally, so the server never issues a code for it.
        assertNull(AppRule.server().getCode(PHONE));

        one.mPhone.setText(PHONE);
        click(one.buttonNex);
        // The second step names the number once the code request succeeded.
        AppRule.waitUntil(() -> two.mSent.getText().toString().contains(PHONE));
        String code = AppRule.server().getCode(PHONE);
        assertNotNull(code);
        // After just over a second on the main looper, the resend button reads 58 seconds and is
        // disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("58 秒", two.authCodeButton.getText().toString());
        assertFalse(two.authCodeButton.isClickable());

        click(two.getView().findViewById(R.id.button_login));
        assertEquals(login.getString(R.string.hint_input_auth_code), String.valueOf(two.mCodeEdit.getError()));

        // This picks a six-digit code that surely differs from the real one.
        two.mCodeEdit.setText(code.equals("000000") ? "111111" : "000000");
        click(two.getView().findViewById(R.id.button_login));
        AppRule.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // After the wrong code, no token reaches the session.
        assertNull(Session.getInstance().getToken());

        two.mCodeEdit.setText(code);
        click(two.getView().findViewById(R.id.button_login));
        AppRule.waitUntil(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        Account account = Session.getInstance().getAccount();
        assertEquals(PHONE, account.getMobile());
        assertEquals(AppRule.server().getUserId(PHONE), account.getId());
        // The account saved locally carries the same token as the session.
        assertEquals(account.getToken(), AccountRepository.getInstance().getAccount(account.getId()).getToken());

        Intent sync = shadowOf(GlobalContext.getInstance()).getNextStartedService();
        assertEquals(SyncService.class.getName(), sync.getComponent().getClassName());
        // Running the started SyncService by hand shows that login leaves a usable sync config
        // behind.
        Robolectric.buildIntentService(SyncService.class, sync).handleIntent();
        SyncConfigDao configs = new SyncConfigDao(MgDatabase.getInstance().getDatabase());
        assertTrue(configs.findByMemberId(account.getId()).getLastDownloadTime().getTime() > 0);
    }

    @Test
    public void signatureAndPhoneNumbers() {
        // The signature for fixed inputs is pinned, so any change to how it is built shows up
        // here.
        assertEquals("f163d9197903f276c59533242f92952f", Md5Utils.makeSignature("13800138000", 1500000000000L, "official"));
        for (String valid : new String[]{"13800138000", "19912345678", "15000000000"}) {
            assertTrue(valid, PhoneUtils.isMobilePhone(valid));
        }
        // These fail in turn for a 12 prefix, ten digits, twelve digits, a country code, spaces
        // and a letter.
        for (String invalid : new String[]{"12800138000", "1380013800", "138001380001", "+8613800138000", "138 0013 8000", "1380013800a"}) {
            assertFalse(invalid, PhoneUtils.isMobilePhone(invalid));
        }
    }

    @Test
    public void failedLoginAndRefusedTokenGiveTheServersStatusAndMessageWithoutData() {
        AccountRepository accounts = AccountRepository.getInstance();
        // Logging in for a number that never asked for a code fails with the server's message and
        // no account.
        Res<Account> noCode = accounts.login("13800000312", "123456").toBlocking().single();
        assertFalse(noCode.isSuccess());
        assertEquals("请先获取验证码", noCode.getMsg());
        assertNull(noCode.getData());

        Res<Account> refused = accounts.fetchUserInfo("refused").toBlocking().single();
        assertFalse(refused.isSuccess());
        assertEquals("登录已失效，请重新登录", refused.getMsg());
        assertNull(refused.getData());
    }

    /** Clicks and runs the main looper (ButterKnife takes the next click only after that). */
    private static void click(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds the shown fragment of the given type and fails the test if that step isn't present.
     */
    private static <T> T step(Login login, Class<T> type) {
        for (Object fragment : login.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }
}
