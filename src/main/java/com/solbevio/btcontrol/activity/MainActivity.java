/*
 * Hosts the app's main screen: a left navigation drawer whose header shows the main role's name,
 * sex icon and avatar, and a content frame that switchContent fills with one fragment per menu
 * index. On creation it sets up the views, checks the saved login token, refreshes it by logging
 * in again when it expires within a week, asks the server for an app update, and syncs role data
 * for a logged-in account. The drawer list, the about-me header and the back key share the index
 * field. That field records the shown page and decides which one-time guide overlay appears when
 * the drawer closes. Menu positions other than 0, 2 and 3, and the about-me header, need a
 * logged-in account; visitors get a register-and-login dialog instead.
 */
package com.solbevio.btcontrol.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.RegisterAndLoginTipDialog;
import com.solbevio.btcontrol.adapter.MenuAdapter;
import com.solbevio.btcontrol.fragment.AboutMeFragment;
import com.solbevio.btcontrol.fragment.DeviceFragment;
import com.solbevio.btcontrol.fragment.DynamicFragment1;
import com.solbevio.btcontrol.fragment.FamilyMemberFragment;
import com.solbevio.btcontrol.fragment.SettingFragment;
import com.solbevio.btcontrol.fragment.TrendFragment;
import com.solbevio.btcontrol.fragment.UnboundDeviceFragment;
import com.solbevio.btcontrol.helper.HttpsBusiness;
import com.solbevio.code.business.ActivityBusiness;
import com.solbevio.code.business.ImageBusiness;
import com.solbevio.code.business.JsonBusiness;
import com.solbevio.code.business.SyncBusiness;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.engine.HttpsEngine;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.util.ActivityUtil;
import com.solbevio.code.util.LanguageUIUtil;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.AccountInfo;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.json.JsonAppUpdateInfo;
import com.solbevio.mode.json.JsonLoginInfo;
import com.solbevio.view.CircleImageView;
import com.solbevio.view.text.CustomTextView;

import java.lang.reflect.Type;

/**
 * 主页面
 */
public class MainActivity extends FragmentActivity implements AdapterView.OnItemClickListener, View.OnClickListener, DrawerLayout.DrawerListener
{

    private DrawerLayout mDrawerLayout;
    private ViewHolder mViewHolder;
    /**
     * Assigned in initView and read by onCreate, switchContent and the click handlers, so initView
     * must run before any of them.
     */
    private DataEngine mDataEngine;
    /**
     * 注册登录提示框
     */
    private RegisterAndLoginTipDialog mRegisterAndLoginTipDialog;

    /**
     * Replaced with a new adapter on every resume by initValue.
     */
    private MenuAdapter menuAdapter;

    /**
     * The FrameLayout that directly holds the drawer layout; guide overlays are added here so they
     * cover the drawer as well as the content.
     */
    private FrameLayout guidLayout;

    /**
     * token过期天数一周做刷新处理
     */
    private static final long TOKEN_OVER_MIN_TIME = 7 * 24 * 60 * 60 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registers the activity with ActivityBusiness before any view work.
        ActivityBusiness.getInstance().addActivity(this);
        TextView serverText = (TextView) findViewById(R.id.serverIP);
        serverText.setText(HttpsEngine.getServiceEnveriment());
        // Must come before the isAccountLogined check below, because initView is what assigns
        // mDataEngine.
        initView();
        initGuideView();
        tokenCheck();
        updateCheck();
        // Role data is synced only for a logged-in account; visitors skip it.
        if (mDataEngine.isAccountLogined())
        {
            SyncBusiness.getInstance(this).syncRoleData();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The adapter and header are rebuilt on every resume, so the login state and main role are
        // read again each time the screen returns.
        initValue();
        initMenu();
    }

    private void initGuideView()
    {
        // Finds the drawer through the window's decor view; if its parent is not a FrameLayout,
        // guidLayout stays null.
        View view = getWindow().getDecorView().findViewById(R.id.drawerlayout);
        if (view != null)
        {
            ViewParent parent = view.getParent();
            if (parent instanceof FrameLayout)
            {
                guidLayout = (FrameLayout) parent;
            }
        }
    }

    /**
     * Shows a full-screen guide image only when an account is logged in and the guide stored under
     * name has not been seen yet; guidLayout must already be set by initGuideView.
     */
    public void addGuideImage(final String name, int resId)
    {
        System.gc();
        if (DataEngine.getInstance(this).isAccountLogined() && !PrefsUtil.getInstance(this).isGuided(name))
        {
            final ImageView guidView = new ImageView(this);
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            guidView.setLayoutParams(param);
            guidView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The overlay is added as the newest child of the frame, so it draws above the drawer
            // layout.
            guidLayout.addView(guidView);
            guidView.setImageResource(resId);
            guidView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // One tap removes the overlay, and marking the name as guided afterwards stops
                    // it from ever being added again.
                    guidLayout.removeView(guidView);
                    Bitmap bitmap = guidView.getDrawingCache();
                    if (bitmap != null)
                    {
                        bitmap.recycle();
                    }
                    PrefsUtil.getInstance(MainActivity.this).setIsGuided(name);
                }
            });
        }
    }

    /**
     * Caches the drawer and header views, wires the list, about-me and drawer listeners to this
     * activity, then shows page 0.
     */
    private void initView()
    {
        mDataEngine = DataEngine.getInstance(this);
        mViewHolder = new ViewHolder();
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        mViewHolder.headImage = (CircleImageView) findViewById(R.id.menu_head_image);
        mViewHolder.mainName = (CustomTextView) findViewById(R.id.menu_head_name);
        mViewHolder.sexImage = (ImageView) findViewById(R.id.menu_head_sex_image);
        mViewHolder.aboutMe = (LinearLayout) findViewById(R.id.menu_about_me);
        mViewHolder.menuList = ((ListView) findViewById(R.id.menu_list));
        mViewHolder.menuList.setOnItemClickListener(this);
        mViewHolder.aboutMe.setOnClickListener(this);
        mDrawerLayout.setDrawerListener(this);
        switchContent(0);
    }

    /**
     * @Description: 设置值
     */
    private void initValue()
    {
        menuAdapter = new MenuAdapter(this);
        mViewHolder.menuList.setAdapter(menuAdapter);
    }

    /**
     * 初始化相关
     */
    public void initMenu()
    {
        // The main role is fetched up front but only read when an account is logged in; visitors
        // see just the visitor label.
        RoleInfo roleInfo = mDataEngine.getMainRole();
        if (mDataEngine.isAccountLogined())
        {
            mViewHolder.mainName.setText(roleInfo.getNickname());
            // A sex value equal to this literal shows the menu_head_sex_m icon; every other value
            // shows menu_head_sex_f.
            if (roleInfo.getSex().equals("男"))
            {
                mViewHolder.sexImage.setImageResource(R.mipmap.menu_head_sex_m);
            }
            else
            {
                mViewHolder.sexImage.setImageResource(R.mipmap.menu_head_sex_f);
            }
            new ImageBusiness(this);
            // Loads the role's icon path into the round avatar and passes default_head_image as
            // its fallback resource.
            ImageBusiness.setIcon(mViewHolder.headImage, roleInfo.getIcon_image_path(), R.mipmap.default_head_image);
        }
        else
        {
            mViewHolder.mainName.setText(getText(R.string.visitor));
        }
        // A new tip dialog is built on each call, which happens on every resume; onPause dismisses
        // the current one.
        mRegisterAndLoginTipDialog = new RegisterAndLoginTipDialog(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 中间部分显示内容
     * 
     * @param index
     */
    public void switchContent(int index)
    {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        // Index 0 is DynamicFragment1, 1 family members, 2 a device page, 3 settings and 4
        // about-me; each choice replaces whatever fragment_layout holds.
        switch (index)
        {
            case 0:
                mFragmentTransaction.replace(R.id.fragment_layout, new DynamicFragment1());
                break;
            case 1:
                // 家庭成员
                mFragmentTransaction.replace(R.id.fragment_layout, new FamilyMemberFragment());
                break;
            case 2:
                // Index 2 depends on the Bluetooth binding state at the moment of the switch: a
                // bound device gets DeviceFragment, otherwise UnboundDeviceFragment.
                if (mDataEngine.isBluetoothBounded())
                {
                    mFragmentTransaction.replace(R.id.fragment_layout, new DeviceFragment());
                }
                else
                {
                    mFragmentTransaction.replace(R.id.fragment_layout, new UnboundDeviceFragment());
                }
                break;
            case 3:
                mFragmentTransaction.replace(R.id.fragment_layout, new SettingFragment());
                break;
            case 4:
                mFragmentTransaction.replace(R.id.fragment_layout, new AboutMeFragment());
                break;
            // Any other index leaves the transaction empty, so the commit changes nothing.
            default:
                break;
        }
        mFragmentTransaction.commit();
    }

    public void show(Object msg)
    {
        Toast.makeText(this, msg.toString(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Acts only when the left drawer is open; the close is posted to the main looper, so it runs
     * after the current call returns rather than inside it.
     */
    public void closeMenu()
    {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(Gravity.LEFT))
        {
            new Handler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
            });
        }
    }

    public void openMenu()
    {
        if (mDrawerLayout != null)
        {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    /**
     * Last page chosen from the menu (0 to 3) or the header (4); onBackPressed and onDrawerClosed
     * read it.
     */
    private int index;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Positions 0, 2 and 3 open for everyone; any other position needs login, and a visitor's
        // tap leaves both the page and index unchanged.
        if (position == 0 || position == 2 || position == 3 || mDataEngine.isAccountLogined())
        {
            index = position;
            switchContent(position);
        }
        else
        {
            showUnLogin();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (mRegisterAndLoginTipDialog != null)
        {
            mRegisterAndLoginTipDialog.dismiss();
        }
    }

    /**
     * 显示非登录框
     */
    private void showUnLogin()
    {
        // The dialog is null until the first onResume has run initMenu, so a tap before then does
        // nothing.
        if (mRegisterAndLoginTipDialog != null)
        {
            mRegisterAndLoginTipDialog.showDialog();
        }
    }

    @Override
    public void onClick(View v)
    {
        // The about-me header is the only click source routed here; it opens page 4 for logged-in
        // accounts.
        if (mDataEngine.isAccountLogined())
        {
            index = 4;
            switchContent(4);
        }
        else
        {
            showUnLogin();
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset)
    {

    }

    @Override
    public void onDrawerOpened(View drawerView)
    {
        // Opening the drawer offers the third guide image, keyed by this activity's simple name so
        // it is shown once.
        addGuideImage(MainActivity.class.getSimpleName(), getOperaDrawbleResId()[2]);
    }

    /**
     * Returns four guide image ids, ordered page1 to page4. Chinese UI gets the base set;
     * otherwise the display language is matched case-insensitively against polski, français,
     * español and Türkçe, and any other language falls back to the _en set.
     */
    public int[] getOperaDrawbleResId()
    {
        int imageId[] = { R.mipmap.operate_page1, R.mipmap.operate_page2, R.mipmap.operate_page3, R.mipmap.operate_page4, };
        if (!LanguageUIUtil.getInstance(this).isChinese())
        {
            if (LanguageUIUtil.getInstance(this).getDisplayLanguage().equalsIgnoreCase("polski"))
            {
                imageId = new int[] { R.mipmap.operate_page1_polski, R.mipmap.operate_page2_polski, R.mipmap.operate_page3_polski, R.mipmap.operate_page4_polski, };
            }
            else if (LanguageUIUtil.getInstance(this).getDisplayLanguage().equalsIgnoreCase("français"))
            {
                imageId = new int[] { R.mipmap.operate_page1_fr, R.mipmap.operate_page2_fr, R.mipmap.operate_page3_fr, R.mipmap.operate_page4_fr, };
            }
            else if (LanguageUIUtil.getInstance(this).getDisplayLanguage().equalsIgnoreCase("español"))
            {
                imageId = new int[] { R.mipmap.operate_page1_es, R.mipmap.operate_page2_es, R.mipmap.operate_page3_es, R.mipmap.operate_page4_es, };
            }
            else if (LanguageUIUtil.getInstance(this).getDisplayLanguage().equalsIgnoreCase("Türkçe"))
            {
                imageId = new int[] { R.mipmap.operate_page1_tr, R.mipmap.operate_page2_tr, R.mipmap.operate_page3_tr, R.mipmap.operate_page4_tr, };
            }
            else
            {
                imageId = new int[] { R.mipmap.operate_page1_en, R.mipmap.operate_page2_en, R.mipmap.operate_page3_en, R.mipmap.operate_page4_en, };
            }
        }

        return imageId;
    }

    /**
     * After the drawer closes, page 1 offers guide image [1] under TrendFragment's name and page 3
     * offers [3] under SettingFragment's name; other pages show no guide.
     */
    @Override
    public void onDrawerClosed(View drawerView)
    {
        if (index == 1)
        {
            addGuideImage(TrendFragment.class.getSimpleName(), getOperaDrawbleResId()[1]);
        }
        else if (index == 3)
        {
            addGuideImage(SettingFragment.class.getSimpleName(), getOperaDrawbleResId()[3]);
        }
    }

    @Override
    public void onDrawerStateChanged(int newState)
    {

    }

    /**
     * True for 2000 ms after a first back press, during which a second press exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed()
    {
        // An open drawer takes priority, and the press only closes it. Example on page 0: a press
        // at 0 s shows the keyback toast, a press at 1.5 s exits, but a press at 2.5 s finds the
        // flag reset and counts as a first press again.
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT))
        {
            closeMenu();
        }
        else if (doubleBackToExitPressedOnce)
        {
            // AppExit runs before the default back handling finishes this activity.
            ActivityUtil.getInstance().AppExit(this);
            super.onBackPressed();
        }
        else
        {
            this.doubleBackToExitPressedOnce = true;
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
            // Only page 0 shows the exit hint; on other pages the first press opens the drawer
            // instead.
            if (index == 0)
            {
                show(getString(R.string.keyback));
            }
            else
            {
                if (!mDrawerLayout.isDrawerOpen(Gravity.LEFT))
                {
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        }
    }

    /**
     * Holds the drawer header and menu views looked up once in initView.
     */
    private class ViewHolder
    {
        CircleImageView headImage;
        CustomTextView mainName;
        ImageView sexImage;
        LinearLayout aboutMe;
        ListView menuList;
    }

    /**
     * 本地token检查
     */
    private void tokenCheck()
    {
        PrefsUtil prefsUtil = PrefsUtil.getInstance(this);
        // Runs only when a saved account exists (id not 0); a missing or blank expiry time skips
        // the refresh.
        if (prefsUtil.getAccountInfo().getId() != 0)
        {
            long curtime = System.currentTimeMillis();
            String time = prefsUtil.getHeadInfo().getToken_expirytime();
            if (time == null || time.trim().equals(""))
            {
                return;
            }
            // The stored expiry must be a decimal millisecond timestamp for parseLong to read it.
            long tokentime = Long.parseLong(time);
            // Refreshes when the token expires within TOKEN_OVER_MIN_TIME (604,800,000 ms) or
            // already has. Example: expiry at now plus 3 days gives 259,200,000 ms, which is under
            // a week, so the login runs.
            if (tokentime - curtime <= TOKEN_OVER_MIN_TIME || curtime >= tokentime)
            {
                // 小于过期时间时做刷新处理
                // 登陆刷新token
                final AccountInfo info = prefsUtil.getAccountInfo();

                final HttpsBusiness business = new HttpsBusiness(this);
                // Logs in again with the stored email and the MD5 of the stored password; the
                // other credential fields are passed as null or empty.
                business.login(info.getEmail(), null, null, null, StandardUtil.md5(info.getPassword()), "");
                business.setApiImplListener(new ApiImplListener()
                {

                    @Override
                    public void onSuccess(Object object, Type type)
                    {
                        // A successful login response is parsed into JsonLoginInfo and handed to
                        // JsonBusiness.onToken.
                        new JsonBusiness(MainActivity.this).onToken(JsonLoginInfo.gson(object));
                    }

                    @Override
                    public void onFailure(String errorString, int errorCode)
                    {
                        // Only error code 105 shows the token dialog; every other failure is
                        // ignored and the app keeps its current token.
                        if (errorCode == 105)
                        {
                            business.showTokenDialog();
                        }
                    }

                });
            }
        }
    }

    private void updateCheck()
    {
        HttpsBusiness api = new HttpsBusiness(this);
        // Sends the platform "android", the installed version name, an empty string and the SDK
        // level.
        api.softUpdateCheck("android", DataEngine.getInstance(this).getVersionName(), "", Build.VERSION.SDK);
        api.setApiImplListener(new ApiImplListener()
        {
            @Override
            public void onSuccess(Object object, Type type)
            {
                // Any success response opens MandatoryUpgradeActivity with the parsed update info
                // under the "JsonAppUpdateInfo" extra, with no transition animation; failures are
                // ignored.
                JsonAppUpdateInfo appInfo = JsonAppUpdateInfo.gson(object);
                Intent intent = new Intent(MainActivity.this, MandatoryUpgradeActivity.class);
                intent.putExtra("JsonAppUpdateInfo", appInfo);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }

            @Override
            public void onFailure(String errorString, int errorCode)
            {

            }
        });

    }
}
