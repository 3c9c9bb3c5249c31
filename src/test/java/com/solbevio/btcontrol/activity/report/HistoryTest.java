/*
 * Robolectric tests that drive HistoryDataActivity through the Screens helpers. Each test seeds
 * readings into the local database with reading(), opens the screen with open(), then clicks or
 * drags its rows, dialogs and popups and checks the list texts, the database, started intents or
 * the fake server. setUp resets Screens and makes the engine a visitor before every test. The
 * cloud tests then call login() against the server that CloudRule supplies. open() assigns the
 * list field that row(), shown() and delete() read, so those helpers only work after open().
 */
package com.solbevio.btcontrol.activity.report;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.solbevio.btcontrol.CloudRule;
import com.solbevio.btcontrol.Fixtures;
import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.Screens;
import com.solbevio.code.business.javamail.EmalUtil;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.db.RoleDataDayDBUtil;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.RoleDataInfo;
import com.solbevio.mode.RoleInfo;
import com.solbevio.view.wheel.WheelView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The history screen: pages of readings, a reading's metrics, deleting, adding by hand and
 * e-mailing, for a visitor and for an account in the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * Milliseconds in one hour, 60 × 60 × 1000, used to turn hoursAgo into a time offset.
     */
    private static final long HOUR = 3600000L;

    /**
     * Supplies through server() the fake cloud that login() seeds and that the cloud tests read
     * back.
     */
    @Rule
    public final CloudRule cloud = new CloudRule();

    private Activity app;
    private DataEngine engine;
    private RecyclerView list;

    @Before
    public void setUp() {
        Screens.reset();
        // The activity is never started; it only serves as the Context for databases, preferences,
        // strings and system services.
        app = Robolectric.buildActivity(Activity.class).get();
        // The visitor's current role owns every reading made by reading().
        engine = Fixtures.visitor();
    }

    /** Logs in to the account with its one member; returns the member's id. */
    private int login() {
        int role = Fixtures.ann(cloud.server());
        Fixtures.signIn(cloud.server());
        return role;
    }

    private RoleDataInfo reading(float kg, long hoursAgo) {
        // The reading's time is now minus hoursAgo × HOUR; for example, hoursAgo 30 puts it
        // 108,000,000 ms in the past before TimeUtil.parseTimes formats it.
        RoleDataInfo data = Fixtures.reading(engine.getCurRole().getId(), kg, TimeUtil.parseTimes(System.currentTimeMillis() - hoursAgo * HOUR));
        RoleDataDBUtil.getInstance(app).createRoleData(data);
        // The delete test's day-summary check relies on this helper leaving a summary for the
        // reading's day.
        engine.parseDeleteRoleData(data);
        return data;
    }

    private HistoryDataActivity open() {
        // setup() runs the activity through create, start and resume, and Screens.idle lets queued
        // work finish before the list is looked up.
        HistoryDataActivity history = Robolectric.buildActivity(HistoryDataActivity.class).setup().get();
        Screens.idle();
        list = (RecyclerView) history.findViewById(R.id.histoy_data_list);
        return history;
    }

    private View row(int position) {
        // A holder exists only for a laid-out position, which is why the tests scroll before
        // asking for a row further down.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private List<String> shown() {
        return Screens.texts(list);
    }

    /** Swipes the row at position open and taps its delete button. */
    private void delete(int position) {
        View row = row(position);
        // The drag runs from 10 px inside the right edge to x 10 at the same height, a
        // right-to-left swipe that exposes the delete button.
        Screens.drag(row, row.getWidth() - 10, 20, 10, 20);
        row.findViewById(R.id.item_swipe_delete).performClick();
        Screens.idle();
    }

    @Test
    public void newestReadingOpensWithItsMetricsAndARatedOneOpensItsDetail() {
        // The older reading is 30 hours old and the newest 1 hour old; only the newest gets a fat
        // value of 22, written back by time.
        RoleDataInfo older = reading(71.5f, 30);
        RoleDataInfo newest = reading(70f, 1);
        newest.setAxunge(22f);
        RoleDataDBUtil.getInstance(app).modifyRoleDataByTime(newest);
        open();

        List<String> texts = shown();
        assertEquals("70.0kg", texts.get(2));
        assertTrue(texts.contains(app.getString(R.string.reportAxunge)));

        RecyclerView grid = (RecyclerView) row(1).findViewById(R.id.item_history_data_child_list);
        // Tapping the cell at grid position 2 must pass 2 as the "position" extra, together with
        // the newest reading as "roledata".
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReportDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("position", -1));
        assertEquals(70f, ((RoleDataInfo) detail.getSerializableExtra("roledata")).getWeight(), 0f);

        // Scrolling lays out row 2, the older reading, so that it can be clicked; after the click
        // the fat label is gone and "71.5kg" sits three texts after "70.0kg".
        list.scrollToPosition(2);
        Screens.idle();
        row(2).performClick();
        Screens.idle();
        texts = shown();
        assertFalse(texts.contains(app.getString(R.string.reportAxunge)));
        assertEquals("71.5kg", texts.get(texts.indexOf("70.0kg") + 3));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOfKeptReadings() {
        // Reading i weighs 50 + i kg and is 24 × i + 1 hours old, so the oldest kept reading, i =
        // 24, weighs 74 kg and is 577 hours old.
        for (int i = 0; i < 25; i++) {
            reading(50 + i, 24 * i + 1);
        }
        // A 99 kg reading 528 hours old is marked deleted, so it must never appear on any page.
        RoleDataInfo deleted = reading(99f, 24 * 22);
        deleted.setIsdelete(1);
        RoleDataDBUtil.getInstance(app).modifyRoleDataByTime(deleted);
        open();
        // The first page holds 20 readings plus 2 more rows, 22 items in all.
        assertEquals(20 + 2, list.getAdapter().getItemCount());

        // Scrolling to position 21 and then to the last item loads the second page: 25 kept
        // readings plus 2 rows make 27, ending with the load-end text after "74.0kg".
        list.scrollToPosition(21);
        Screens.idle();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Screens.idle();
        List<String> texts = shown();
        assertEquals(25 + 2, list.getAdapter().getItemCount());
        assertEquals("74.0kg", texts.get(texts.size() - 2));
        assertFalse(texts.contains("99.0kg"));
        assertEquals(app.getString(R.string.views_load_end), texts.get(texts.size() - 1));
    }

    @Test
    public void swipingAReadingUpToSevenDaysOldDeletesItAndItsDaySummary() {
        // The first reading is 169 hours old (seven days plus one hour) and the second 193 hours
        // old.
        RoleDataInfo gone = reading(60f, 7 * 24 + 1);
        reading(61f, 8 * 24 + 1);
        // The first ten characters of the reading's time are the key of its day summary.
        String day = gone.getWeight_time().substring(0, 10);
        assertNotNull(RoleDataDayDBUtil.getInstance(app).findRoleDataDay(day, gone.getRole_id()));
        open();

        // The swipe at position 2 hits the 193-hour reading and is refused with the reportUnDelete
        // toast, so 61.0kg stays listed.
        delete(2);
        assertEquals(app.getString(R.string.reportUnDelete), ShadowToast.getTextOfLatestToast());
        assertTrue(shown().contains("61.0kg"));
        // The swipe at position 0 must remove the 169-hour reading from the list, the readings
        // table and the day summaries.
        delete(0);
        assertFalse(shown().contains("60.0kg"));
        assertNull(RoleDataDBUtil.getInstance(app).findRoleDataByRoleIdAndTime(gone.getRole_id(), gone.getWeight_time()));
        assertNull(RoleDataDayDBUtil.getInstance(app).findRoleDataDay(day, gone.getRole_id()));
    }

    @Test
    public void aWeightAddedOfflineOnTheRulerOpensFirstAndReachesTheSummaries() {
        // With no active network the add runs offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HistoryDataActivity history = open();

        history.findViewById(R.id.history_add).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View ruler = dialog.findViewById(R.id.add_weight_ruler);
        // One ruler tick is 8 dp in pixels; at density 1 that is 8 px.
        float tick = 8 * app.getResources().getDisplayMetrics().density;
        // Dragging left by 25 ticks from x 200 must leave the dialog showing 62.5.
        Screens.drag(ruler, 200, 20, 200 - 25 * tick, 20);
        assertTrue(Screens.texts(dialog).contains("62.5"));
        dialog.findViewById(R.id.add_sure).performClick();
        Screens.idle();

        // The new reading opens first, at positions 2 and 3, as its weight and then the weight
        // label.
        assertEquals(Arrays.asList("62.5kg", app.getString(R.string.reportWeight, "kg")), shown().subList(2, 4));
        RoleDataInfo stored = RoleDataDBUtil.getInstance(app).findLastRoleDataByRoleId(engine.getCurRole().getId());
        assertEquals(62.5f, stored.getWeight(), 0.01f);
        assertEquals(62.5f, RoleDataDayDBUtil.getInstance(app).findRoleDataDay(TimeUtil.getCurDate(), stored.getRole_id()).getWeight(), 0.01f);
    }

    @Test
    public void aWeightAddedInStoneKeepsTheStonesAndPoundsShown() {
        // With the weight unit preference set to 1403, the add button opens a popup with two
        // wheels instead of the ruler dialog.
        PrefsUtil.getInstance(app).setIntWeightUnit(1403);
        HistoryDataActivity history = open();

        history.findViewById(R.id.history_add).performClick();
        Screens.idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View stones = popup.getContentView().findViewById(R.id.height_select_wheel_view_feet);
        WheelView pounds = (WheelView) popup.getContentView().findViewById(R.id.height_select_wheel_view_inch);
        // Start and end of the drag are the same point, a tap at 70% of the stones wheel's height.
        Screens.drag(stones, 20, stones.getHeight() * 0.7f, 20, stones.getHeight() * 0.7f);
        popup.getContentView().findViewById(R.id.height_select_button_ok).performClick();
        Screens.idle();

        RoleDataInfo stored = RoleDataDBUtil.getInstance(app).findLastRoleDataByRoleId(engine.getCurRole().getId());
        // The stored scale weight is "10:", then the pounds wheel's position, then ".0"; position
        // 3 gives "10:3.0".
        assertEquals("10:" + pounds.getSelectedItemPosition() + ".0", stored.getScaleWeight());
    }

    @Test
    public void theHistoryGoesToTheMailAppAsAFilledPage() throws Exception {
        login();
        RoleInfo ann = engine.getCurRole();
        // The nickname contains "$" and must appear verbatim in the mailed page.
        ann.setNickname("Ann$");
        engine.setRole(ann);
        reading(60f, 26);
        reading(61.5f, 2);
        // Registers a mail activity that accepts ACTION_SEND of text/html so that the send
        // resolves to it.
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("text/html");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, filter);
        HistoryDataActivity history = open();

        history.findViewById(R.id.histoy_data_email).performClick();
        // The mail intent starts asynchronously, so the test waits for it before reading it.
        Screens.awaitStarted();
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("org.example.mail", sent.getPackage());
        assertEquals(Fixtures.EMAIL, sent.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The EXTRA_STREAM uri points at a local file, which is read as UTF-8.
        String page = new String(Files.readAllBytes(Paths.get(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath())), "utf-8");
        assertTrue(page.contains("60.0kg") && page.contains("61.5kg") && page.contains("Ann$"));
        assertFalse(page.contains("LeaOne_"));

        // Sending a named template directly must address the same account e-mail.
        EmalUtil.sendTemplateEmail(history, "email_1.html");
        assertEquals(Fixtures.EMAIL, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void anEmptyLocalHistoryIsFetchedFromTheCloudAndKept() {
        int role = login();
        // This reading is 40 × 24 hours old and exists only on the server.
        RoleDataInfo old = Fixtures.reading(role, 58f, TimeUtil.parseTimes(System.currentTimeMillis() - 40 * 24 * HOUR));
        long id = cloud.server().addReading(old);
        open();

        // Waits up to 5000 ms for the fetched reading to show; the local row must then carry the
        // server's id.
        Screens.await(() -> shown().contains("58.0kg"), 5000);
        assertEquals(id, RoleDataDBUtil.getInstance(app).findRoleDataByRoleIdAndTime(role, old.getWeight_time()).getId());
    }

    @Test
    public void aWeightAddedByHandIsUploadedAndItsDeletionReachesTheCloud() {
        final int role = login();
        HistoryDataActivity history = open();
        history.findViewById(R.id.history_add).performClick();
        // Confirms the add dialog without moving the ruler.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.add_sure).performClick();
        Screens.await(() -> !cloud.server().readings(role).isEmpty(), 5000);
        long id = cloud.server().readings(role).get(0).get("id").getAsLong();
        // The delete waits until the local row holds the server id, so that its deletion can reach
        // that server record, whose isdelete must become 1.
        Screens.await(() -> RoleDataDBUtil.getInstance(app).findLastRoleDataByRoleId(role).getId() == id, 5000);

        delete(0);
        Screens.await(() -> cloud.server().readings(role).get(0).get("isdelete").getAsInt() == 1, 5000);
    }
}
