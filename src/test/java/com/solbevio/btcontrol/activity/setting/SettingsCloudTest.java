/*
 * Drives the settings screens of a signed-in user and checks each job in local state (preferences,
 * tables, alarms), on screen, and in what CloudRule's server received. setUp gives every test a
 * bare Activity used for strings and system services, a main member created on the server through
 * Fixtures.ann, and a signed-in session. Server-side checks poll through Screens.await with a
 * timeout rather than asserting once. The reminder, update and Google Fit tests also follow
 * control past the screen, into alarms, started services and activities, through Robolectric
 * shadows.
 */
package com.solbevio.btcontrol.activity.setting;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.gson.JsonObject;
import com.solbevio.btcontrol.CloudRule;
import com.solbevio.btcontrol.Fixtures;
import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.Screens;
import com.solbevio.btcontrol.activity.MainActivity;
import com.solbevio.btcontrol.activity.MandatoryUpgradeActivity;
import com.solbevio.btcontrol.activity.SplashActivity;
import com.solbevio.btcontrol.activity.report.HistoryDataActivity;
import com.solbevio.btcontrol.service.MusicService;
import com.solbevio.btcontrol.service.UpdataServer;
import com.solbevio.code.business.NewGoogleFit;
import com.solbevio.code.db.DBUtil;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.RoleDataInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import scalestub.Scale;

import static com.solbevio.btcontrol.Fixtures.EMAIL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings jobs that talk to the cloud: units, reminders, feedback, the update check and
 * Google Fit, for a logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsCloudTest {
    /**
     * Gives each test its cloud server; Fixtures and the asserts reach it through cloud.server().
     */
    @Rule
    public final CloudRule cloud = new CloudRule();

    /**
     * Never shown; used only to read strings, system services and the Application.
     */
    private Activity app;
    /**
     * Id of the main member that Fixtures.ann creates; the readings and Fit checks are made
     * against it.
     */
    private int role;

    @Before
    public void setUp() {
        Screens.reset();
        app = Robolectric.buildActivity(Activity.class).get();
        role = Fixtures.ann(cloud.server());
        Fixtures.signIn(cloud.server());
    }

    /**
     * The server's account record for the signed-in email; the await lambdas call it on every
     * poll.
     */
    private JsonObject account() {
        return cloud.server().account(EMAIL);
    }

    @Test
    public void chosenUnitsAreStoredSentAndShown() {
        String hourAgo = TimeUtil.parseTimes(System.currentTimeMillis() - 3600000L);
        RoleDataInfo reading = Fixtures.reading(role, 60f, hourAgo);
        // Fat 20 against weight 60 is what yields the fat-free 48 kg checked at the end.
        reading.setAxunge(20f);
        RoleDataDBUtil.getInstance(app).createRoleData(reading);
        UnitSetActivity units = Robolectric.buildActivity(UnitSetActivity.class).setup().get();
        // Both taps lead to the same code, 1401, for weight and for length, as the prefs asserts
        // below show.
        units.findViewById(R.id.button_ybang).performClick();
        units.findViewById(R.id.button_ychi).performClick();
        // The chosen unit's view gets the selected image and the other unit's view the unselected
        // one.
        assertEquals(R.mipmap.unit_selecte, shadowOf(units.findViewById(R.id.unit_ybang).getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.unit_un_selecte, shadowOf(units.findViewById(R.id.unit_gjin).getBackground()).getCreatedFromResId());
        assertEquals(1401, PrefsUtil.getInstance(app).getIntWeightUnit());
        assertEquals(1401, PrefsUtil.getInstance(app).getIntLengthUnit());
        // The server account is polled for up to 5000 ms until both unit fields read 1401.
        Screens.await(() -> account().get("weight_unit").getAsInt() == 1401 && account().get("length_unit").getAsInt() == 1401, 5000);

        Activity history = Robolectric.buildActivity(HistoryDataActivity.class).setup().get();
        Screens.idle();
        // 60 kg × 2.2046 ≈ 132.28, shown with one decimal as 132.3lb; likewise 48 × 2.2046 ≈
        // 105.8.
        assertTrue(Screens.texts(history.getWindow().getDecorView()).contains("132.3lb"));
        // The fat-free weight, 48 kg, is shown in pounds too.
        assertTrue(Screens.texts(history.getWindow().getDecorView()).contains("105.8"));
    }

    @Test
    public void aReminderIsChosenScheduledUploadedAndRingsUntilDismissed() {
        RemindWeightActivity remind = Robolectric.buildActivity(RemindWeightActivity.class).setup().get();
        // Row 1 starts at 08:00 before anything is chosen.
        assertEquals("08:00", Screens.text(remind, R.id.remind_weight_time_1));
        // choose opens the row's repeat popup, picks an option and confirms; each confirmed row
        // gets its own alarm below.
        choose(remind, R.id.remind_weight_item_1, R.id.time_select_mon_to_fri);
        choose(remind, R.id.remind_weight_item_2, R.id.time_select_every_day);
        assertEquals(" " + app.getString(R.string.monToFri), Screens.text(remind, R.id.remind_weight_state_1));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // One alarm for each chosen reminder.
        assertEquals(2, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm first = alarm(alarms, "1");
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(first.getTriggerAtMs());
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        // Mon–Fri still repeats daily; which days actually ring is settled when the alarm fires,
        // as ReminderRulesTest checks.
        assertEquals(AlarmManager.INTERVAL_DAY, first.getIntervalMs());
        Screens.await(() -> slot(1).get("is_open").getAsInt() == 1 && slot(2).get("is_open").getAsInt() == 1, 5000);
        // The Mon–Fri upload has the Friday flag set and the Saturday flag clear.
        assertEquals(1, slot(1).get("fri_open").getAsInt());
        assertEquals(0, slot(1).get("sat_open").getAsInt());

        // Switching row 1 off cancels its alarm, which leaves only reminder 2's, and uploads
        // is_open 0.
        Screens.tap(remind.findViewById(R.id.remind_weight_switch_1), 5, 5);
        assertEquals(1, alarms.getScheduledAlarms().size());
        Screens.await(() -> slot(1).get("is_open").getAsInt() == 0, 5000);

        // Firing reminder 2 must start MusicService and post a notification whose content intent
        // opens RemindWeightDialog.
        alarms.fireAlarm(alarm(alarms, "2"));
        Screens.idle();
        assertEquals(MusicService.class.getName(), shadowOf(app.getApplication()).getNextStartedService().getComponent().getClassName());
        // get(0) takes the first notification; only this alarm has fired in this test.
        Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        Activity dialog = Robolectric.buildActivity(RemindWeightDialog.class, open).setup().get();
        dialog.findViewById(R.id.items_dialog_ok).performClick();
        // The OK button stops MusicService and closes the dialog.
        assertEquals(MusicService.class.getName(), shadowOf(app.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void anAccountWithoutStoredRemindersGetsTheDefaultsToSwitchOn() {
        // Empties the reminder table, so the screen has nothing stored to show.
        DBUtil.getInstance(app).delete("cs_remind_weight", null, null);
        RemindWeightActivity remind = Robolectric.buildActivity(RemindWeightActivity.class).setup().get();
        // Row 2 then shows its default of 12:00.
        assertEquals("12:00", Screens.text(remind, R.id.remind_weight_time_2));
        Screens.tap(remind.findViewById(R.id.remind_weight_switch_2), 5, 5);
        // Switching the default on uploads it as slot 2 of the account's reminders.
        Screens.await(() -> slot(2).get("is_open").getAsInt() == 1, 5000);
    }

    /**
     * Same lookup by intent type as ReminderRulesTest.fire, but it returns the alarm instead of
     * firing it and fails the test when none matches.
     */
    private static ShadowAlarmManager.ScheduledAlarm alarm(ShadowAlarmManager alarms, String id) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (id.equals(shadowOf(alarm.operation).getSavedIntent().getType())) {
                return alarm;
            }
        }
        throw new AssertionError("no alarm " + id);
    }

    private JsonObject slot(int id) {
        // Reminder ids start at 1 and the server array at 0, so id 2 is element 1.
        return account().getAsJsonArray("reminders").get(id - 1).getAsJsonObject();
    }

    private static void choose(Activity remind, int row, int repeat) {
        remind.findViewById(row).performClick();
        // The repeat picker is a PopupWindow, found as the Application shadow's latest popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(repeat).performClick();
        popup.getContentView().findViewById(R.id.time_select_ok).performClick();
        Screens.idle();
    }

    @Test
    public void feedbackNeedsTextAndReachesTheCloud() {
        Activity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // Sending with the text field empty only shows the tip toast.
        feedback.findViewById(R.id.feed_back_send).performClick();
        assertEquals(app.getString(R.string.settingFeedBackTip), ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.feed_back_content)).setText("The scale works well");
        feedback.findViewById(R.id.feed_back_send).performClick();
        // The screen finishes once the send succeeds; this is polled for up to 5000 ms.
        Screens.await(feedback::isFinishing, 5000);
        JsonObject sent = cloud.server().feedback().get(0);
        assertEquals("The scale works well", sent.get("feedback_content").getAsString());
        // The version sent is the app's own, 1.0, the same one the about screen shows.
        assertEquals("1.0", sent.get("version").getAsString());
        assertEquals(EMAIL, sent.get("email").getAsString());
    }

    @Test
    public void aboutOffersANewerReleaseAndHandsItsPackageToTheInstaller() throws Exception {
        // The server offers 1.1, newer than the installed 1.0.
        cloud.server().release("1.1");
        Activity about = Robolectric.buildActivity(AboutOkOkActivity.class).setup().get();
        assertTrue(Screens.texts(about.getWindow().getDecorView()).contains(app.getString(R.string.settingVersion) + "1.0"));
        about.findViewById(R.id.about_check_update).performClick();
        Screens.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tip_dialog_text) != null, 5000);
        View tip = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The tip starts with the has-update string, then the new version and a newline.
        assertTrue(((TextView) tip.findViewById(R.id.tip_dialog_text)).getText().toString()
                .startsWith(app.getString(R.string.settingAppUpdateTestHas) + "1.1\n"));
        tip.findViewById(R.id.tip_dialog_sure).performClick();

        // Robolectric only records startService, so the recorded intent is used to build and start
        // UpdataServer by hand.
        Intent start = shadowOf(app.getApplication()).getNextStartedService();
        assertEquals(UpdataServer.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(UpdataServer.class, start).create().startCommand(0, 1);
        Screens.awaitStarted();
        Intent install = shadowOf(app.getApplication()).getNextStartedActivity();
        // The installer intent has the package-archive MIME type and a FileProvider content URI
        // for update.apk in the cache directory.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.quanetix.btcontrol.en.fileprovider/cache/update.apk", install.getData().toString());
        // The file in the cache directory holds the bytes the server sent for release 1.1.
        assertEquals("Stand-in package of version 1.1", new String(Files.readAllBytes(new File(app.getCacheDir(), "update.apk").toPath()), "UTF-8"));
    }

    @Test
    public void homeOpensTheMandatoryUpgradeForANewerRelease() {
        cloud.server().release("1.1");
        Robolectric.buildActivity(MainActivity.class).setup();
        Screens.awaitStarted();
        // A newer release makes home start MandatoryUpgradeActivity without any tap.
        assertEquals(MandatoryUpgradeActivity.class.getName(), shadowOf(app.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void googleFitConnectsThroughItsConsentAndGetsTheMainMembersReadings() {
        // Registers the Fit app and Play services packages in the shadow package manager, so the
        // screen finds them installed.
        for (String name : new String[]{"com.google.android.apps.fitness", "com.google.android.gms"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        GoogleFitActivity fit = Robolectric.buildActivity(GoogleFitActivity.class).setup().get();
        TextView button = (TextView) fit.findViewById(R.id.google_fit_connect);
        button.performClick();
        // The connect click asks for consent through startActivityForResult with the Fit
        // permissions request code.
        ShadowActivity.IntentForResult consent = shadowOf(fit).getNextStartedActivityForResult();
        assertEquals(NewGoogleFit.GOOGLE_FIT_PERMISSIONS_REQUEST_CODE, consent.requestCode);
        // Delivering RESULT_OK for that request completes the connection: a success toast, and the
        // button shows the disconnect label.
        shadowOf(fit).receiveResult(consent.intent, Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.settingGoogleFitSuccess), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.settingGoogleFitdis), button.getText().toString());

        Activity history = Robolectric.buildActivity(HistoryDataActivity.class).setup().get();
        Screens.idle();
        // Adding a reading from the history screen and confirming it stores the reading locally
        // and writes it to Fit.
        history.findViewById(R.id.history_add).performClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.add_sure).performClick();
        Screens.idle();
        RoleDataInfo stored = RoleDataDBUtil.getInstance(app).findLastRoleDataByRoleId(role);
        // Fitness.HISTORY holds the DataSets written so far; at this point only the new weight.
        List<DataSet> written = Fitness.HISTORY;
        assertEquals(1, written.size());
        assertEquals(DataType.TYPE_WEIGHT, written.get(0).getDataType());
        assertEquals(stored.getWeight(), written.get(0).getDataPoints().get(0).getFloatValues()[0], 0.01f);

        // A locked reading with impedance from a broadcast scale also gives Fit its body fat.
        Scale.bluetooth(true);
        // Binds a broadcast scale (type 0) and reopens the app from the splash screen.
        Fixtures.bind("C8:47:8C:00:00:01", 0);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Screens.next();
        new Scale("C8:47:8C:00:00:01", 0, 11, 0, 2).advertise(true, 61.2, 500);
        // The reading opens the member dialog, and its first cell is the main member, whose last
        // reading then becomes this one.
        Screens.idle();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.role_grid_dialog_grid)).performItemClick(null, 0, 0);
        Screens.idle();
        stored = RoleDataDBUtil.getInstance(app).findLastRoleDataByRoleId(role);
        assertEquals(61.2f, stored.getWeight(), 0.01f);
        assertTrue(stored.getAxunge() > 0);
        // Two more data sets, weight and then body fat, bring the total to three.
        assertEquals(3, written.size());
        assertEquals(DataType.TYPE_WEIGHT, written.get(1).getDataType());
        assertEquals(61.2f, written.get(1).getDataPoints().get(0).getFloatValues()[0], 0.01f);
        assertEquals(DataType.TYPE_BODY_FAT_PERCENTAGE, written.get(2).getDataType());
        assertEquals(stored.getAxunge(), written.get(2).getDataPoints().get(0).getFloatValues()[0], 0.01f);

        // A second click disconnects: Fit is no longer enabled and the connect label returns.
        button.performClick();
        assertFalse(new NewGoogleFit(fit).isGoogleFitEnable());
        assertEquals(app.getString(R.string.settingGoogleFit), button.getText().toString());
    }
}
