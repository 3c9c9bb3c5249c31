/*
 * Walks the account screens against the server of CloudRule. It covers registering a visitor and
 * the member wizard that leads home, and logging in with its field checks, a wrong password, and
 * the pull of another member's readings and reminders. It also covers resetting a password with a
 * mailed code, and the agreement page loaded from the app's assets. Fields are filled with type()
 * and buttons clicked, then Screens waits for the server's answer before the test checks both the
 * server record and DataEngine.
 */
package com.solbevio.btcontrol.activity.account;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.solbevio.btcontrol.CloudRule;
import com.solbevio.btcontrol.Fixtures;
import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.Screens;
import com.solbevio.btcontrol.activity.MainActivity;
import com.solbevio.btcontrol.activity.family.RoleAddActivity;
import com.solbevio.btcontrol.activity.setting.LiencesActivity;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.RoleDataInfo;
import com.solbevio.view.dialog.LoadDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.solbevio.btcontrol.Fixtures.EMAIL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in, forgotten password and the agreement page, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Rule
    public final CloudRule cloud = new CloudRule();

    @Before
    public void setUp() {
        Screens.reset();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void visitorRegistersCreatesMemberAndReachesHome() {
        DataEngine engine = DataEngine.getInstance(RuntimeEnvironment.getApplication());
        // Registration starts from a visitor account, which is no longer a visitor once the server
        // has accepted it.
        engine.creatVisitorAccount();
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.register_phone_number, EMAIL);
        type(register, R.id.register_password, "secret1");
        // The two passwords differ: the check runs locally, so the toast appears at once and no
        // account reaches the server.
        type(register, R.id.ensure_password, "secret2");
        register.findViewById(R.id.register).performClick();
        assertEquals(register.getString(R.string.rlPwdDifferentTip), ShadowToast.getTextOfLatestToast());
        assertNull(cloud.server().account(EMAIL));

        type(register, R.id.ensure_password, "secret1");
        register.findViewById(R.id.register).performClick();
        Screens.awaitStarted();
        // The server keeps the MD5 of the password, while the engine keeps the plain text.
        assertEquals(StandardUtil.md5("secret1"), cloud.server().account(EMAIL).get("password").getAsString());
        assertEquals("secret1", engine.getAccount().getPassword());
        assertFalse(engine.isVisitor());

        Activity wizard = Screens.next();
        assertEquals(RoleAddActivity.class, wizard.getClass());
        type(wizard, R.id.role_nickname_edit, "Ann");
        // Four presses of the next button step through the wizard after the nickname; only the
        // nickname is filled in.
        for (int step = 0; step < 4; step++) {
            wizard.findViewById(R.id.role_add_down).performClick();
            Screens.idle();
        }
        Screens.awaitStarted();
        assertEquals(MainActivity.class, Screens.next().getClass());
        // The member the wizard created is the first role on the server and becomes the account's
        // main role.
        int roleId = cloud.server().roles(EMAIL).get(0).get("id").getAsInt();
        assertEquals(roleId, engine.getMainRole().getId());
        assertEquals("Ann", engine.getMainRole().getNickname());

        Activity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(again, R.id.register_phone_number, EMAIL);
        type(again, R.id.register_password, "secret1");
        type(again, R.id.ensure_password, "secret1");
        // The server refuses the same address a second time with the handler103 message.
        again.findViewById(R.id.register).performClick();
        Screens.awaitToast(again.getString(R.string.handler103));
    }

    @Test
    public void loginChecksFieldsAndPasswordThenPullsReadingsAndArmsReminders() {
        int ann = Fixtures.ann(cloud.server());
        // Bob is a second member whose one reading is dated today, just after midnight, and must
        // be downloaded at login.
        int bob = cloud.server().addRole(EMAIL, "Bob", "男", 180, "1988-02-03");
        RoleDataInfo reading = Fixtures.reading(bob, 80.5f, TimeUtil.getCurDateAndTime().substring(0, 10) + " 00:00:01");
        cloud.server().addReading(reading);
        // Opening the first reminder on the server should give exactly one alarm after login.
        cloud.server().account(EMAIL).getAsJsonArray("reminders").get(0).getAsJsonObject().addProperty("is_open", 1);

        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An address without @ fails the local format check before any request.
        type(login, R.id.login_phone_number, "ann.example.com");
        login.findViewById(R.id.login).performClick();
        assertEquals(login.getString(R.string.rlPhoneNumberTip), ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_phone_number, EMAIL);
        // Three characters fall below the length limit, which is also checked locally.
        type(login, R.id.login_password, "abc");
        login.findViewById(R.id.login).performClick();
        assertEquals(login.getString(R.string.rlLengthLimitTip), ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_password, "wrong12");
        login.findViewById(R.id.login).performClick();
        // The server refuses the wrong password, and no screen is started.
        Screens.awaitToast(login.getString(R.string.handler105));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        type(login, R.id.login_password, "secret1");
        login.findViewById(R.id.login).performClick();
        // A LoadDialog is showing while the real login runs.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadDialog && ShadowDialog.getLatestDialog().isShowing());
        Screens.awaitStarted();
        assertEquals(MainActivity.class, Screens.next().getClass());
        // After login the current role is Ann, the first member, not Bob.
        assertEquals(ann, DataEngine.getInstance(login).getCurRole().getId());
        // Readings arrive after home has opened, so the test polls the local database for up to 10
        // seconds.
        Screens.await(() -> RoleDataDBUtil.getInstance(login).findRoleDataByRoleIdAndTime(bob, reading.getWeight_time()) != null, 10000);
        AlarmManager alarms = (AlarmManager) login.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedCode() {
        cloud.server().addAccount(EMAIL, "secret1");
        Activity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(forget, R.id.forget_phone_number, EMAIL);
        type(forget, R.id.forget_new_password, "newpass1");
        type(forget, R.id.forget_sure_new_password, "newpass1");
        TextView getCode = (TextView) forget.findViewById(R.id.forget_get_verification);
        getCode.performClick();
        // Once the server has sent the code, the button becomes a countdown starting at 180 and
        // stops taking clicks.
        Screens.await(() -> "180".contentEquals(getCode.getText()), 10000);
        assertFalse(getCode.isClickable());
        // The code is read from the server's record, as the user would read it from the mail.
        String code = cloud.server().vericode(EMAIL);

        // A code with one extra character is refused with handler104.
        type(forget, R.id.forget_verification, "x" + code);
        forget.findViewById(R.id.forget_pwd_Submit).performClick();
        Screens.awaitToast(forget.getString(R.string.handler104));
        type(forget, R.id.forget_verification, code);
        forget.findViewById(R.id.forget_pwd_Submit).performClick();
        // A correct code finishes the screen once the server has stored the new password.
        Screens.await(forget::isFinishing, 10000);
        assertEquals(StandardUtil.md5("newpass1"), cloud.server().account(EMAIL).get("password").getAsString());

        // 180 seconds of main-looper time run the countdown out; the button then shows its label
        // again and is clickable.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
        assertEquals(forget.getString(R.string.verify_code_get), getCode.getText().toString());
        assertTrue(getCode.isClickable());
    }

    @Test
    public void agreementPageShowsTheBundledHtml() throws Exception {
        Activity logon = Robolectric.buildActivity(LogonActivity.class).setup().get();
        logon.findViewById(R.id.logon_liences).performClick();
        Activity page = Screens.next();
        assertEquals(LiencesActivity.class, page.getClass());
        String url = shadowOf((WebView) page.findViewById(R.id.liences_web)).getLastLoadedUrl();
        // The page loads a file: URL under the asset root, and the rest of the URL must name a
        // file among the app's assets.
        assertTrue(url, url.startsWith("file:///android_asset/"));
        assertNotNull(page.getAssets().open(url.substring("file:///android_asset/".length())));
    }
}
