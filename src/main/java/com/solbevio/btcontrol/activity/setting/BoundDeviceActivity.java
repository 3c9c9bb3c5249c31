/*
 * Binds a Bluetooth scale: a two-page pager shows a tip page and a binding page while CsBtEngine
 * searches and reports each broadcast frame here. The first frame after a reset picks its scale's
 * MAC and opens a BoundDeivceDialog with the live weight, whose cancel and confirm buttons return
 * through OnChanged. Confirming builds a ScaleInfo from fields copied out of that scale's last
 * frame, optionally checks it with the server, stores it in DataEngine and leaves for the logon or
 * main screen. The lifecycle, page, Bluetooth and frame callbacks share mac, isStartSearch and
 * mDeivceDialog, which together decide when a new scale may be picked.
 */
package com.solbevio.btcontrol.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.MainActivity;
import com.solbevio.btcontrol.activity.account.LogonActivity;
import com.solbevio.btcontrol.adapter.ViewPagerAdapter;
import com.solbevio.btcontrol.helper.HttpsBusiness;
import com.solbevio.btlib.model.device.CsFatConfirm;
import com.solbevio.btlib.model.device.CsFatScale;
import com.solbevio.btlib.protocal.solbevioBroadcastFrame;
import com.solbevio.code.business.ActivityBusiness;
import com.solbevio.code.engine.CsBtEngine;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.listener.OnChangedListener;
import com.solbevio.code.util.LanguageUIUtil;
import com.solbevio.code.util.LogUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.ScaleInfo;
import com.solbevio.mode.json.JsonProductInfo;
import com.solbevio.view.dialog.BoundDeivceDialog;
import com.solbevio.view.dialog.LoadDialog;
import com.solbevio.view.text.CustomTextView;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BoundDeviceActivity extends Activity implements View.OnClickListener,ViewPager.OnPageChangeListener,CsBtEngine.OnCsBtBusinessListerner,OnChangedListener{

    private static final String TAG = BoundDeviceActivity.class.getSimpleName();
    private int [] imageID ;
    private ViewHolder mViewHolder;
    private List<View> mPagerList = null;

    private CsBtEngine mCsBtEngine;
    private LoadDialog mLoadDialog;
    private DataEngine mDataEngine;
    private BoundDeivceDialog mDeivceDialog;
    private HttpsBusiness api;

    /**
     * Copied from each broadcast frame whose MAC matches mac and read by toCreatScaleInfo on
     * confirm, so they describe the latest frame of the chosen scale.
     */
    private int version;
    private int typeId;
    private String procotalType;
    private int product_id;

    /**
     * MAC of the scale picked during the current search; an empty string means none is picked yet,
     * and the next frame's MAC is taken.
     */
    private String mac;
    /**
     * When true, a frame arriving with no dialog creates one; set false by the first handled frame
     * and by Bluetooth turning off, and back to true on pause, cancel, reaching the last page and
     * Bluetooth turning on.
     */
    private boolean isStartSearch = true;//默认开启搜索
    /**
     * Bluetooth enabled state sampled in addView1, used by addViews to skip the tip page.
     */
    private boolean bleOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        imageID = LanguageUIUtil.getInstance(this).getDoundBluetoothDrawbleResId();
        mDataEngine = DataEngine.getInstance(this);
        api = new HttpsBusiness(this);
        initView();
    }

    /**
     * The four guide views from the layout stay hidden, leaving the pager as the visible content;
     * the engine listener is set before the pages are built.
     */
    private void initView() {
        mViewHolder = new ViewHolder();
        mViewHolder.viewpager = (ViewPager) findViewById(R.id.guide_viewpager);
        mViewHolder.view1 = this.findViewById(R.id.guide_viewpager1);
        mViewHolder.view2 = this.findViewById(R.id.guide_viewpager2);
        mViewHolder.view3 = this.findViewById(R.id.guide_viewpager3);
        mViewHolder.view4 = this.findViewById(R.id.guide_viewpager4);
        mViewHolder.view1.setVisibility(View.GONE);
        mViewHolder.view2.setVisibility(View.GONE);
        mViewHolder.view3.setVisibility(View.GONE);
        mViewHolder.view4.setVisibility(View.GONE);

        mPagerList = new ArrayList<View>();
        mCsBtEngine = CsBtEngine.getInstance(this);
        mCsBtEngine.setOnCsBtBusinessListerner(this);
        addViews();
    }


    private void addViews() {
        mPagerList.clear(); // 清空mPagerList，防止重复添加

        addView1();
        addView2();

        mViewHolder.viewpager.setAdapter(new ViewPagerAdapter(mPagerList));
        mViewHolder.viewpager.setOnPageChangeListener(this);
        // bleOpen was just set by addView1, so this check relies on addView1 running first; with
        // two pages, size()-1 is 1, the binding page.
        if(bleOpen)
        {
            mViewHolder.viewpager.setCurrentItem(mPagerList.size()-1);
        }


    }

    private void addView1() {

        View view1 = LayoutInflater.from(this).inflate(R.layout.item_open_device_tip, null);
        LinearLayout devce_tips_ll = (LinearLayout) view1.findViewById(R.id.devce_tips_ll);
        CustomTextView tips_one_ctv = (CustomTextView) view1.findViewById(R.id.tips_one_ctv);
        CustomTextView tips_two_ctv = (CustomTextView) view1.findViewById(R.id.tips_two_ctv);
        bleOpen = mCsBtEngine.isBluetoothEnable();
        mPagerList.add(view1);
    }

    private void addView2() {

        View view2 = LayoutInflater.from(this).inflate(R.layout.item_bound_device, null);
        CustomTextView search_unbound = (CustomTextView) view2.findViewById(R.id.search_unbound);
        search_unbound.setOnClickListener(this);
        mPagerList.add(view2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /** 释放页面缓存的图片 */
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mPagerList.size(); i++) {
                    mPagerList.get(i).setDrawingCacheEnabled(true);
                    Bitmap bitmap = mPagerList.get(i).getDrawingCache();
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
            }
        });
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.e(TAG,"onResume");
        if (mCsBtEngine != null) {
            mCsBtEngine.registerReceiver(this);
            mCsBtEngine.stopSearch();
            mCsBtEngine.startSearch();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.e(TAG,"onPause");
        // Dismissing and dropping the dialog and resetting isStartSearch means that after
        // resuming, the first frame builds a fresh dialog.
        if(mDeivceDialog!=null&&mDeivceDialog.isShowing())
        {
            mDeivceDialog.dismiss();
        }
        mDeivceDialog = null;
        isStartSearch = true;
        if (mCsBtEngine != null) {
            mCsBtEngine.unregisterReceiver(this);
            mCsBtEngine.stopSearch();
        }
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent();
        // Leaving without binding: a user who is not logged in, has no main role and is not a
        // visitor goes to the logon screen, anyone else to the main screen; all other activities
        // are finished too.
        if (!mDataEngine.isAccountLogined()
                && !mDataEngine.hasMainRole() && !mDataEngine.isVisitor()) {
            intent.setClass(this, LogonActivity.class);
        }else {
            intent.setClass(BoundDeviceActivity.this, MainActivity.class);
        }
        startActivity(intent);
        ActivityBusiness.getInstance().finishAllActivity();
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Reaching the last (binding) page clears the picked scale so a new one can be chosen; any
        // other page dismisses the dialog but keeps the reference, so a later frame shows it
        // again.
        if(position==mPagerList.size()-1)
        {
            mac="";
            isStartSearch = true;
        }else {
            if(mDeivceDialog!=null)
            {
                mDeivceDialog.dismiss();
            }
        }
    }


    @Override
    public void bluetoothStateChange(final int state) {

    }

    @Override
    public void matchUserMsg(CsFatConfirm fatConfirm) {

    }

    @Override
    public void specialFatScaleInfo(CsFatScale fatScale) {

    }

    @Override
    public void syncHistoryEnd() {

    }
    /**
     * Bluetooth off: search and auto connect stop, and with isStartSearch false no new dialog is
     * created until Bluetooth comes back.
     */
    @Override
    public void BluetoothTurnOff() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCsBtEngine != null) {
                    mCsBtEngine.stopSearch();
                    mCsBtEngine.stopAutoConnect();
                    isStartSearch = false;
                }
            }
        });
    }

    /**
     * Bluetooth on: the search is restarted and the picked MAC cleared, so the next frame may pick
     * any scale.
     */
    @Override
    public void BluetoothTurnOn() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCsBtEngine != null) {
                    mCsBtEngine.stopSearch();
                    mCsBtEngine.stopAutoConnect();
                    mCsBtEngine.startSearch();
                    mac = "";
                    isStartSearch = true;
                }
            }
        });
    }

    @Override
    public void broadcastSolbevioData(final solbevioBroadcastFrame data) {
        if (data == null) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(BoundDeviceActivity.this != null && !BoundDeviceActivity.this.isFinishing()) {
                    // Only the first frame after a reset creates the dialog and picks the scale.
                    // Later frames of that scale update the device fields and shown weight.
                    if(isStartSearch && mDeivceDialog == null){
                        mDeivceDialog = new BoundDeivceDialog(BoundDeviceActivity.this);
                        mDeivceDialog.setOnBoundDeviceOnclickListener(BoundDeviceActivity.this);
                    }
                    // The dialog is anchored at page 1, the binding page, and shown again for
                    // every handled frame, whichever scale sent it.
                    mDeivceDialog.showAtLocation(mPagerList.get(1), Gravity.BOTTOM, 0, 0);
                    isStartSearch = false;
                    // Example: after a reset mac is "", so a frame from scale A sets mac to A;
                    // later frames from scale B still show the dialog but fail the equals check
                    // and change nothing.
                    if (TextUtils.isEmpty(mac)) {
                        mac = data.mac;
                    }
                    if (mac.equals(data.mac)) {
                        version = data.version;
                        typeId = data.deviceType;
                        product_id = data.productId;
                        procotalType = data.procotalType;

                        if(mDeivceDialog!=null&&mDeivceDialog.isShowing())
                        {
                            // A zero weight blanks the value and shows the first tip; any other
                            // weight is converted by StandardUtil using the frame's scaleWeight
                            // and scaleProperty and shown with that unit's label.
                            if(data.weight==0) {
                                mDeivceDialog.setValue("");
                                mDeivceDialog.setTip(R.string.tutorialBoundTip1);
                            }else {
                                mDeivceDialog.setValue(StandardUtil.getInstance(BoundDeviceActivity.this).getWeightExchangeValue((float) data.weight, data.scaleWeight, data.scaleProperty) + " " + getString(StandardUtil.getInstance(BoundDeviceActivity.this).getWeightExchangeUnit()));
                                mDeivceDialog.setTip(R.string.tutorialBoundTip);
                            }
                        }

                    }
                }
            }
        });

    }

    @Override
    public void OnChanged(View view, int position) {

        // Cancel dismisses the dialog but keeps the object and clears the picked MAC, so the next
        // frame reuses the same dialog for whichever scale sends it.
        if(position == 0)//cancle
        {
            mDeivceDialog.dismiss();
            mac = "";
            isStartSearch = true;
        }else if(position == 1) {//conform
            // toCreatScaleInfo always returns a new object, so the choice rests on judgePass: a
            // passing scale is stored directly, otherwise the server is asked first.
            final ScaleInfo scaleInfo = toCreatScaleInfo();

            if(scaleInfo != null)
            {
                if(scaleInfo.judgePass())
                {
                    toSetScaleInfo(scaleInfo);
                }else {

                    toCheckIsP21(scaleInfo);
                }
            }

        }
    }



    /**
     * Shows a loading dialog while the server checks the scale's MAC and product id; success
     * stores the scale as if it had passed, failure shows the is_p21 message and leaves the bind
     * dialog open.
     */
    private void toCheckIsP21(final ScaleInfo scaleInfo) {
        mLoadDialog = LoadDialog.getShowDialog(this);
        api.checkIsP21(scaleInfo.getMac(),scaleInfo.getProduct_id());
        api.setApiImplListener(new ApiImplListener() {
            @Override
            public void onSuccess(Object datas, Type dataType) {
                closeDilog();
                LogUtil.i(TAG, "onSuccess:"+datas.toString());
                toSetScaleInfo(scaleInfo);
            }

            @Override
            public void onFailure(String msg, int code) {
                closeDilog();
                Toast.makeText(BoundDeviceActivity.this,getString(R.string.is_p21),Toast.LENGTH_SHORT).show();
                LogUtil.i(TAG, "onFailure:+msg+" + msg +"++code+"+code);
            }

        });
    }

    /**
     * Dismisses the dialog, stores the scale in DataEngine, starts the product info request, sets
     * the Bluetooth state to 1 and then leaves; the request's reply is handled by a listener that
     * only writes the product map.
     */
    private void toSetScaleInfo(ScaleInfo scaleInfo) {
        mDeivceDialog.dismiss();

        mDataEngine.setScale(scaleInfo);
        LogUtil.e(TAG,mDataEngine.getScale().toString());
        getProduct();
        mDataEngine.setBluetoothState(1);
        toActivity();
    }

    /**
     * Uses the logged-in account's id plus the fields copied from the chosen scale's last frame;
     * if formatting the timestamp throws, last_time stays unset and the scale is still returned.
     */
    private ScaleInfo toCreatScaleInfo() {
        ScaleInfo scaleInfo = new ScaleInfo();
        scaleInfo.setAccount_id(mDataEngine.getAccount().getId());
        scaleInfo.setMac(mac);
        scaleInfo.setVersion(version);
        scaleInfo.setType_id(typeId);
        scaleInfo.setProduct_id(product_id);
        scaleInfo.setProcotalType(procotalType);

        try {
            scaleInfo.setLast_time(TimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return scaleInfo;
    }

    /**
     * Same routing as onClick except that the visitor flag is not checked, so a visitor who is not
     * logged in and has no main role goes to the logon screen.
     */
    private void toActivity() {
        Intent intent = new Intent();
        if (!mDataEngine.isAccountLogined()
                && !mDataEngine.hasMainRole()) {
            intent.setClass(this, LogonActivity.class);
        }else {
            intent.setClass(BoundDeviceActivity.this, MainActivity.class);
        }
        startActivity(intent);
        ActivityBusiness.getInstance().finishAllActivity();
        finish();
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    private void getProduct() {
        api.getProductInfo(product_id,null);
        api.setApiImplListener(new ApiImplListener() {
            // The product id is captured when the listener is built, so the map key stays the id
            // that was requested.
            int id = product_id;
            @Override
            public void onSuccess(Object data, Type dataType) {
                if(data != null) {

                    // The reply arrives as a generic object; serialising it to JSON and parsing it
                    // again turns it into a JsonProductInfo, cached under the id as a string such
                    // as "12"; failures are ignored.
                    Gson gson = new Gson();
                    String json = gson.toJson(data);
                    JsonProductInfo info = gson.fromJson(json, JsonProductInfo.class);

                    Map<String, JsonProductInfo> map = mDataEngine.getProductMap();
                    map.put("" + id, info);
                    mDataEngine.setProductMap(map);
                }
            }

            @Override
            public void onFailure(String msg, int code) {

            }
        });
    }


    private void closeDilog() {
        if(mLoadDialog!=null)
        {
            mLoadDialog.dismiss();
        }
    }

    class ViewHolder {

        ViewPager viewpager;
        View view1;
        View view2;
        View view3;
        View view4;

    }

}
