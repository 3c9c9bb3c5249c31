package com.solbevio.btcontrol.scale;

import android.app.Activity;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.Screens;
import com.solbevio.code.util.PrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import scalestub.Scale;

import static com.solbevio.btcontrol.Screens.text;
import static com.solbevio.btcontrol.scale.ScaleJobsTest.MAC;
import static com.solbevio.btcontrol.scale.ScaleJobsTest.readings;
import static com.solbevio.btcontrol.scale.ScaleJobsTest.visitorHome;
import static org.junit.Assert.assertEquals;

/**
 * The rules the scale jobs rest on: the link states shown on home, one reading per weighing, and
 * the scale's own shown weight.
 */
@RunWith(RobolectricTestRunner.class)
public class ScaleRulesTest {

    @Before
    public void setUp() {
        // Each test starts from reset screens with Bluetooth on; the first test switches it off
        // and back on itself.
        Screens.reset();
        Scale.bluetooth(true);
    }

    @Test
    public void linkStatesShowOnHomeAndTheLinkComesBack() {
        Activity main = visitorHome(1);
        Scale scale = new Scale(MAC, 1, 11, 0, 1);
        scale.advertise(false, 0, 0);
        Screens.idle();
        scale.state(7);
        assertState(main, R.string.reportStateCalculatting);
        scale.result(true, -1, 60.0, 20.0);
        assertState(main, R.string.reportStateConnected);
        scale.state(8);
        assertState(main, R.string.reportStateWaitScale);
        // Leaving drops to waiting and a new advertisement links again; Bluetooth off and on
        // passes through closed and waiting before the same recovery.
        scale.leave();
        assertState(main, R.string.reportStateWatting);
        scale.advertise(false, 0, 0);
        assertState(main, R.string.reportStateConnected);
        Scale.bluetooth(false);
        assertState(main, R.string.reportStateClose);
        Scale.bluetooth(true);
        assertState(main, R.string.reportStateWatting);
        scale.advertise(false, 0, 0);
        assertState(main, R.string.reportStateConnected);
    }

    @Test
    public void lockedFramesAreStoredOncePerWeighing() {
        visitorHome(0);
        Scale baby = new Scale(MAC, 2, 11, 0, 2);
        // The unlocked 3.4 frame stores nothing and the repeated locked 3.5 frame is stored once,
        // hence one reading.
        baby.advertise(false, 3.4, 0);
        baby.advertise(true, 3.5, 0);
        baby.advertise(true, 3.5, 0);
        Screens.idle();
        assertEquals(1, readings(-1).size());
        Scale scale = new Scale(MAC, 0, 11, 0, 2);
        // The count includes the earlier reading: locked 70.0 adds one and its repeat none, then
        // unlocked 70.2 ends that weighing and locked 70.2 adds a second, for 3.
        scale.advertise(true, 70.0, 0);
        scale.advertise(true, 70.0, 0);
        scale.advertise(false, 70.2, 0);
        scale.advertise(true, 70.2, 0);
        Screens.idle();
        assertEquals(3, readings(-1).size());
    }

    @Test
    public void scaleTextIsShownWhenInTheUsersUnit() {
        PrefsUtil.getInstance(RuntimeEnvironment.getApplication()).setIntWeightUnit(1401);
        Activity main = visitorHome(0);
        Scale scale = new Scale(MAC, 0, 11, 0, 2);
        scale.unit = 2;
        scale.twoDecimals = true;
        scale.advertise(false, 60.5, 0);
        Screens.idle();
        // 60.5 times about 2.2046 is 133.3795, expected to two places while twoDecimals is set.
        assertEquals("133.38", text(main, R.id.item_dynamic_head_data_value));
        scale.unit = 0;
        scale.twoDecimals = false;
        scale.advertise(false, 60.5, 0);
        Screens.idle();
        assertEquals("133.4", text(main, R.id.item_dynamic_head_data_value));
    }

    /**
     * text is a string resource id; idling first lets pending updates reach the state title before
     * it is read.
     */
    private static void assertState(Activity main, int text) {
        Screens.idle();
        assertEquals(main.getString(text), text(main, R.id.item_dynamic_title_state));
    }
}
