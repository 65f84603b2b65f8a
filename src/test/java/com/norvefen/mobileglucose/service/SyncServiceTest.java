/*
 * Tests two-way sync between this device's database and the shared test server. A second phone on
 * the same account ("device-B") writes straight to the server through SyncRemoteSource. This
 * device saves readings and reminder settings locally, then runs SyncService the way login starts
 * it. The first test checks that local changes are uploaded, that device-B's data is stored
 * locally, and that both sync times end up equal. A failed local save must leave both times
 * unchanged. The second test checks that the upload window holds only this device's changes made
 * since the last upload, and that a refused token changes nothing locally or on the server.
 */
package com.norvefen.mobileglucose.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.common.lib.SessionManager;
import com.google.gson.JsonObject;
import com.norvefen.mobileglucose.GlobalContext;
import com.norvefen.mobileglucose.data.model.local.Account;
import com.norvefen.mobileglucose.data.model.local.Measurement;
import com.norvefen.mobileglucose.data.model.local.ReminderTime;
import com.norvefen.mobileglucose.data.model.local.SyncConfig;
import com.norvefen.mobileglucose.data.model.remote.RMeasureReminder;
import com.norvefen.mobileglucose.data.model.remote.RMeasurement;
import com.norvefen.mobileglucose.data.model.remote.RReminderTime;
import com.norvefen.mobileglucose.data.model.remote.RSyncModel;
import com.norvefen.mobileglucose.data.source.MeasurementRepository;
import com.norvefen.mobileglucose.data.source.ReminderRepository;
import com.norvefen.mobileglucose.data.source.SyncRepository;
import com.norvefen.mobileglucose.data.source.local.MeasurementDao;
import com.norvefen.mobileglucose.data.source.local.MgDatabase;
import com.norvefen.mobileglucose.data.source.local.SyncConfigDao;
import com.norvefen.mobileglucose.data.source.remote.SyncRemoteSource;
import com.norvefen.mobileglucose.testing.AppRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

    @Test
    public void syncSendsLocalChangesStoresOtherDevicesAndAFailedSaveKeepsTheTimes() throws Exception {
        Account account = AppRule.login("13800000341");
        String member = account.getId();
        // With a null time, device-B sends a reading and a reminder switch but no reminder time.
        fromOtherDevice(account, null);
        MeasurementRepository.getInstance().save(reading(member, 6.1f));
        // This sets the switch that the server later lists as measurePoint 0, dayOfWeek 1, isOpen
        // 1.
        ReminderRepository.getInstance().updateReminder(member, 1, 0, 1);
        List<ReminderTime> times = ReminderRepository.getInstance().getReminderTimes(member);
        times.get(0).setTime(700);
        // The first reminder time becomes 700 (07:00); the server later lists it as measurePoint
        // 0, timeStr 700.
        ReminderRepository.getInstance().saveReminderTimes(times);
        // The sync times are kept in whole seconds (checked below), so waiting past a second puts
        // these changes in a later second than anything recorded at login.
        Thread.sleep(1100);

        runSyncService(account);
        JsonObject stored = AppRule.server().getStored("13800000341");
        // The stored JSON is the failure message, so a miss shows what the server actually holds.
        assertTrue(stored.toString(), stored.get("measurements").toString().contains("\"val\":6.1"));
        assertTrue(stored.get("reminderTimes").toString().contains("{\"measurePoint\":0,\"timeStr\":700}"));
        assertTrue(stored.get("reminders").toString().contains("{\"measurePoint\":0,\"dayOfWeek\":1,\"isOpen\":1}"));
        // Device-B's reading "b-1" is now in the local database.
        assertEquals(8.4f, MeasurementRepository.getInstance().getMeasurementById("b-1").getValue(), 0.001);
        // Device-B's switch for dayOfWeek 2 and measurePoint 5 with enable 1 shows up in the grid
        // at [2][5].
        assertEquals(1, ReminderRepository.getInstance().getReminderGrid(member)[2][5]);
        fromOtherDevice(account, 1930);
        runSyncService(account);
        // Times are listed by measure point, so point 5's downloaded 1930 sits at index 5.
        assertEquals(1930, ReminderRepository.getInstance().getReminderTimes(member).get(5).getTime());
        SyncConfig config = config(member);
        long synced = config.getLastDownloadTime().getTime();
        // Both times are positive, whole seconds and equal after a successful sync.
        assertTrue(synced > 0 && synced % 1000 == 0 && synced == config.getLastUploadTime().getTime());

        fromOtherDevice(account, 2000);
        // Dropping the table makes storing device-B's new time 2000 fail during the next sync.
        MgDatabase.getInstance().getDatabase().getDatabase().execSQL("DROP TABLE reminder_time");
        runSyncService(account);
        // After the failed save, neither time moves past the previous successful sync.
        assertEquals(synced, config(member).getLastDownloadTime().getTime());
        assertEquals(synced, config(member).getLastUploadTime().getTime());
    }

    @Test
    public void onlyThisDevicesChangesSinceTheLastUploadGoUpAndARefusedTokenChangesNothing() throws Exception {
        Account account = AppRule.login("13800000342");
        String member = account.getId();
        MeasurementRepository.getInstance().save(reading(member, 5.5f));
        Thread.sleep(1100);
        // This first sync uploads the 5.5 reading and moves the upload time forward.
        assertTrue(sync(account.getToken(), member));
        Measurement later = reading(member, 7.7f);
        MeasurementRepository.getInstance().save(later);
        String device = SessionManager.getInstance().getDeviceId();
        MeasurementDao dao = new MeasurementDao(MgDatabase.getInstance().getDatabase());
        // findUpdated returns the member's rows written by the given device after the given time.
        List<RMeasurement> window = dao.findUpdated(member, config(member).getLastUploadTime(), device);
        assertEquals(1, window.size());
        // Only the 7.7 reading is in the window, because 5.5 went up with the earlier sync.
        assertEquals(later.getId(), window.get(0).getUid());
        // Even from epoch 0, a device that wrote nothing locally has no rows.
        assertTrue(dao.findUpdated(member, new Date(0), "device-B").isEmpty());

        Date before = config(member).getLastUploadTime();
        // The server refuses the token "refused", so sync reports false.
        assertFalse(sync("refused", member));
        assertEquals(before, config(member).getLastUploadTime());
        // The later reading never reached the server.
        assertFalse(AppRule.server().getStored("13800000342").toString().contains(later.getId()));
    }

    private static boolean sync(String token, String member) {
        // Blocks until the sync observable emits its single success flag.
        return SyncRepository.getInstance().sync(token, member, SessionManager.getInstance().getDeviceId()).toBlocking().single();
    }

    /** Starts SyncService the way login does and runs it. */
    private static void runSyncService(Account account) {
        // start only records the service intent, because Robolectric does not run services by
        // itself.
        SyncService.start(GlobalContext.getInstance(), account.getId(), account.getToken());
        // Building the IntentService with the recorded intent and calling handleIntent runs the
        // whole sync on the test thread.
        Robolectric.buildIntentService(SyncService.class, shadowOf(GlobalContext.getInstance()).getNextStartedService()).handleIntent();
    }

    /** Another phone of the same account syncs a reading, a reminder time and a reminder switch. */
    private static void fromOtherDevice(Account account, Integer time) {
        RSyncModel model = new RSyncModel();
        model.setDeviceId("device-B");
        // A sync time of epoch 0 marks device-B's batch as from the start of time.
        model.setSyncTime(new Date(0));
        RMeasurement reading = new RMeasurement();
        reading.setUid("b-1");
        reading.setMeasureTime(1500000000L);
        reading.setVal(8.4f);
        reading.setMeasurePoint(3);
        reading.setDeviceID("device-B");
        model.setMeasurementList(Collections.singletonList(reading));
        RReminderTime reminderTime = new RReminderTime();
        reminderTime.setMeasurePoint(5);
        reminderTime.setTime(time == null ? 0 : time);
        model.setTimeList(time == null ? Collections.<RReminderTime>emptyList() : Collections.singletonList(reminderTime));
        RMeasureReminder reminder = new RMeasureReminder();
        reminder.setDayOfWeek(2);
        reminder.setMeasurePoint(5);
        reminder.setEnable(1);
        model.setReminderList(Collections.singletonList(reminder));
        // Device-B's data goes straight to the server, and the test fails here if the server
        // rejects it.
        assertTrue(new SyncRemoteSource().dataSync(account.getToken(), model).toBlocking().single().isSuccess());
    }

    private static Measurement reading(String member, float value) {
        Measurement m = new Measurement();
        m.setMemberId(member);
        m.setMeasureTime(new Date());
        m.setValue(value);
        m.setMeasurePoint(Measurement.POINT_BEFORE_BREAKFAST);
        return m;
    }

    private static SyncConfig config(String member) {
        // The config is read from the database on each call, so each assertion sees the stored
        // times, not an object held from earlier.
        return new SyncConfigDao(MgDatabase.getInstance().getDatabase()).findByMemberId(member);
    }
}
