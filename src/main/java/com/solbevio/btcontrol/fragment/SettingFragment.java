/*
 * Shows the settings list and turns item taps into navigation or actions. The adapter is built
 * once per fragment instance and carries two callbacks: a logout click and a switch change that
 * sets the network state in DataEngine. onItemClick maps list positions to setting screens. When
 * no account is logged in, the account-only entries show a register/login prompt instead. Position
 * 7 clears the app cache in place instead of opening a screen.
 */
package com.solbevio.btcontrol.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.RegisterAndLoginTipDialog;
import com.solbevio.btcontrol.activity.MainActivity;
import com.solbevio.btcontrol.activity.account.LogonActivity;
import com.solbevio.btcontrol.activity.setting.AboutOkOkActivity;
import com.solbevio.btcontrol.activity.setting.AccountActivity;
import com.solbevio.btcontrol.activity.setting.FeedBackActivity;
import com.solbevio.btcontrol.activity.setting.GoogleFitActivity;
import com.solbevio.btcontrol.activity.setting.RemindWeightActivity;
import com.solbevio.btcontrol.activity.setting.UnitSetActivity;
import com.solbevio.btcontrol.adapter.SettingAdapter;
import com.solbevio.btcontrol.helper.AlarmBusiness;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.OnChangedListener;
import com.solbevio.code.util.DataCleanManager;
import com.solbevio.view.dialog.CacheCleanDialog;

public class SettingFragment extends LazyFragment implements View.OnClickListener,AdapterView.OnItemClickListener {
    private static final String TAG = SettingFragment.class.getSimpleName();

    private ViewHolder mViewHolder;
    /**
     * Kept across view recreation. It is created only when null, so the logout listener is
     * attached once, while the change listener is attached again on every initValue call.
     */
    private SettingAdapter mSettingAdapter;
    private DataEngine mDataEngine;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.fragment_setting, container, false);
        instance = (MainActivity)getActivity();
        initView();
        // Runs only in onCreateView, unlike screens that reload in onResume. The list therefore
        // keeps this adapter until the view is recreated.
        initValue();
        return mParentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        cancel();
    }

    private void cancel() {
    }

    private void initValue(){
        if(mSettingAdapter == null) {
            mSettingAdapter = new SettingAdapter(instance);
            mSettingAdapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logout order: cancel all alarms, clear the login through DataEngine, open
                    // the logon screen, then finish MainActivity so back does not return to it.
                    AlarmBusiness.cancelAllAlarm(instance);
                    DataEngine.getInstance(instance).loginOut();

                    Intent intent = new Intent(instance, LogonActivity.class);
                    startActivity(intent);
                    instance.finish();
                    instance.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
            });
        }
        mViewHolder.settingList.setAdapter(mSettingAdapter);
        mSettingAdapter.setOnChangedListener(new OnChangedListener(){
            @Override
            public void OnChanged(View view, int position) {
                // Position 0 sets network state 0, and any other position sets 1.
                if(position == 0) {
                    mDataEngine.setNetworkState(0);
                }else{
                    mDataEngine.setNetworkState(1);
                }
            }
        });
    }

    private void initView() {
        // Obtained first because both the change listener and onItemClick read it.
        mDataEngine = DataEngine.getInstance(instance);
        mViewHolder = new ViewHolder();
        mViewHolder.backButton = (ImageView)mParentView.findViewById(R.id.setting_back);
        mViewHolder.settingList = (ListView)mParentView.findViewById(R.id.setting_listview);
        mViewHolder.backButton.setOnClickListener(this);
        mViewHolder.settingList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mViewHolder.backButton) {
            instance.openMenu();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a logged-in account, positions 0 (account), 2 (weight reminder) and 8 (Google
        // Fit) only show the register/login prompt.
        if(!mDataEngine.isAccountLogined() && (position == 0 || position == 2 || position == 8)){
            new RegisterAndLoginTipDialog(instance, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).showDialog();
        }else {
            Intent intent = null;
            // Positions without a case, such as 3 and 6, leave intent null, so a tap on them does
            // nothing. Case 7 also leaves it null after clearing the cache.
            switch (position) {
                case 0:
                    intent = new Intent(instance, AccountActivity.class);
                    break;
                case 1:
                    intent = new Intent(instance, UnitSetActivity.class);
                    break;
                case 2:
                    intent = new Intent(instance, RemindWeightActivity.class);
                    break;
                case 4:
                    intent = new Intent(instance, FeedBackActivity.class);
                    break;
                case 5:
                    intent = new Intent(instance, AboutOkOkActivity.class);
                    break;
                case 7:
                    clearChache();
                    break;
                case 8:
                    intent = new Intent(instance, GoogleFitActivity.class);
                    break;
            }
            // Only the cases that built an intent start a screen and play the slide animation.
            if (intent != null) {
                startActivity(intent);
                instance.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        }
    }

    private void clearChache(){
        // The cleaning dialog is shown centred over the list and started before the cache is
        // cleared on this same call. The adapter is then notified so its rows are redrawn after
        // the clear.
        CacheCleanDialog cacheCleanDialog = new CacheCleanDialog(instance);
        cacheCleanDialog.showAtLocation(mViewHolder.settingList, Gravity.CENTER, 0, 0);
        cacheCleanDialog.start();
        DataCleanManager.clearAllCache(instance);
        mSettingAdapter.notifyDataSetChanged();
    }

    private class ViewHolder{
        ImageView backButton;
        ListView settingList;
    }
}
