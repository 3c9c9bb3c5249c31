/*
 * Stores weight reminders straight into the reminder table, schedules them with
 * AlarmBusiness.setAllAlarm, and reads the Robolectric AlarmManager shadow to see what was
 * scheduled. It then fires chosen alarms to see which ones notify and start MusicService. Each
 * alarm's PendingIntent carries the reminder id as its intent type, and that is how the tests and
 * fire tell alarms apart. setUp saves an account with id 7, and store writes every reminder under
 * that id. tearDown puts back the default time zone that the first test changes.
 */
package com.solbevio.btcontrol.activity.setting;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import com.solbevio.btcontrol.Screens;
import com.solbevio.btcontrol.helper.AlarmBusiness;
import com.solbevio.btcontrol.service.MusicService;
import com.solbevio.code.db.RemindWeightDBUtil;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.mode.AccountInfo;
import com.solbevio.mode.RemindeWeightTimeInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reminder rules: when an alarm is set, how it repeats, and on which days it rings.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderRulesTest {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so 1 (Sunday) picks "Sun" and store can build
     * setter names such as setSun_open.
     */
    private static final String[] DAYS = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    /**
     * Captured when the instance is built, before any test changes it, so tearDown can restore it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;

    @Before
    public void setUp() {
        Screens.reset();
        app = RuntimeEnvironment.getApplication();
        AccountInfo account = new AccountInfo();
        account.setId(7);
        PrefsUtil.getInstance(app).setAccountInfo(account);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void alarmsAreSetForTheNextLocalTimeAndRepeatDailyUnlessOnce() throws Exception {
        // Pins a zone away from UTC, so the hour check below is made against a known local clock.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Los_Angeles"));
        // Open and once: expected to be scheduled with no repeat interval.
        store(1, "08:00", 1, 1);
        // Open and repeating on all seven days: expected to repeat every INTERVAL_DAY.
        store(2, "21:30", 1, 0, 1, 2, 3, 4, 5, 6, 7);
        // Closed, so it must not be scheduled, which is why exactly two alarms are expected.
        store(3, "12:00", 0, 0);
        // Taken before scheduling, so every trigger must fall after it and at most one day later.
        long now = System.currentTimeMillis();
        AlarmBusiness.setAllAlarm(app);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(2, alarms.getScheduledAlarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            String type = shadowOf(alarm.operation).getSavedIntent().getType();
            // The failure message is the reminder id; id "1" must fire at 08:00 local time and the
            // other at 21:30.
            assertEquals(type, "1".equals(type) ? "08:00" : "21:30",
                    String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
            assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + AlarmManager.INTERVAL_DAY);
            // A zero interval means a one-shot alarm.
            assertEquals("1".equals(type) ? 0 : AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        }
    }

    @Test
    public void aReminderRingsOnItsDaysOnlyAndOnceSwitchesItselfOff() throws Exception {
        // Today's 1–7 value; every other day goes into otherDays, which therefore fills all six
        // slots.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        int[] otherDays = new int[6];
        for (int i = 0, day = 1; day <= 7; day++) {
            if (day != today) {
                otherDays[i++] = day;
            }
        }
        // Open on every day but today, so firing it must do nothing.
        store(1, "08:00", 1, 0, otherDays);
        // Open only today: firing it must notify and start MusicService but leave it switched on.
        store(2, "09:00", 1, 0, today);
        // Once, with no day flags: it still rings, and then its is_open flag is turned off in the
        // table.
        store(3, "10:00", 1, 1);
        AlarmBusiness.setAllAlarm(app);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        fire("1");
        assertEquals(0, shadowOf(notifications).size());
        assertNull(shadowOf(app).getNextStartedService());

        fire("2");
        assertEquals(1, shadowOf(notifications).size());
        assertEquals(MusicService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(1, RemindWeightDBUtil.getInstance(app).findWeightRemindById(2).getIs_open());

        fire("3");
        assertEquals(MusicService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(0, RemindWeightDBUtil.getInstance(app).findWeightRemindById(3).getIs_open());
    }

    /**
     * For each day value d, the set<Day>_open setter for DAYS[d-1] is called through reflection
     * with 1; a value outside 1–7 would throw ArrayIndexOutOfBoundsException.
     */
    private void store(int id, String time, int open, int once, int... days) throws Exception {
        RemindeWeightTimeInfo info = new RemindeWeightTimeInfo();
        info.setId(id);
        info.setAccount_id(7);
        info.setRemind_time(time);
        info.setIs_open(open);
        info.setOnce_open(once);
        for (int day : days) {
            RemindeWeightTimeInfo.class.getMethod("set" + DAYS[day - 1] + "_open", int.class).invoke(info, 1);
        }
        RemindWeightDBUtil.getInstance(app).createWeightRemind(info);
    }

    private void fire(String id) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Matches on the intent type, where the reminder id is kept; only the first match is
            // fired.
            if (id.equals(shadowOf(alarm.operation).getSavedIntent().getType())) {
                alarms.fireAlarm(alarm);
                Screens.idle();
                return;
            }
        }
        // Reached only when no scheduled alarm carries the id, for example a reminder left
        // unscheduled because it is closed.
        throw new AssertionError("no alarm " + id);
    }
}
