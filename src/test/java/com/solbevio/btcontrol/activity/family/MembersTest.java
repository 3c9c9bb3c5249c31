/*
 * Checks the family screens with native graphics, so pictures have real pixels. setUp puts an
 * account and its main member Ann on the server, login() opens home, and family() and aboutMe()
 * open the grid and the profile list from the drawer. Changes made on the screens are awaited on
 * the server with awaitCloud and then compared with DataEngine. Picture tests answer the camera or
 * album intent with a written JPEG, pass it through the crop screen and wait for a red, square
 * avatar. Wheel pickers sit in popups, which popup() lays out by hand before they are tapped.
 */
package com.solbevio.btcontrol.activity.family;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solbevio.btcontrol.CloudRule;
import com.solbevio.btcontrol.Fixtures;
import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.Screens;
import com.solbevio.btcontrol.activity.CropImageActivity;
import com.solbevio.btcontrol.activity.MainActivity;
import com.solbevio.btlib.util.WeightUnitUtil;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.FileUtil;
import com.solbevio.code.util.TimeUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.function.Supplier;

import static com.solbevio.btcontrol.Fixtures.EMAIL;
import static com.solbevio.btcontrol.Fixtures.PASSWORD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The member wizard, the family grid, both profile editors and the weight goal, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MembersTest {
    @Rule
    public final CloudRule cloud = new CloudRule();

    @Before
    public void setUp() {
        Screens.reset();
        // FileUtil fixed its picture folder on external storage when this JVM first used it, as a
        // process does; the storage of each test stays there.
        ShadowEnvironment.setExternalStorageDirectory(new File(FileUtil.PATH_PICTURE).getParentFile().getParentFile().toPath());
        cloud.server().addAccount(EMAIL, PASSWORD);
        // Ann is the account's first role and so the main member in every test.
        cloud.server().addRole(EMAIL, "Ann", "男", 170, "1990-01-01");
    }

    /** Reads an album picture as Android does; Robolectric's own MediaStore answers a blank one. */
    @Implements(MediaStore.Images.Media.class)
    public static class AlbumReader {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // The stream is closed after decoding; BitmapFactory returns null when the data can't
            // be decoded.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    private static MainActivity login() {
        // Logging in opens home, which Screens.next returns.
        Fixtures.logIn();
        return (MainActivity) Screens.next();
    }

    private JsonObject role(String nickname) {
        // Linear search by nickname: the first match wins, and null means no such member, which
        // the delete test relies on.
        for (JsonObject role : cloud.server().roles(EMAIL)) {
            if (role.get("nickname").getAsString().equals(nickname)) {
                return role;
            }
        }
        return null;
    }

    /**
     * Waits until the member's key holds the expected value in the cloud and then in the app,
     * which takes it on once the server has answered; null expects whatever the cloud was sent,
     * for a key that the cloud gets only with the change.
     */
    private void awaitCloud(String nickname, String key, String expected, Supplier<String> app) {
        Screens.await(() -> {
            JsonObject role = role(nickname);
            // A missing member or key counts as not there yet, so a rename is awaited under the
            // new nickname.
            String cloud = role != null && role.has(key) ? role.get(key).getAsString() : null;
            // With expected null any value passes, as long as the app holds the same one.
            return cloud != null && (expected == null || expected.equals(cloud)) && cloud.equals(app.get());
        }, 10000);
    }

    private static void click(AdapterView<?> list, int position) {
        Screens.idle();
        // The item's view is passed along with its position; idling before and after lets the list
        // lay out and the click's work run.
        list.performItemClick(list.getChildAt(position), position, position);
        Screens.idle();
    }

    private static AdapterView<?> family(MainActivity main) {
        // Row 1 of the drawer shows the family grid.
        click((AdapterView<?>) main.findViewById(R.id.menu_list), 1);
        return (AdapterView<?>) main.findViewById(R.id.family_gridview);
    }

    private static AdapterView<?> aboutMe(MainActivity main) {
        // The about-me entry in the drawer shows the profile list of the main member.
        main.findViewById(R.id.menu_about_me).performClick();
        Screens.idle();
        return (AdapterView<?>) main.findViewById(R.id.about_me_listview);
    }

    /** A view of the popup shown last, laid out over the screen as its window would be. */
    private static View popup(int id) {
        View root = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        DisplayMetrics dm = root.getResources().getDisplayMetrics();
        // The popup's content is never laid out in a window here, so it is measured and placed at
        // the screen size for taps to land on real coordinates.
        root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, dm.widthPixels, dm.heightPixels);
        return root.findViewById(id);
    }

    /** Turns a wheel one row on, as a tap on the row below its middle does. */
    private static void nextRow(int wheelId) {
        View wheel = popup(wheelId);
        // 70 % of the height lies below the middle row, so the tap moves the wheel one row on.
        Screens.tap(wheel, wheel.getWidth() / 2f, wheel.getHeight() * 0.7f);
    }

    private static void writePicture(File file) throws IOException {
        // 300 by 200 is not square, so a square avatar later shows that the crop was applied.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFE53935);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * Answers the camera or album intent the screen started with a picture, crops it square and
     * returns the crop to the screen, which uploads it.
     */
    private static void pictureAndCrop(Activity screen, boolean camera) throws IOException {
        // The picker intent the screen started for a result is peeked, not consumed, so it can be
        // answered below.
        ShadowActivity.IntentForResult pick = shadowOf(screen).peekNextStartedActivityForResult();
        Intent answer = null;
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pick.intent.getAction());
            Uri out = pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The camera's output URI has a path starting with /pictures/; the rest is placed
            // under external storage, where the screen expects the photo.
            writePicture(new File(Environment.getExternalStorageDirectory(), out.getPath().substring("/pictures/".length())));
        } else {
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
            File picked = new File(screen.getCacheDir(), "picked.jpg");
            writePicture(picked);
            // An album answer carries the picked file's URI as its data.
            answer = new Intent().setData(Uri.fromFile(picked));
        }
        // Delivering the result starts the crop screen; its intent is peeked before Screens.next
        // takes the activity.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, answer);
        ShadowActivity.IntentForResult crop = shadowOf(screen).peekNextStartedActivityForResult();
        Activity cropper = Screens.next();
        assertEquals(CropImageActivity.class, cropper.getClass());
        cropper.findViewById(R.id.crop_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The crop result is handed back without data; the screen then uploads the picture.
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, null);
    }

    /** Waits until the avatar shows the uploaded picture (red in the middle), and checks that it is square. */
    private static void awaitSquareAvatar(AdapterView<?> list) {
        Supplier<Drawable> avatar = () -> ((ImageView) list.getChildAt(0).findViewById(R.id.about_head)).getDrawable();
        Screens.await(() -> {
            // Until the upload finishes, the avatar may hold a drawable that is not a bitmap.
            if (!(avatar.get() instanceof BitmapDrawable)) {
                return false;
            }
            Bitmap shown = ((BitmapDrawable) avatar.get()).getBitmap();
            int middle = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
            // The middle pixel must be clearly red, the colour writePicture painted.
            return Color.red(middle) > 200 && Color.green(middle) < 100 && Color.blue(middle) < 100;
        }, 10000);
        // The bitmap drawable's intrinsic width and height must match.
        assertEquals(avatar.get().getIntrinsicWidth(), avatar.get().getIntrinsicHeight());
    }

    /**
     * Types into the nickname dialog shown last and confirms it.
     */
    private static void nickname(Activity activity, String name, int error) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.nick_name_dialog_edit)).setText(name);
        ShadowDialog.getLatestDialog().findViewById(R.id.nick_name_dialog_sure).performClick();
        // 0 expects success; an error keeps the dialog open and shows its toast.
        if (error != 0) {
            assertEquals(activity.getString(error), ShadowToast.getTextOfLatestToast());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void wizardAddsAFamilyMemberUntilTheLimit() {
        // Six kids plus Ann make seven members on the server.
        for (int i = 1; i <= 6; i++) {
            cloud.server().addRole(EMAIL, "Kid" + i, "男", 120, "2015-01-01");
        }
        MainActivity main = login();
        AdapterView<?> grid = family(main);
        // The grid lists the members other than Ann plus an add cell at the end: six kids and the
        // cell make 7, and position 6 is the cell.
        assertEquals(7, grid.getCount());
        click(grid, 6);
        Activity wizard = Screens.next();
        assertEquals(RoleAddActivity.class, wizard.getClass());

        // Next with no nickname, and then with one of 17 characters, is refused locally.
        wizard.findViewById(R.id.role_add_down).performClick();
        assertEquals(wizard.getString(R.string.nameCannotBeNull), ShadowToast.getTextOfLatestToast());
        ((EditText) wizard.findViewById(R.id.role_nickname_edit)).setText("Abcdefghijklmnopq");
        wizard.findViewById(R.id.role_add_down).performClick();
        assertEquals(wizard.getString(R.string.nameLengthOver), ShadowToast.getTextOfLatestToast());
        ((EditText) wizard.findViewById(R.id.role_nickname_edit)).setText("Zoe");
        // With the nickname accepted, the following step shows the female button.
        wizard.findViewById(R.id.role_add_down).performClick();
        Screens.idle();
        wizard.findViewById(R.id.role_sex_female).performClick();
        for (int step = 1; step < 4; step++) {
            wizard.findViewById(R.id.role_add_down).performClick();
            Screens.idle();
        }
        // Only the sex is chosen, yet the cloud gets a height of 170.
        Screens.await(wizard::isFinishing, 10000);
        assertEquals("女", role("Zoe").get("sex").getAsString());
        assertEquals(170, role("Zoe").get("height").getAsInt());
        // A member added from the grid does not start home again, and Ann stays the main member.
        assertFalse(Screens.opened(MainActivity.class));
        DataEngine engine = DataEngine.getInstance(main);
        assertEquals("Ann", engine.getMainRole().getNickname());

        grid = family(main);
        // Seven kids and the add cell; Zoe, added last, is at position 6.
        assertEquals(8, grid.getCount());
        assertEquals("Zoe", ((TextView) grid.getChildAt(6).findViewById(R.id.member_name)).getText().toString());
        click(grid, 7);
        // With seven members besides Ann, the add cell only shows a toast, and the server still
        // holds 8 roles.
        assertEquals(main.getString(R.string.myselfNoAdd), ShadowToast.getTextOfLatestToast());
        assertFalse(Screens.opened(RoleAddActivity.class));
        assertEquals(8, cloud.server().roles(EMAIL).size());
    }

    @Test
    public void editModeDeletesAMemberWithItsReadings() {
        int kid = cloud.server().addRole(EMAIL, "Kid", "女", 120, "2015-01-01");
        cloud.server().addReading(Fixtures.reading(kid, 25f, TimeUtil.getCurDateAndTime().substring(0, 10) + " 00:00:01"));
        MainActivity main = login();
        RoleDataDBUtil readings = RoleDataDBUtil.getInstance(main);
        // The kid's reading must be downloaded before the delete, so that its removal can be
        // checked.
        Screens.await(() -> readings.findLastRoleDataByRoleId(kid) != null, 10000);

        AdapterView<?> grid = family(main);
        main.findViewById(R.id.family_edit).performClick();
        // In edit mode the edit button reads cancel, and a tap on a member asks to delete it
        // instead of opening it.
        assertEquals(main.getString(R.string.cancel), Screens.text(main, R.id.family_edit));
        click(grid, 0);
        assertFalse(Screens.opened(FamilyMemberActivity.class));
        ShadowDialog.getLatestDialog().findViewById(R.id.tip_dialog_sure).performClick();
        Screens.awaitToast(main.getString(R.string.deleted));

        assertNull(role("Kid"));
        assertNull(DataEngine.getInstance(main).findRole(kid));
        assertNull(readings.findLastRoleDataByRoleId(kid));
        // Only the add cell remains.
        assertEquals(1, grid.getCount());
    }

    @Test
    public void ownProfileEditsReachTheCloudAndTheHeaders() throws IOException {
        // With this length_unit value the list shows heights in feet and inches: 170 cm reads
        // 5'7".
        cloud.server().account(EMAIL).addProperty("length_unit", 1401);
        MainActivity main = login();
        AdapterView<?> list = aboutMe(main);

        click(list, 0);
        // The camera choice of the photo dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.head_photo_dialog_camera).performClick();
        pictureAndCrop(main, true);
        // The cloud learns the icon path only with the upload, so any value is accepted as long as
        // the app holds the same one.
        awaitCloud("Ann", "icon_image_path", null, () -> DataEngine.getInstance(main).getMainRole().getIcon_image_path());
        awaitSquareAvatar(list);

        click(list, 1);
        // A single space is refused as an empty name.
        nickname(main, " ", R.string.nameCannotBeNull);
        nickname(main, "Abcdefghijklmnopq", R.string.nameLengthOver);
        nickname(main, "Annie", 0);
        awaitCloud("Annie", "nickname", "Annie", () -> DataEngine.getInstance(main).getMainRole().getNickname());
        // The new nickname also reaches the drawer header and the current role.
        assertEquals("Annie", Screens.text(main, R.id.menu_head_name));
        assertEquals("Annie", DataEngine.getInstance(main).getCurRole().getNickname());

        View sex = list.getChildAt(2).findViewById(R.id.about_sex_swithch);
        // A tap at three quarters of the switch's width flips it to the value the cloud stores as
        // 女.
        Screens.tap(sex, sex.getWidth() * 0.75f, sex.getHeight() / 2f);
        awaitCloud("Annie", "sex", "女", () -> DataEngine.getInstance(main).getMainRole().getSex());

        assertTrue(Screens.texts(list).contains("5'7\""));
        click(list, 4);
        // One row on the feet wheel adds a foot: 6'7" is 79 inches, or 200.66 cm, stored as 201.
        nextRow(R.id.height_select_wheel_view_feet);
        popup(R.id.height_select_button_ok).performClick();
        awaitCloud("Annie", "height", "201", () -> String.valueOf(DataEngine.getInstance(main).getMainRole().getHeight()));
        Screens.idle();
        assertTrue(Screens.texts(list).contains("6'7\""));
    }

    @Test
    @Config(shadows = AlbumReader.class)
    public void memberProfileTakesAnAlbumPictureAndFollowsTheRename() throws IOException {
        // Kid is made the current role before the grid opens; position 0, the grid's only member
        // cell, opens her profile.
        int kid = cloud.server().addRole(EMAIL, "Kid", "女", 120, "2015-01-01");
        MainActivity main = login();
        DataEngine engine = DataEngine.getInstance(main);
        engine.setRole(engine.findRole(kid));
        click(family(main), 0);
        Activity member = Screens.next();
        assertEquals(FamilyMemberActivity.class, member.getClass());
        TextView title = (TextView) member.findViewById(R.id.common_title);
        assertEquals("Kid", title.getText().toString());
        AdapterView<?> list = (AdapterView<?>) member.findViewById(R.id.about_me_listview);

        click(list, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.head_photo_dialog_album).performClick();
        // The album path goes through AlbumReader, so the picked file's pixels are really read.
        pictureAndCrop(member, false);
        awaitCloud("Kid", "icon_image_path", null, () -> engine.findRole(kid).getIcon_image_path());
        awaitSquareAvatar(list);
        // Every other row of the list has no image in its head view.
        for (int i = 1; i < list.getChildCount(); i++) {
            assertNull(((ImageView) list.getChildAt(i).findViewById(R.id.about_head)).getDrawable());
        }

        click(list, 1);
        nickname(member, "Kiddo", 0);
        // The title follows the rename once the server has answered.
        Screens.await(() -> "Kiddo".contentEquals(title.getText()), 10000);
        assertEquals("Kiddo", engine.findRole(kid).getNickname());
        assertEquals("Kiddo", engine.getCurRole().getNickname());
        // The current role is the kid, and the main member stays Ann.
        assertEquals("Ann", engine.getMainRole().getNickname());
    }

    @Test
    public void weightGoalRulerInPoundsThenStonePicker() {
        // With this weight_unit value the ruler reads pounds, which are converted below with the
        // pound factor.
        cloud.server().account(EMAIL).addProperty("weight_unit", 1401);
        MainActivity main = login();
        click(aboutMe(main), 5);
        Activity goal = Screens.next();
        assertEquals(WeightGoalActivity.class, goal.getClass());
        TextView value = (TextView) goal.findViewById(R.id.goal_weight_ruler_value);
        float start = Float.parseFloat(value.getText().toString());
        View ruler = goal.findViewById(R.id.goal_weight_ruler);
        float x = ruler.getWidth() / 2f;
        // One tenth on the ruler is 8 dp, so dragging 25 tenths to the left should raise the value
        // by 2.5.
        float tenth = 8 * ruler.getResources().getDisplayMetrics().density;
        Screens.drag(ruler, x, 10, x - 25 * tenth, 10);
        float shown = Float.parseFloat(value.getText().toString());
        assertEquals(start + 2.5f, shown, 0.05f);
        goal.findViewById(R.id.goal_sure).performClick();
        Screens.await(goal::isFinishing, 10000);
        // The goal is stored in kilograms; for example, 150 lb is 68.04 kg.
        float kg = shown * 0.45359237f;
        assertEquals(kg, role("Ann").get("weight_goal").getAsFloat(), 0.01f);
        assertEquals(kg, DataEngine.getInstance(main).getMainRole().getWeight_goal(), 0.01f);

        // After the engine's unit changes, the profile shows the goal as KG2ST's text, two parts
        // split by a colon, followed by the stone label.
        DataEngine.getInstance(main).setWeightUnit(1403);
        AdapterView<?> list = aboutMe(main);
        String stone = WeightUnitUtil.KG2ST(DataEngine.getInstance(main).getMainRole().getWeight_goal());
        assertTrue(Screens.texts(list).contains(stone + " " + main.getString(R.string.stUnit)));
        click(list, 5);
        // The picker reuses the height popup's wheels; one row on the first wheel adds one to the
        // first part.
        nextRow(R.id.height_select_wheel_view_feet);
        popup(R.id.height_select_button_ok).performClick();
        String[] parts = stone.split(":");
        // The expected goal keeps the whole number of the second part and is converted back with
        // ST2KG.
        float expected = WeightUnitUtil.ST2KG((Integer.parseInt(parts[0]) + 1) + ":" + (int) Float.parseFloat(parts[1]));
        Screens.await(() -> Math.abs(role("Ann").get("weight_goal").getAsFloat() - expected) < 0.01f, 10000);
    }
}
