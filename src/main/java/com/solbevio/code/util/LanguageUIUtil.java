/*
 * Picks locale-dependent content for the UI: the web page address, the bundled agreement page, and
 * drawable resource ids for guide pages, Bluetooth binding screens and empty-state pictures. Every
 * choice reads the current configuration locale's display language at call time through
 * getDisplayLanguage or isChinese, so a changed device language is seen on the next call. Chinese
 * keeps the base resources; other languages are matched by display name against fixed strings,
 * falling back to the English set. A shared instance comes from getInstance, which keeps the
 * context it was first given.
 */
package com.solbevio.code.util;

import android.content.Context;

import com.solbevio.code.R;

import java.util.Locale;

public class LanguageUIUtil {

    private static final String OFFICE_WEB_CHINESE = "http://www.scale-vendor.example/web/index-mobile.html";
    private static final String OFFICE_WEB_ENGLISH = "http://scale-vendor.example/web/app/index-mobile_en.html";
    private static final String AGREEMENT_CHINESE = "file:///android_asset/html/agreement.html";
    private static final String AGREEMENT_ENGLISH = "file:///android_asset/html/agreement_en.html";

    /**
     * Created lazily by the first getInstance call and reused afterwards.
     */
    private static LanguageUIUtil instance;
    private Context context;
    /**
     * Fixed three-letter English month abbreviations, indexed from 0 and independent of the
     * locale.
     */
    private static String[] months = new String[]{"Jan", "Feb", "Mar", "Apr", "May",
            "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    public LanguageUIUtil(Context context) {
        this.context = context;
    }

    /**
     * The context argument is used only on the first call; later calls return the cached instance
     * and ignore their context, so the first context is held for as long as the instance lives.
     */
    public static LanguageUIUtil getInstance(Context context) {
        if (instance == null) {
            instance = new LanguageUIUtil(context);
        }
        return instance;
    }

    /**
     * Expects a zero-based index from 0 to 11, e.g. getMonths(0) gives "Jan" and getMonths(11)
     * gives "Dec"; any other index throws ArrayIndexOutOfBoundsException.
     */
    public String getMonths(int index) {
        return months[index];
    }

    public String getWebUrl() {
        return isChinese() ? OFFICE_WEB_CHINESE : OFFICE_WEB_ENGLISH;
    }

    public String getHtml() {
        return isChinese() ? AGREEMENT_CHINESE : AGREEMENT_ENGLISH;
    }

    /**
     * Returns four ids in guide-page order. Polish, French, Spanish and Turkish have their own
     * sets; any other non-Chinese language, Korean included, gets the English set.
     */
    public int[] getGuideDrawbleResId() {
        int[] imageId = new int[]{R.mipmap.guide_page1, R.mipmap.guide_page2, R.mipmap.guide_page3, R.mipmap.guide_page4};
        if (!isChinese()) {
            if (getDisplayLanguage().equalsIgnoreCase("polski")) {
                imageId = new int[]{R.mipmap.guide_page1_polski, R.mipmap.guide_page2_polski, R.mipmap.guide_page3_polski, R.mipmap.guide_page4_polski};
            } else if (getDisplayLanguage().equalsIgnoreCase("français")) {
                imageId = new int[]{R.mipmap.guide_page1_fr, R.mipmap.guide_page2_fr, R.mipmap.guide_page3_fr, R.mipmap.guide_page4_fr};
            } else if (getDisplayLanguage().equalsIgnoreCase("español")) {
                imageId = new int[]{R.mipmap.guide_page1_es, R.mipmap.guide_page2_es, R.mipmap.guide_page3_es, R.mipmap.guide_page4_es};
            } else if (getDisplayLanguage().equalsIgnoreCase("Türkçe")) {
                imageId = new int[]{R.mipmap.guide_page1_tr, R.mipmap.guide_page2_tr, R.mipmap.guide_page3_tr, R.mipmap.guide_page4_tr};
            } else {
                imageId = new int[]{R.mipmap.guide_page1_en, R.mipmap.guide_page2_en, R.mipmap.guide_page3_en, R.mipmap.guide_page4_en};
            }
        }
        return imageId;
    }

    /**
     * Returns two ids, the Bluetooth prompt picture then the device-search picture, matched like
     * the guide pages but with a Korean set as well.
     */
    public int[] getDoundBluetoothDrawbleResId() {
        int[] imageId = new int[]{R.mipmap.open_ble_image, R.mipmap.bound_device_search};
        if (!isChinese()) {
            if (getDisplayLanguage().equalsIgnoreCase("polski")) {
                imageId = new int[]{R.mipmap.open_ble_image_polski, R.mipmap.bound_device_search_polski};
            } else if (getDisplayLanguage().equalsIgnoreCase("français")) {
                imageId = new int[]{R.mipmap.open_ble_image_fr, R.mipmap.bound_device_search_fr};
            } else if (getDisplayLanguage().equalsIgnoreCase("español")) {
                imageId = new int[]{R.mipmap.open_ble_image_es, R.mipmap.bound_device_search_es};
            } else if (getDisplayLanguage().equalsIgnoreCase("Türkçe")) {
                imageId = new int[]{R.mipmap.open_ble_image_tr, R.mipmap.bound_device_search_tr};
            } else if (getDisplayLanguage().equalsIgnoreCase("한국어")) {
                imageId = new int[]{R.mipmap.open_ble_image_ko, R.mipmap.bound_device_search_ko};
            } else {
                imageId = new int[]{R.mipmap.open_ble_image_en, R.mipmap.bound_device_search_en};
            }
        }
        return imageId;
    }

    /**
     * Single id for the empty-data background, using the same six-way language matching as the
     * Bluetooth pictures.
     */
    public int getRoleDataEmptyDrawbleResId() {
        int imageId = R.mipmap.dynamic_empty_data_bg;
        if (!isChinese()) {
            if (getDisplayLanguage().equalsIgnoreCase("polski")) {
                imageId = R.mipmap.dynamic_empty_data_bg_polski;
            } else if (getDisplayLanguage().equalsIgnoreCase("français")) {
                imageId = R.mipmap.dynamic_empty_data_bg_fr;
            } else if (getDisplayLanguage().equalsIgnoreCase("español")) {
                imageId = R.mipmap.dynamic_empty_data_bg_es;
            } else if (getDisplayLanguage().equalsIgnoreCase("Türkçe")) {
                imageId = R.mipmap.dynamic_empty_data_bg_tr;
            } else if (getDisplayLanguage().equalsIgnoreCase("한국어")) {
                imageId = R.mipmap.dynamic_empty_data_bg_ko;
            } else {
                imageId = R.mipmap.dynamic_empty_data_bg_en;
            }
        }
        return imageId;
    }

    /**
     * Same language matching as getRoleDataEmptyDrawbleResId, for the empty family-member picture.
     */
    public int getRoleEmptyDrawbleResId() {
        int imageId = R.mipmap.family_member_empty;
        if (!isChinese()) {
            if (getDisplayLanguage().equalsIgnoreCase("polski")) {
                imageId = R.mipmap.family_member_empty_polski;
            } else if (getDisplayLanguage().equalsIgnoreCase("français")) {
                imageId = R.mipmap.family_member_empty_fr;
            } else if (getDisplayLanguage().equalsIgnoreCase("español")) {
                imageId = R.mipmap.family_member_empty_es;
            } else if (getDisplayLanguage().equalsIgnoreCase("Türkçe")) {
                imageId = R.mipmap.family_member_empty_tr;
            } else if (getDisplayLanguage().equalsIgnoreCase("한국어")) {
                imageId = R.mipmap.family_member_empty_ko;
            } else {
                imageId = R.mipmap.family_member_empty_en;
            }
        }
        return imageId;
    }

    public boolean isTurkey() {
        // Case-insensitive match on the Turkish display name, the same test that selects the
        // Turkish resource sets.
        return getDisplayLanguage().equalsIgnoreCase("Türkçe");
    }

    public boolean isChinese() {
        // Display language ignores country, so zh_CN and zh_TW both count as Chinese; both names
        // are rendered in the same default display locale, so like strings are compared.
        String localLan = context.getResources().getConfiguration().locale.getDisplayLanguage();
        return localLan.equals(Locale.CHINESE.getDisplayLanguage());
    }

    public String getDisplayLanguage() {
        // The name is rendered in the default display locale; with the device set to Polish it
        // reads "polski", the form the comparisons above expect.
        return context.getResources().getConfiguration().locale.getDisplayLanguage();
    }

    public boolean isDanish(){
        // Only reports a display-name match; no Danish resource sets are chosen in this class.
        return getDisplayLanguage().equalsIgnoreCase("Dansk");
    }

}
