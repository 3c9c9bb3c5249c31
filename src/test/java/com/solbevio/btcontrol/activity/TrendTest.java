/*
 * Checks the trend screen's period arithmetic and the figures it shows. Readings are stored
 * through DataEngine together with their day and week summaries, home's trend icon opens the
 * screen, and shown() reads its five summary fields. The week test walks weeks with the arrows and
 * switches to body fat and to a second member. The share test checks the pictures written for the
 * trend and report screens. The quarter test keeps the previous quarter only on the cloud and
 * waits for the screen to fetch it. The helpers share the engine and the open trend activity
 * through fields.
 */
package com.solbevio.btcontrol.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.solbevio.btcontrol.CloudRule;
import com.solbevio.btcontrol.Fixtures;
import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.Screens;
import com.solbevio.btcontrol.helper.HttpsBusiness;
import com.solbevio.code.db.RoleDataWeekDBUtil;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.FileUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.RoleDataInfo;
import com.solbevio.mode.RoleInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The trend chart by week, month and quarter, and sharing a picture of the trend and report screens. */
@RunWith(RobolectricTestRunner.class)
public class TrendTest {

    @Rule
    public final CloudRule cloud = new CloudRule();

    private DataEngine de;
    private Activity trend;

    @Before
    public void setUp() {
        Screens.reset();
        // Every test starts as a visitor; readings the tests store for that visitor use role id
        // -1.
        de = Fixtures.visitor();
    }

    /** Stores a reading of the role on a day and builds the day and week summaries, as a weighing does. */
    private void reading(int roleId, String day, float weight, float fat) {
        RoleDataInfo data = Fixtures.reading(roleId, weight, day + " 08:00:00");
        data.setAxunge(fat);
        de.storeRoleData(data);
        ArrayList<String> days = new ArrayList<String>();
        days.add(day);
        de.parseLocalRoleData(roleId, days);
    }

    /** Home (the app's start, or the screen the app started), then the header's trend icon. */
    private Activity openTrend(Activity main) {
        // With null the app is started from the splash screen, which leads to home; the quarter
        // test passes the home screen it already reached by logging in.
        main = main == null ? Screens.follow(Robolectric.buildActivity(SplashActivity.class).setup().get()) : main;
        Screens.idle();
        main.findViewById(R.id.item_dynamic_head_data_add).performClick();
        trend = Screens.next();
        return main;
    }

    private void click(int id) {
        // 600 ms of main-looper time pass before each tap, so delayed work from the previous step
        // has run first.
        wait(600);
        trend.findViewById(id).performClick();
        Screens.idle();
    }

    private static void wait(int ms) {
        // Advances Robolectric's paused main looper by the given time, running every delayed task
        // that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Average, highest, lowest, days with readings and the comparison with the previous period. */
    private String[] shown() {
        int[] ids = {R.id.ternd_average, R.id.trend_value_heigh, R.id.trend_velue_low, R.id.trend_date, R.id.trend_compare_value};
        String[] texts = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            texts[i] = ((TextView) trend.findViewById(ids[i])).getText().toString();
        }
        return texts;
    }

    @Test
    public void periodsRunSundayToSaturdayAndByCalendarMonthAndQuarter() {
        // 2026-12-30 is a Wednesday, so its week runs from Sunday 27 December to Saturday 2
        // January, across the year end; the time of day is ignored.
        assertArrayEquals(new String[]{"2026-12-27", "2027-01-02"}, TimeUtil.getWeekDateRange("2026-12-30 21:00:00"));
        // A Sunday and a Saturday are the first and last days of the same week, 20 to 26 December.
        assertArrayEquals(new String[]{"2026-12-20", "2026-12-26"}, TimeUtil.getWeekDateRange("2026-12-20"));
        assertArrayEquals(new String[]{"2026-12-20", "2026-12-26"}, TimeUtil.getWeekDateRange("2026-12-26"));
        // 2028 is a leap year, so February ends on the 29th and has 29 days.
        assertArrayEquals(new String[]{"2028-02-01", "2028-02-29"}, TimeUtil.getMonthDateRange("2028-02-10"));
        assertEquals(29, TimeUtil.getDaysWithDate("2028-02-01"));
        assertArrayEquals(new String[]{"2026-10-01", "2026-12-31"}, TimeUtil.getQuarterDateRange("2026-11-15"));
        // The day before 1 October lies in the third quarter, July to September.
        assertArrayEquals(new String[]{"2026-07-01", "2026-09-30"}, TimeUtil.getQuarterDateRange(TimeUtil.minusOneDay("2026-10-01")));
        // Week rows are dated by their Saturday: the quarter's first week is bar 0, its last one bar 12.
        assertEquals(0, TimeUtil.getQuarterWeekIndex("2026-10-03"));
        // 3 October 2026 is the Saturday of the week that holds 1 October; each later Saturday
        // adds one, so 26 December, twelve weeks on, is bar 12.
        assertEquals(1, TimeUtil.getQuarterWeekIndex("2026-10-10"));
        assertEquals(12, TimeUtil.getQuarterWeekIndex("2026-12-26"));
    }

    @Test
    public void weekTrendComparesStepsBetweenStopsAndSwitchesItemAndMember() {
        // First day of the current week, a Sunday: the next reading falls on the Monday and the
        // third on the Saturday before.
        String week = TimeUtil.getWeekDateRange(TimeUtil.getCurDate())[0];
        reading(-1, week, 60, 18);
        reading(-1, TimeUtil.addOneDay(week), 62, 22);
        reading(-1, TimeUtil.minusOneDay(week), 59, 10);
        RoleInfo visitor = de.getMainRole();
        // The visitor is dated three days before this week, which makes the previous week the
        // earliest one the screen may show.
        visitor.setCreate_time(TimeUtil.minusDay(week, 3) + " 09:00:00");
        de.setMainRole(visitor);
        RoleInfo child = new RoleInfo();
        child.setId(7);
        child.setNickname("Kid");
        child.setCreate_time(visitor.getCreate_time());
        de.storeRole(child);
        // A second member with one reading this week, shown once the head image switches member.
        reading(7, week, 31, 25);
        openTrend(null);

        // Days without a reading count neither in the average nor in the lowest value.
        assertArrayEquals(new String[]{"61.0", "62.0", "60.0", "2", "+2.00"}, shown());
        // This week is the latest, so the right arrow only shows a toast; the toast is reset so
        // the next check sees a fresh one.
        click(R.id.trend_date_selecte_right);
        assertEquals(trend.getString(R.string.trendNoDataMore), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        click(R.id.trend_date_selecte_left);
        // The week before holds only the 59 reading, and with no earlier week there is nothing to
        // compare against, shown as - -.
        assertArrayEquals(new String[]{"59.0", "59.0", "59.0", "1", "- -"}, shown());
        // The member was created in this week: no earlier one.
        click(R.id.trend_date_selecte_left);
        assertEquals(trend.getString(R.string.trendNoDataMore), ShadowToast.getTextOfLatestToast());

        // Body fat, two items on: 20 % against 10 % the week before.
        View items = trend.findViewById(R.id.trend_role_name);
        Screens.tap(items, items.getWidth() * 5 / 6f, 5);
        Screens.tap(items, items.getWidth() * 5 / 6f, 5);
        // The item switch kept the earlier week on screen, so one step right returns to the
        // current week.
        click(R.id.trend_date_selecte_right);
        // Fat values 18 and 22 average 20.0; against the previous week's single 10 the change is
        // +10.0, with one decimal.
        assertArrayEquals(new String[]{"20.0", "22.0", "18.0", "2", "+10.0"}, shown());

        click(R.id.trend_head_image);
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.role_grid_dialog_grid);
        // Position 1 of the member grid is the child, whose single reading carries 25 % fat; body
        // fat stays the selected item.
        grid.performItemClick(null, 1, 0);
        Screens.idle();
        assertEquals("25.0", shown()[0]);
    }

    private void share(Activity screen, int button, int platform) {
        wait(600);
        screen.findViewById(button).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(platform).performClick();
        Screens.idle();
        assertEquals(screen.getString(R.string.share_completed), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    @Test
    public void trendAndReportAreSharedAsPictures() {
        // One reading today gives the trend screen something to draw.
        reading(-1, TimeUtil.getCurDate(), 60, 0);
        Activity main = openTrend(null);
        share(trend, R.id.trend_share, R.id.share_dialog_twitter);
        // The share callback is called by hand with null arguments, and the completion toast must
        // still follow.
        new HttpsBusiness(RuntimeEnvironment.getApplication()).onComplete(null, 0, null);
        Screens.idle();
        assertEquals(trend.getString(R.string.share_completed), ShadowToast.getTextOfLatestToast());
        View screen = trend.getWindow().getDecorView();
        // The trend screen's picture is the only PNG in the picture folder, and it is as tall as
        // the whole window.
        File[] pictures = new File(FileUtil.PATH_PICTURE).listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(1, pictures.length);
        assertEquals(screen.getHeight(), BitmapFactory.decodeFile(pictures[0].getPath()).getHeight());

        // The report screen opens from the value in home's header.
        main.findViewById(R.id.item_dynamic_head_data_value).performClick();
        Activity report = Screens.next();
        share(report, R.id.report_share, R.id.share_dialog_linkedin);
        ViewGroup content = (ViewGroup) report.findViewById(R.id.report_scrollview);
        // The report share writes to the same file, which now holds the scroll view's content: the
        // view's width and the full height of its child, not only the visible part.
        Bitmap picture = BitmapFactory.decodeFile(pictures[0].getPath());
        assertEquals(content.getWidth(), picture.getWidth());
        assertEquals(content.getChildAt(0).getHeight(), picture.getHeight());
    }

    @Test
    public void quarterFetchesThePreviousQuarterFromTheCloudAndShowsIt() {
        int ann = Fixtures.ann(cloud.server());
        String[] quarter = TimeUtil.getQuarterDateRange(TimeUtil.getCurDate());
        String[] last = TimeUtil.getQuarterDateRange(TimeUtil.minusOneDay(quarter[0]));
        for (int i = 0; i < 2; i++) {
            // Readings of 70 and 72 kg fall 40 and 54 days into the previous quarter, two weeks
            // apart, so they form two week rows; minusDay with a negative count moves forward.
            cloud.server().addReading(Fixtures.reading(ann, 70 + 2 * i, TimeUtil.minusDay(last[0], -40 - 14 * i) + " 08:00:00"));
        }
        // Logging in, unlike a visitor, lets the trend screen ask the cloud for data it lacks
        // locally.
        Fixtures.logIn();
        Activity main = Screens.next();
        // 73 kg on the Saturday of the current quarter's first week, the only local reading this
        // quarter.
        reading(ann, TimeUtil.getWeekDateRange(quarter[0])[1], 73, 0);
        openTrend(main);

        View dates = trend.findViewById(R.id.trend_date_selecte);
        // A tap in the right sixth of the period selector switches to the quarter view.
        Screens.tap(dates, dates.getWidth() * 5 / 6f, 5);
        // The comparison stays - - until the previous quarter has arrived from the cloud.
        Screens.await(() -> !"- -".equals(shown()[4]), 10000);
        // 73 against the previous quarter's average of (70 + 72) / 2 = 71 gives +2.00.
        assertArrayEquals(new String[]{"73.0", "73.0", "73.0", "1", "+2.00"}, shown());
        // The fetched readings are stored as two week rows in the local database.
        assertEquals(2, RoleDataWeekDBUtil.getInstance(trend).findRoleDataWeekBetweenTime(ann, last[0], last[1]).size());
    }
}
