/*
 * Runs the scale jobs end to end. A Scale object plays the bluetooth scale, advertising weights,
 * sending results and asking for member matches, while the tests check the app's screens,
 * DataEngine and reading tables, and CloudRule's server where a job uploads. Broadcast scales
 * (type 0) send advertised weights, and the tests expect only locked ones to be stored. Body-fat
 * scales (type 1) connect, receive the member list and send results or match requests. visitorHome
 * and login bind a scale and reach home, pick answers the member dialog, and readings reads back
 * what was stored, with -1 standing for the visitor.
 */
package com.solbevio.btcontrol.scale;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solbevio.btcontrol.CloudRule;
import com.solbevio.btcontrol.Fixtures;
import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.Screens;
import com.solbevio.btcontrol.activity.MainActivity;
import com.solbevio.btcontrol.activity.SplashActivity;
import com.solbevio.btcontrol.activity.account.LogonActivity;
import com.solbevio.btcontrol.activity.family.RoleAddActivity;
import com.solbevio.btcontrol.activity.setting.BoundDeviceActivity;
import com.solbevio.btcontrol.fragment.UnboundDeviceFragment;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.db.WeightTmpDB;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.mode.RoleDataInfo;
import com.solbevio.mode.RoleInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import scalestub.Scale;

import static com.solbevio.btcontrol.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scale jobs from their screens, with the stand-in scale (and the cloud stand-in where the
 * job needs it).
 */
@RunWith(RobolectricTestRunner.class)
public class ScaleJobsTest {
    /**
     * Address of every bound scale; the only other address is the unchosen second scale in the
     * first-run test.
     */
    static final String MAC = "C8:47:8C:00:00:01";

    @Rule
    public final CloudRule cloud = new CloudRule();

    /**
     * The app's singleton engine, read for binding state, members and the product map.
     */
    private DataEngine data;
    /**
     * Server id of the member Bob, set only by login.
     */
    private int bob;

    @Before
    public void setUp() {
        Screens.reset();
        Scale.bluetooth(true);
        data = DataEngine.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstRunBindsTheScaleFoundFirst() {
        // Screens.follow walks from the splash screen to where a fresh install lands, the bind
        // screen.
        Activity guide = Screens.follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(BoundDeviceActivity.class, guide.getClass());
        new Scale(MAC, 0, 11, 0, 2).advertise(false, 60.5, 0);
        // A second scale advertises afterwards, and the popup must still show the first one's 60.5
        // kg.
        new Scale("C8:47:8C:00:00:02", 1, 11, 1, 1).advertise(false, 80.0, 0);
        Screens.idle();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("60.5 kg", ((TextView) popup.findViewById(R.id.bound_device_dialog_value)).getText().toString());
        popup.findViewById(R.id.bound_device_dialog_sure).performClick();
        Screens.awaitStarted();
        assertEquals(LogonActivity.class, Screens.next().getClass());
        // Binding keeps the first scale's MAC and type.
        assertTrue(data.isBluetoothBounded());
        assertEquals(MAC, data.getScale().getMac());
        assertEquals(0, data.getScale().getType_id());
        // The product map fills in the background; key "2" matches the bound scale's last
        // constructor argument.
        Screens.await(() -> data.getProductMap().containsKey("2"), 10000);
    }

    @Test
    public void scaleTheServerDoesNotKnowIsRefused() {
        data.creatVisitorAccount();
        Robolectric.buildActivity(BoundDeviceActivity.class).setup();
        // Same as the first-run scale except for 77 as its last argument, which the server does
        // not know.
        new Scale(MAC, 0, 11, 0, 77).advertise(false, 60.5, 0);
        Screens.idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.bound_device_dialog_sure).performClick();
        String refused = RuntimeEnvironment.getApplication().getString(R.string.is_p21);
        // The refusal shows as the is_p21 toast, and nothing is bound.
        Screens.awaitToast(refused);
        assertFalse(data.isBluetoothBounded());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void devicePageShowsTheProductAlsoOfflineAndUnbinds() {
        Activity main = visitorHome(1);
        ((ListView) main.findViewById(R.id.menu_list)).performItemClick(null, 2, 0);
        Screens.idle();
        main.findViewById(R.id.device_info).performClick();
        Activity info = Screens.next();
        // The product name first arrives while the server is up.
        Screens.await(() -> Screens.texts(info.getWindow().getDecorView()).contains("Body-fat scale S1"), 10000);
        // With the server stopped, a new device info screen still shows the name, so the name
        // comes from data already kept on the device.
        cloud.server().stop();
        Activity offline = Robolectric.buildActivity(info.getClass()).setup().get();
        Screens.await(() -> Screens.texts(offline.getWindow().getDecorView()).contains("Body-fat scale S1"), 10000);

        main.findViewById(R.id.device_unbound).performClick();
        // Unbinding needs the confirm dialog; afterwards the MAC reads "0" and home swaps in
        // UnboundDeviceFragment.
        ShadowDialog.getLatestDialog().findViewById(R.id.tip_dialog_sure).performClick();
        Screens.idle();
        assertFalse(data.isBluetoothBounded());
        assertEquals("0", data.getScale().getMac());
        assertTrue(((MainActivity) main).getSupportFragmentManager().findFragmentById(R.id.fragment_layout) instanceof UnboundDeviceFragment);
    }

    @Test
    public void visitorWeighsOfflineOnBroadcastScale() {
        Activity main = visitorHome(0);
        Scale scale = new Scale(MAC, 0, 11, 0, 2);
        // An unlocked weight only updates the live value.
        scale.advertise(false, 60.5, 0);
        Screens.idle();
        assertEquals("60.5", text(main, R.id.item_dynamic_head_data_value));
        scale.advertise(true, 61.2, 500);
        Screens.idle();
        // Only the locked 61.2 is stored, and with a body-fat value above zero.
        List<RoleDataInfo> stored = readings(-1);
        assertEquals(1, stored.size());
        assertEquals(61.2f, stored.get(0).getWeight(), 0.001f);
        assertTrue(stored.get(0).getAxunge() > 0);
        assertEquals("61.2", text(main, R.id.item_dynamic_head_data_value));
    }

    @Test
    public void lockedWeightGoesToTheChosenMemberAndTheServer() {
        Activity main = login(0);
        Scale scale = new Scale(MAC, 0, 11, 0, 2);
        scale.advertise(false, 70.3, 0);
        Screens.idle();
        assertEquals("70.3", text(main, R.id.item_dynamic_head_data_value));
        scale.advertise(true, 70.4, 480);
        Screens.idle();
        pick("Bob");
        // The single upload for Bob is polled; home then shows Bob with the new weight.
        Screens.await(() -> cloud.server().readings(bob).size() == 1, 10000);
        assertTrue(readings(bob).get(0).getAxunge() > 0);
        assertEquals("Bob", text(main, R.id.item_dynamic_title_name));
        assertEquals("70.4", text(main, R.id.item_dynamic_head_data_value));
    }

    @Test
    public void memberAddedFromTheMatchDialogKeepsTheWeightAsShown() {
        login(0);
        Scale scale = new Scale(MAC, 0, 11, 0, 2);
        // Two-decimal mode: the weight must come back as 70.45, not rounded to one decimal.
        scale.twoDecimals = true;
        scale.advertise(true, 70.45, 0);
        Screens.idle();
        // Taps the add cell instead of a member, which opens RoleAddActivity.
        pick(null);
        Activity wizard = Screens.next();
        assertEquals(RoleAddActivity.class, wizard.getClass());
        ((EditText) wizard.findViewById(R.id.role_nickname_edit)).setText("Cleo");
        // Four taps of role_add_down take the wizard through its steps to saving.
        for (int step = 0; step < 4; step++) {
            wizard.findViewById(R.id.role_add_down).performClick();
            Screens.idle();
        }
        Screens.await(wizard::isFinishing, 10000);
        List<RoleDataInfo> stored = readings(data.getCurRole().getId());
        assertEquals("Cleo", data.getCurRole().getNickname());
        // The shown value is rebuilt from the stored weight, scale weight and scale property, so
        // 70.45 survives storage.
        assertEquals("70.45", data.getWeightExchangeValue(stored.get(0).getWeight(), stored.get(0).getScaleWeight(), stored.get(0).getScaleProperty()));
    }

    @Test
    public void bodyFatScaleLinksWeighsAndAsksWhoIsOnIt() {
        Activity main = login(1);
        int ann = data.getMainRole().getId();
        assertEquals(main.getString(R.string.reportStateWatting), text(main, R.id.item_dynamic_title_state));
        Scale scale = new Scale(MAC, 1, 11, 0, 1);
        scale.advertise(false, 0, 0);
        Screens.idle();
        assertEquals(main.getString(R.string.reportStateConnected), text(main, R.id.item_dynamic_title_state));
        // On connecting, the app sends both members to the scale.
        assertTrue(scale.members.contains(ann) && scale.members.contains(bob));
        // An unsettled result only updates the live value.
        scale.result(false, 0, 55.0, 0);
        Screens.idle();
        assertEquals("55.0", text(main, R.id.item_dynamic_head_data_value));
        // A settled result for ann is stored with its body fat, 22.5, and uploaded.
        scale.result(true, ann, 55.1, 22.5);
        Screens.idle();
        assertEquals(22.5f, readings(ann).get(0).getAxunge(), 0.01f);
        Screens.await(() -> cloud.server().readings(ann).size() == 1, 10000);

        scale.result(false, 0, 80.3, 0);
        // The scale asks whether ann or bob weighs 80.3; picking Bob answers it and stores the
        // reading for him.
        scale.askMatch(80.3, 18.0, ann, bob);
        Screens.idle();
        pick("Bob");
        assertEquals(bob, scale.selected);
        assertEquals(18.0f, readings(bob).get(0).getAxunge(), 0.01f);

        scale.result(false, 0, 80.6, 0);
        scale.askMatch(80.6, 18.5, ann, bob);
        Screens.idle();
        // Cleared so the next assert proves a new answer was sent.
        scale.selected = 0;
        // Ten idle seconds with the match unanswered; after them the scale holds Bob again and Bob
        // has two readings.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Screens.idle();
        assertEquals(bob, scale.selected);
        assertEquals(2, readings(bob).size());
    }

    @Test
    public void readingsStoredOnTheScaleAreGivenToAMember() {
        Activity main = visitorHome(1);
        Scale scale = new Scale(MAC, 1, 11, 0, 1);
        // Two readings kept on the scale with their times, handed over when it connects.
        scale.store(54.0, 21.0, 1717225200000L);
        scale.store(54.6, 21.4, 1717311600000L);
        scale.advertise(false, 0, 0);
        Screens.idle();
        // -1 here is the visitor's id.
        scale.result(true, -1, 55.0, 22.0);
        Screens.idle();
        // Both handed-over readings wait unassigned in WeightTmpDB, and the match link shows.
        assertEquals(2, WeightTmpDB.getInstance(main).getCount(0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.matchText).getVisibility());
        // When the scale leaves, a toast reports the two synced readings.
        scale.leave();
        Screens.idle();
        assertEquals(String.format(main.getString(R.string.syncHistoryData), 2), ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.matchText).performClick();
        Activity matching = Screens.next();
        ((ListView) matching.findViewById(R.id.weight_matching_list)).performItemClick(null, 0, 0);
        // Gives the first waiting reading to the visitor, which leaves one waiting.
        pick(main.getString(R.string.visitor));
        assertEquals(1, WeightTmpDB.getInstance(main).getCount(0));
        // The visitor also holds the 55.0 reading, so the given one is the second entry.
        RoleDataInfo given = readings(-1).get(1);
        assertEquals(54.0f, given.getWeight(), 0.001f);
        assertEquals(21.0f, given.getAxunge(), 0.01f);
    }

    @Test
    public void switchingMemberTellsTheScale() {
        Activity main = login(1);
        Scale scale = new Scale(MAC, 1, 12, 0, 1);
        scale.advertise(false, 0, 0);
        Screens.idle();
        // On connecting, the scale is told the main member.
        assertEquals(data.getMainRole().getId(), scale.selected);
        scale.result(true, data.getMainRole().getId(), 60.0, 25.0);
        Screens.idle();
        assertFalse(text(main, R.id.item_dynamic_head_data_standard).isEmpty());
        // Tapping the head opens the member dialog.
        main.findViewById(R.id.item_dynamic_title_head).performClick();
        pick("Bob");
        assertEquals(bob, scale.selected);
        assertEquals("Bob", text(main, R.id.item_dynamic_title_name));
        // Bob has no reading yet, so the standard field is empty.
        assertEquals("", text(main, R.id.item_dynamic_head_data_standard));
        scale.result(true, bob, 81.0, 18.0);
        Screens.idle();
        assertEquals(1, readings(bob).size());
    }

    /** Opens home as a visitor with a bound scale of that type (1 body-fat, else broadcast). */
    static Activity visitorHome(int type) {
        Fixtures.visitor();
        Fixtures.bind(MAC, type);
        Robolectric.buildActivity(SplashActivity.class).setup();
        return Screens.next();
    }

    private Activity login(int type) {
        Fixtures.ann(cloud.server());
        // Adds Bob on the server under the signed-in email and keeps his id in bob.
        bob = cloud.server().addRole(Fixtures.EMAIL, "Bob", "男", 180, "1985-03-02");
        Fixtures.bind(MAC, type);
        // Signs in, after which the next screen is home.
        Fixtures.logIn();
        return Screens.next();
    }

    /** Taps the member of that name in the open member dialog, or its "add" cell for null. */
    private static void pick(String name) {
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.role_grid_dialog_grid);
        for (int i = 0; i < grid.getCount(); i++) {
            RoleInfo role = (RoleInfo) grid.getItemAtPosition(i);
            if (name == null ? role.getId() == 0 : name.equals(role.getNickname())) {
                grid.performItemClick(null, i, 0);
                Screens.idle();
                return;
            }
        }
        // Fails the test when no cell matches.
        fail("no member " + name);
    }

    static List<RoleDataInfo> readings(int roleId) {
        return RoleDataDBUtil.getInstance(RuntimeEnvironment.getApplication()).findRoleDataAllByRoleId(roleId, 0, 10);
    }

}
