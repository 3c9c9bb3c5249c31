package com.solbevio.btcontrol.activity.account;

import android.app.Activity;
import android.widget.EditText;

import com.solbevio.btcontrol.CloudRule;
import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.Screens;
import com.solbevio.btcontrol.activity.MainActivity;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.PrefsUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public final CloudRule cloud = new CloudRule();

    @Before
    public void setUp() {
        Screens.reset();
    }

    @Test
    public void loginStoresSessionAndMembersAndOpensHome() {
        cloud.server().addAccount("ann@example.com", "secret1");
        int roleId = cloud.server().addRole("ann@example.com", "Ann", "女", 165, "1990-05-01");

        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone_number)).setText("ann@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("secret1");
        login.findViewById(R.id.login).performClick();
        Screens.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000);

        DataEngine engine = DataEngine.getInstance(login);
        assertEquals("ann@example.com", engine.getAccount().getEmail());
        assertEquals(cloud.server().account("ann@example.com").get("token").getAsString(),
                PrefsUtil.getInstance(login).getHeadInfo().getToken());
        assertEquals(roleId, engine.getMainRole().getId());
        assertEquals(MainActivity.class, Screens.next().getClass());
    }
}
