/*
 * Opens home as a visitor and reaches settings through rows of the drawer's menu list: row 3 holds
 * the settings list, and row 2 the device page with no scale bound. One test fills the cache
 * directory and checks the size that the cache row shows before and after clearing. The other
 * follows the about link to WebBrowerActivity and drives its WebViewClient by hand to check the
 * loader, error and retry views.
 */
package com.solbevio.btcontrol.activity.setting;

import android.content.res.Configuration;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.solbevio.btcontrol.Fixtures;
import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.Screens;
import com.solbevio.btcontrol.activity.MainActivity;
import com.solbevio.btcontrol.activity.WebBrowerActivity;
import com.solbevio.code.util.LanguageUIUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings parts a visitor reaches from the drawer: clearing the cache and the web page about the
 * scales.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsLocalTest {

    private MainActivity main;

    @Before
    public void setUp() {
        Screens.reset();
        Fixtures.visitor();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idle();
    }

    /**
     * Clicks a drawer row by position and passes the position again as the row id.
     */
    private void menu(int row) {
        ((ListView) main.findViewById(R.id.menu_list)).performItemClick(null, row, row);
        Screens.idle();
    }

    @Test
    public void clearingTheCacheEmptiesItAndTheRowShowsTheNewSize() throws Exception {
        File image = new File(main.getCacheDir(), "images/a.jpg");
        image.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(image);
        // 3 × 1024 = 3072 bytes, which the cache row shows as 3.0KB.
        out.write(new byte[3 * 1024]);
        out.close();
        menu(3);
        ListView settings = (ListView) main.findViewById(R.id.setting_listview);
        assertEquals("3.0KB", cacheRow(settings));

        // Row 7 of the settings list is the cache row, and clicking it clears the cache.
        settings.performItemClick(null, 7, 7);
        Screens.idle();
        assertFalse(image.exists());
        assertEquals("0B", cacheRow(settings));
    }

    private String cacheRow(ListView settings) {
        // Builds row 7 from the adapter with no recycled view, so the text reflects the current
        // cache size.
        View row = settings.getAdapter().getView(7, null, settings);
        return ((TextView) row.findViewById(R.id.item_setting_value)).getText().toString();
    }

    @Test
    public void aboutOnTheUnboundScalePageShowsTheWebPageWithLoaderAndRetry() throws Exception {
        menu(2);
        Screens.withText(main.getWindow().getDecorView(), main.getString(R.string.layout_device_none)).performClick();
        WebBrowerActivity web = (WebBrowerActivity) Screens.next();
        // The URL the page must load, taken from the screen's own language helper.
        String url = LanguageUIUtil.getInstance(web).getWebUrl();
        Locale shown = Locale.getDefault();
        // Switches the default locale to Danish only to check the helper on a Danish
        // configuration, then restores it so the rest of the test runs in the original locale.
        Locale.setDefault(new Locale("da"));
        Configuration danish = new Configuration(web.getResources().getConfiguration());
        danish.setLocale(Locale.getDefault());
        assertTrue(new LanguageUIUtil(web.createConfigurationContext(danish)).isDanish());
        Locale.setDefault(shown);
        WebView page = (WebView) web.findViewById(R.id.webView);
        WebView loader = (WebView) web.findViewById(R.id.web_progressbar);
        View retry = web.findViewById(R.id.web_failed);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertTrue(Screens.texts(web.getWindow().getDecorView()).contains(web.getString(R.string.settingAboutOkok)));

        // Robolectric does not drive the page's client, so its callbacks are called directly to
        // move the views through loading, error and reload.
        WebViewClient client = shadowOf(page).getWebViewClient();
        client.onPageStarted(page, url, null);
        assertEquals(View.VISIBLE, loader.getVisibility());
        // The loader is itself a WebView, loaded with HTML that points at the load.gif asset.
        assertTrue(shadowOf(loader).getLastLoadDataWithBaseURL().data.contains("file:///android_asset/load.gif"));
        // Throws if the asset is missing, which proves the HTML points at a real file.
        web.getAssets().open("load.gif").close();

        // -2 is WebViewClient.ERROR_HOST_LOOKUP; an error hides the page and shows the retry view.
        client.onReceivedError(page, -2, "offline", url);
        assertEquals(View.GONE, page.getVisibility());
        assertEquals(View.VISIBLE, retry.getVisibility());

        retry.performClick();
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        client.onPageStarted(page, url, null);
        // Once the page finishes, it is shown and both retry and loader are hidden.
        client.onPageFinished(page, url);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.GONE, loader.getVisibility());
    }
}
