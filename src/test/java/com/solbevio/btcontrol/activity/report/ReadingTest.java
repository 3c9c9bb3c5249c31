/*
 * Robolectric tests of the home summary in MainActivity, ReportDetailActivity's metric pages and
 * the one-reading report. reading() builds a reading through the shared DataEngine, dates it, lets
 * StandardUtil fill it for the current role and stores it through the engine. The home and report
 * tests then check the shown values against those readings. Tests need an account before reading()
 * is called, so each one calls login() or creatVisitorAccount() first. later() advances the main
 * looper between report taps so delayed work runs.
 */
package com.solbevio.btcontrol.activity.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.solbevio.btcontrol.CloudRule;
import com.solbevio.btcontrol.Fixtures;
import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.Screens;
import com.solbevio.btcontrol.activity.MainActivity;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.RoleDataInfo;
import com.solbevio.mode.RoleInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.solbevio.btcontrol.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A member's readings on the home summary, the metric detail pages and the one-reading report.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
    /**
     * Milliseconds in one hour, 60 × 60 × 1000.
     */
    private static final long HOUR = 3600000L;

    @Rule
    public final CloudRule cloud = new CloudRule();

    private Activity app;
    private DataEngine engine;

    @Before
    public void setUp() {
        Screens.reset();
        app = Robolectric.buildActivity(Activity.class).get();
        // The engine is the shared DataEngine instance; no account exists until a test creates
        // one.
        engine = DataEngine.getInstance(app);
    }

    /** Logs in as a woman of 165 cm whose account has no readings yet. */
    private void login() {
        Fixtures.ann(cloud.server());
        Fixtures.logIn();
    }

    /** A reading of the current member taken as the home page stores one from the scale. */
    private RoleDataInfo reading(float kg, float r1, long hoursAgo) {
        RoleInfo role = engine.getCurRole();
        // r1 is passed as the fourth argument; the tests use 0, 450, 500 and 560.
        RoleDataInfo data = engine.csWeightRoleDataInfo(kg, "", (byte) 1, r1);
        data.setRole_id(role.getId());
        data.setWeight_time(TimeUtil.parseTimes(System.currentTimeMillis() - hoursAgo * HOUR));
        StandardUtil.getInstance(app).fillFatWithImpedance(data, role);
        engine.storeRoleData(data);
        return data;
    }

    private static void later() {
        // Advances the main looper clock by three seconds, running any task posted to run within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void homeShowsTheLatestReadingAgainstThePreviousAndTheGoal() {
        login();
        RoleInfo role = engine.getCurRole();
        // A goal of 60 kg, stored through updateRole before the readings are made.
        role.setWeight_goal(60f);
        engine.updateRole(role);
        reading(63f, 0, 30);
        RoleDataInfo newest = reading(64.5f, 560, 1);
        Activity home = Screens.next();

        assertEquals("64.5", text(home, R.id.item_dynamic_head_data_value));
        assertEquals("Standard", text(home, R.id.item_dynamic_head_data_standard));
        // BMI is 64.5 / 1.65² = 64.5 / 2.7225 ≈ 23.69, shown as 23.7.
        assertEquals("BMI 23.7", text(home, R.id.item_dynamic_head_data_bmi));
        // +1.5 is 64.5 − 63, the previous reading, and +4.5 is 64.5 − 60, the goal.
        assertEquals("+1.5", text(home, R.id.item_dynamic_head_data_last_value));
        assertEquals("+4.5", text(home, R.id.item_dynamic_head_data_goal_value));
        RecyclerView rows = (RecyclerView) home.findViewById(R.id.dynamic_recycler);
        View fat = rows.getChildAt(0);
        assertEquals(String.valueOf(newest.getAxunge()), ((TextView) fat.findViewById(R.id.item_dynamic_value)).getText().toString());

        fat.performClick();
        Activity detail = Screens.next();
        // Tapping the first row, fat, opens the detail on page 2.
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.report_detail_viewpager)).getCurrentItem());
        assertEquals(String.valueOf(newest.getAxunge()), text(detail, R.id.detail_value));
    }

    @Test
    public void homeFetchesTheLatestReadingWhenNoneIsStored() {
        login();
        int role = engine.getCurRole().getId();
        // The log-in's pull of the member's readings is answered before the cloud gets one.
        Screens.await(() -> engine.getSyncDataInfo(role) != null, 10000);
        // A one-hour-old 70 kg reading with BMI 25.7 and fat 31 is added only on the server, and
        // the local table is confirmed empty.
        RoleDataInfo kept = Fixtures.reading(role, 70f, TimeUtil.parseTimes(System.currentTimeMillis() - HOUR));
        kept.setBmi(25.7f);
        kept.setAxunge(31f);
        cloud.server().addReading(kept);
        assertTrue(RoleDataDBUtil.getInstance(app).findRoleDataAllByRoleId(kept.getRole_id(), 0, 1).isEmpty());
        Activity home = Screens.next();

        // The home page must fetch it within 10 s and rate it "High".
        Screens.await(() -> text(home, R.id.item_dynamic_head_data_value).equals("70.0"), 10000);
        assertEquals("High", text(home, R.id.item_dynamic_head_data_standard));
        View fat = ((RecyclerView) home.findViewById(R.id.dynamic_recycler)).getChildAt(0);
        assertEquals("31.0", ((TextView) fat.findViewById(R.id.item_dynamic_value)).getText().toString());
    }

    @Test
    public void detailPagesShowEachMetricAnEmptyOneAndCloseOnASlide() {
        engine.creatVisitorAccount();
        RoleDataInfo data = reading(62f, 0, 1);
        data.setAxunge(24f);
        // Opens the detail for a reading whose fat is 24 at position 4, a page with no value.
        Intent intent = new Intent(app, ReportDetailActivity.class).putExtra("roledata", data).putExtra("position", 4);
        ReportDetailActivity detail = Robolectric.buildActivity(ReportDetailActivity.class, intent).setup().get();
        Screens.idle();
        ViewPager pager = (ViewPager) detail.findViewById(R.id.report_detail_viewpager);

        // The pager has 10 pages; on page 4 the value reads reportNoData, the tip reads
        // reportDetailEmpty and the mood view is invisible.
        assertEquals(10, pager.getAdapter().getCount());
        assertEquals(detail.getString(R.string.reportNoData), text(detail, R.id.detail_value));
        View viscera = detail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":4").getView();
        assertEquals(detail.getString(R.string.reportDetailEmpty), ((TextView) viscera.findViewById(R.id.detail_standard_tip)).getText().toString());
        assertEquals(View.INVISIBLE, viscera.findViewById(R.id.detail_mood).getVisibility());
        // Moving to page 2 shows the fat value 24.0 with its unit and switches the third indicator
        // dot, detail_point3, to detail_on.
        pager.setCurrentItem(2);
        Screens.idle();
        assertEquals("24.0", text(detail, R.id.detail_value));
        assertEquals(detail.getString(R.string.detailAxungeUnit), text(detail, R.id.detail_unit));
        assertEquals(R.drawable.detail_on, shadowOf(detail.findViewById(R.id.detail_point3).getBackground()).getCreatedFromResId());

        // A 200 px rightward drag from x 100 to x 300 on the slide layout must finish the activity
        // once later() runs its delayed work.
        Screens.drag(detail.findViewById(R.id.slide_layout), 100, 30, 300, 30);
        later();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void reportOfTheShownReadingPagesOpensDetailsAndDeletes() {
        engine.creatVisitorAccount();
        RoleDataInfo older = reading(58f, 450, 30);
        RoleDataInfo newest = reading(62f, 500, 1);
        // The visitor has a 58 kg reading 30 hours old and a 62 kg reading 1 hour old; the report
        // is started for a result from the home head value.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Screens.idle();
        main.get().findViewById(R.id.item_dynamic_head_data_value).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main.get()).getNextStartedActivityForResult();
        Activity report = Screens.next();
        main.pause();

        assertEquals(String.valueOf(newest.getScore()), text(report, R.id.fate_value));
        later();
        // report_left steps back to the older reading, changing both the score and the formatted
        // date.
        report.findViewById(R.id.report_left).performClick();
        Screens.idle();
        assertEquals(String.valueOf(older.getScore()), text(report, R.id.fate_value));
        assertEquals(TimeUtil.formatReportDate(report, older.getWeight_time()), text(report, R.id.report_date));

        later();
        report.findViewById(R.id.report_right).performClick();
        later();
        GridView grid = (GridView) report.findViewById(R.id.report_gridview);
        View cell = grid.getChildAt(4);
        // Grid cell 4 opens a detail with the cell's value and the viscera unit.
        grid.performItemClick(cell, 4, 4);
        Activity detail = Screens.next();
        assertEquals(((TextView) cell.findViewById(R.id.report_data_value)).getText(), text(detail, R.id.detail_value));
        assertEquals(detail.getString(R.string.detailVisceraUnit), text(detail, R.id.detail_unit));

        later();
        report.findViewById(R.id.report_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tip_dialog_sure).performClick();
        ShadowActivity done = shadowOf(report);
        // The report's result is handed back to the paused MainActivity by hand before it resumes.
        shadowOf(main.get()).receiveResult(asked.intent, done.getResultCode(), done.getResultIntent());
        main.resume();
        Screens.idle();
        // After the delete, one reading remains for role id -1 and home shows its 58.0.
        assertEquals(1, RoleDataDBUtil.getInstance(app).findRoleDataAllByRoleId(-1, 0, 9).size());
        assertEquals("58.0", text(main.get(), R.id.item_dynamic_head_data_value));
    }
}
