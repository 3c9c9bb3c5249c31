/*
 * Drives the first screens as a user would under Robolectric. The splash screen sends a fresh
 * install to device binding, then to logon, and a visitor on to home, while a stored visitor goes
 * straight to home. The drawer test checks which menu rows a visitor may open, and that back on
 * home only shows a toast.
 */
package com.solbevio.btcontrol.activity;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.solbevio.btcontrol.Fixtures;
import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.Screens;
import com.solbevio.btcontrol.activity.account.LogonActivity;
import com.solbevio.btcontrol.activity.setting.BoundDeviceActivity;
import com.solbevio.btcontrol.fragment.DynamicFragment1;
import com.solbevio.btcontrol.fragment.SettingFragment;
import com.solbevio.code.engine.DataEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Screens.reset();
    }

    @Test
    public void freshInstallLeadsToLogonAndVisitorReachesHome() {
        // Screens.follow takes the splash screen and returns the screen it hands over to; with no
        // account or visitor stored, that is the binding screen and not logon.
        Activity guide = Screens.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(BoundDeviceActivity.class, guide.getClass());

        // The skip button is looked up by its label anywhere in the window, and skipping binding
        // is what leads a new user on to logon.
        Screens.withText(guide.getWindow().getDecorView(), guide.getText(R.string.layout_bound_skip)).performClick();
        Activity logon = Screens.next();
        assertEquals(LogonActivity.class, logon.getClass());

        logon.findViewById(R.id.logon_visitor).performClick();
        Activity main = Screens.next();
        assertEquals(MainActivity.class, main.getClass());
        assertTrue(DataEngine.getInstance(main).isVisitor());
        // The home fragment is added by a transaction that runs on the main looper, so the looper
        // has to idle before the fragment manager holds it.
        Screens.idle();
        assertTrue(((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.fragment_layout) instanceof DynamicFragment1);
        assertTrue(Screens.texts(main.getWindow().getDecorView()).contains(main.getString(R.string.visitor)));
    }

    @Test
    public void drawerGatesLoginOnlyRowsForAVisitor() {
        Activity logon = Robolectric.buildActivity(LogonActivity.class).setup().get();
        logon.findViewById(R.id.logon_visitor).performClick();
        MainActivity main = (MainActivity) Screens.next();
        main.openMenu();
        ListView menu = main.findViewById(R.id.menu_list);
        // A visitor's drawer has four rows; the checks below show row 1 needs an account, row 3
        // opens settings and row 0 returns home.
        assertEquals(4, menu.getAdapter().getCount());

        // For the login-only row a tip dialog opens and the home fragment stays in place;
        // dismissing it lets getLatestDialog return the about-me dialog later.
        menu.performItemClick(null, 1, 1);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_layout) instanceof DynamicFragment1);
        tip.dismiss();

        menu.performItemClick(null, 3, 3);
        Screens.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_layout) instanceof SettingFragment);
        menu.performItemClick(null, 0, 0);
        Screens.idle();
        main.findViewById(R.id.menu_about_me).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // Back on home does not leave at once; it first shows the keyback toast.
        main.onBackPressed();
        assertEquals(main.getString(R.string.keyback), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void returningVisitorStartsOnHome() {
        // With a visitor already stored, the splash skips both binding and logon.
        Fixtures.visitor();
        Activity main = Screens.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(MainActivity.class, main.getClass());
    }
}
