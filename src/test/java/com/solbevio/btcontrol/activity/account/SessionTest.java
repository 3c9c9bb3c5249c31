/*
 * Tests a signed-in session from the start of the home screen. Each test signs in with
 * Fixtures.signIn against the account that setUp puts on the server with Ann as its member, and
 * building MainActivity starts the token check and the sync of readings. The tests then wait on
 * PrefsUtil, dialogs or the local database for the outcome. They cover renewing a token near its
 * expiry, a token the server reports as expired, changing the password, logging out, and syncing
 * readings in both directions, including a download that fails.
 */
package com.solbevio.btcontrol.activity.account;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import com.solbevio.btcontrol.CloudRule;
import com.solbevio.btcontrol.Fixtures;
import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.Screens;
import com.solbevio.btcontrol.activity.MainActivity;
import com.solbevio.btcontrol.activity.setting.AccountActivity;
import com.solbevio.btcontrol.helper.AlarmBusiness;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.HeadInfo;
import com.solbevio.mode.RoleDataInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static com.solbevio.btcontrol.Fixtures.EMAIL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The session of a logged-in account: token refresh and expiry, account page, log out, full sync. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    @Rule
    public final CloudRule cloud = new CloudRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private int roleId;

    @Before
    public void setUp() {
        Screens.reset();
        // Ann's role id, used for every reading the tests create.
        roleId = Fixtures.ann(cloud.server());
    }

    private RoleDataInfo reading(String time) {
        return Fixtures.reading(roleId, 60, time);
    }

    @Test
    public void tokenNearItsExpiryIsRenewedAtStart() {
        Fixtures.signIn(cloud.server());
        HeadInfo head = PrefsUtil.getInstance(app).getHeadInfo();
        String old = head.getToken();
        // The expiry is set one day ahead, close enough that starting home renews the token.
        head.setToken_expirytime(String.valueOf(System.currentTimeMillis() + 24 * 3600 * 1000L));
        PrefsUtil.getInstance(app).setHeadInfo(head);

        Robolectric.buildActivity(MainActivity.class).setup();
        // Renewal runs in the background, so the test waits until the stored token differs from
        // the old one.
        Screens.await(() -> !old.equals(PrefsUtil.getInstance(app).getHeadInfo().getToken()), 10000);
        assertEquals(cloud.server().account(EMAIL).get("token").getAsString(), PrefsUtil.getInstance(app).getHeadInfo().getToken());
        // The new expiry lies more than seven days ahead.
        assertTrue(Long.parseLong(PrefsUtil.getInstance(app).getHeadInfo().getToken_expirytime()) > System.currentTimeMillis() + 7 * 24 * 3600 * 1000L);
    }

    @Test
    public void expiredTokenAsksToLogInAgain() {
        Fixtures.signIn(cloud.server());
        // From here on the server treats the account's token as expired.
        cloud.server().expire(EMAIL);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Any dialog is not enough; the test waits for the one that holds the token login button.
        Screens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.token_dialog_login) != null, 10000);
        ShadowDialog.getLatestDialog().findViewById(R.id.token_dialog_login).performClick();
        assertTrue(Screens.opened(LoginActivity.class));
    }

    @Test
    public void accountPageChangesThePassword() {
        Fixtures.signIn(cloud.server());
        Activity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals(EMAIL, Screens.text(account, R.id.account_value));
        account.findViewById(R.id.account_pw_button).performClick();
        // Both tries below use this one dialog, so it must stay open after the refused old
        // password.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.change_pwd_old)).setText("nope123");
        ((EditText) dialog.findViewById(R.id.change_pwd_new)).setText("newpass1");
        ((EditText) dialog.findViewById(R.id.change_pwd_new_sure)).setText("newpass1");
        dialog.findViewById(R.id.change_pwd_sure).performClick();
        // The server refuses a wrong old password with handler107.
        Screens.awaitToast(account.getString(R.string.handler107));

        ((EditText) dialog.findViewById(R.id.change_pwd_old)).setText("secret1");
        dialog.findViewById(R.id.change_pwd_sure).performClick();
        // The dialog closes after success; the server keeps the MD5 of the new password and the
        // engine its plain text.
        Screens.await(() -> !dialog.isShowing(), 10000);
        assertEquals(StandardUtil.md5("newpass1"), cloud.server().account(EMAIL).get("password").getAsString());
        assertEquals("newpass1", DataEngine.getInstance(app).getAccount().getPassword());
    }

    @Test
    public void logOutCancelsRemindersAndReturnsToLogon() {
        // The third reminder is opened on the server before signing in, so setAllAlarm schedules
        // exactly one alarm.
        cloud.server().account(EMAIL).getAsJsonArray("reminders").get(2).getAsJsonObject().addProperty("is_open", 1);
        Fixtures.signIn(cloud.server());
        AlarmBusiness.setAllAlarm(app);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.menu_list)).performItemClick(null, 3, 3);
        Screens.idle();
        ListView settings = (ListView) main.findViewById(R.id.setting_listview);
        // Selecting the last row scrolls the list, so the log-out row exists as a view and can be
        // found by its text.
        settings.setSelection(settings.getCount() - 1);
        Screens.idle();
        Screens.withText(main.getWindow().getDecorView(), main.getString(R.string.loginOut)).performClick();
        assertTrue(Screens.opened(LogonActivity.class));
        assertTrue(main.isFinishing());
        // Logging out cancels the alarm, sets the account id to 0 and drops the token.
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(0, DataEngine.getInstance(app).getAccount().getId());
        assertNull(PrefsUtil.getInstance(app).getHeadInfo().getToken());
    }

    @Test
    public void startSyncsReadingsBothWays() {
        Fixtures.signIn(cloud.server());
        // addReading returns the id the server gave the reading.
        long elsewhere = cloud.server().addReading(reading("2024-03-01 08:00:00"));
        long removed = cloud.server().addReading(reading("2024-03-02 08:00:00"));
        RoleDataDBUtil local = RoleDataDBUtil.getInstance(app);
        // A reading only on the phone, with id 0 until it is uploaded.
        local.createRoleData(reading("2024-03-03 08:00:00"));
        // The local copy of the 2 March reading carries the server's id and is marked deleted, as
        // if it had been deleted on this phone.
        RoleDataInfo deleted = reading("2024-03-02 08:00:00");
        deleted.setId(removed);
        deleted.setIsdelete(1);
        local.createRoleData(deleted);

        Robolectric.buildActivity(MainActivity.class).setup();
        // The sync is done when the cloud-only reading has arrived, the deleted one is gone
        // locally, and the local-only one has a server id.
        Screens.await(() -> local.findRoleDataById(elsewhere) != null && local.findRoleDataById(removed) == null
                && local.findRoleDataByRoleIdAndTime(roleId, "2024-03-03 08:00:00").getId() != 0, 10000);
        // The server holds all three in the order they were added: the second is flagged deleted
        // and the third is the upload.
        assertEquals(3, cloud.server().readings(roleId).size());
        assertEquals(1, cloud.server().readings(roleId).get(1).get("isdelete").getAsInt());
        assertEquals("2024-03-03 08:00:00", cloud.server().readings(roleId).get(2).get("weight_time").getAsString());
    }

    @Test
    public void readingsWhoseDownloadFailsAreAskedForAgain() {
        Fixtures.signIn(cloud.server());
        cloud.server().addReading(reading("2024-03-01 08:00:00"));
        RoleDataInfo deleted = reading("2024-03-02 08:00:00");
        deleted.setId(cloud.server().addReading(reading("2024-03-02 08:00:00")));
        deleted.setIsdelete(1);
        RoleDataDBUtil.getInstance(app).createRoleData(deleted);
        // AsyncTask work now waits in this executor until runAll, so the test decides when each
        // request runs.
        PausedExecutorService requests = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(requests);
        DataEngine engine = DataEngine.getInstance(app);

        Robolectric.buildActivity(MainActivity.class).setup();
        // Up to 20 rounds, each running the queued requests and then their results on the main
        // looper, until the sync answer for Ann is stored.
        for (int i = 0; i < 20 && engine.getSyncDataInfo(roleId) == null; i++) {
            requests.runAll();
            Screens.idle();
        }
        // The sync answer lists one deleted and one added reading; the cloud is gone before the download.
        requests.runAll();
        // Stopping the server after the sync answer makes the following download fail.
        cloud.server().stop();
        Screens.idle();
        requests.runAll();
        Screens.idle();
        // The deleted reading is still removed, since its removal needs no download.
        assertNull(RoleDataDBUtil.getInstance(app).findRoleDataById(deleted.getId()));
        // lastsync stays 0, so the next sync asks for the readings again.
        assertEquals(0, engine.getSyncDataInfo(roleId).getLastsync());
    }
}
