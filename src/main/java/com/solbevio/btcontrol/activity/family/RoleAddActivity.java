/*
 * Runs a four-step wizard (nickname, sex, birthday, height) that builds a new RoleInfo and creates
 * it on the server. The up and down buttons move index through mFragments; down saves and checks
 * the current step through onFragment before moving on. On the last step it calls createRole, and
 * onSuccess stores the role with the returned id. If a main role already exists, the caller gets
 * the role or a pending weight record back; otherwise the new role becomes the main role and the
 * app restarts at MainActivity.
 */
package com.solbevio.btcontrol.activity.family;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.MainActivity;
import com.solbevio.btcontrol.fragment.role.BirthdayFragment;
import com.solbevio.btcontrol.fragment.role.HeightFragment;
import com.solbevio.btcontrol.fragment.role.NicknameFragment;
import com.solbevio.btcontrol.fragment.role.SexFragment;
import com.solbevio.btcontrol.helper.HttpsBusiness;
import com.solbevio.code.business.ActivityBusiness;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.RoleDataInfo;
import com.solbevio.mode.RoleInfo;
import com.solbevio.view.dialog.LoadDialog;
import com.solbevio.view.text.CustomTextView;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class RoleAddActivity extends FragmentActivity implements View.OnClickListener, ApiImplListener{

    /**
     * Position in mFragments of the step being shown, from 0 to 3.
     */
    private int index = 0;
    private ViewHolder mHolder;
    private ArrayList<Fragment> mFragments;
    private FragmentManager mFragmentManager;
    private boolean isMatch;
    /**
     * The fragment now visible; switchContent hides it before showing the next one.
     */
    private Fragment crurrentF;

    private RoleInfo mRoleInfo;
    private HttpsBusiness mApi;
    private LoadDialog mLoadDialog;
    /**
     * Set from caller extras: a weight reading to record for the new role, with its scale text and
     * property.
     */
    private float weightValue;

    private String scaleWeight;
    private byte scaleProperty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_add);
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeLoadDailog();
    }

    private void initView() {

        mHolder = new ViewHolder();
        mHolder.up = (CustomTextView) findViewById(R.id.role_add_up);
        mHolder.down = (CustomTextView) findViewById(R.id.role_add_down);

        mHolder.up.setOnClickListener(this);
        mHolder.down.setOnClickListener(this);

        mFragmentManager = getSupportFragmentManager();
        mFragments = new ArrayList<>();
        mFragments.add(new NicknameFragment());
        mFragments.add(new SexFragment());
        mFragments.add(new BirthdayFragment());
        mFragments.add(new HeightFragment());
        // The first step is placed with replace; later steps are added or shown by switchContent.
        crurrentF = mFragments.get(index);
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(R.id.role_fragmnet, mFragments.get(0));
        transaction.commit();

        mApi = new HttpsBusiness(this);
        mApi.setApiImplListener(this);

        // 0 means the caller has no pending weight to attach.
        weightValue = getIntent().getFloatExtra("DynamicFragment", 0);
        scaleWeight = getIntent().getStringExtra("ScaleWeight");
        scaleProperty = getIntent().getByteExtra("ScaleProperty", (byte) 1);
        isMatch = getIntent().getBooleanExtra("isMatch", false);

        mLoadDialog = LoadDialog.getShowDialog(this);
    }

    @Override
    public void onClick(View view) {

        if (view == mHolder.up) {
            // Back from the first step closes the wizard; otherwise it goes back one step.
            if (index == 0) {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            } else if (index >= 1) {
                index--;
                switchContent(index, false);
            }

        } else if (view == mHolder.down) {

            if (index < mFragments.size() - 1) {
                // onFragment returns true for invalid input, so the wizard advances only when the
                // step was saved.
                if (!onFragment(index)) {
                    index++;
                    switchContent(index, true);
                }
            } else if (index == mFragments.size() - 1) {
                // On the last step the height is saved, then the role is created from the four
                // collected fields.
                onFragment(index);

                mLoadDialog.show();
                mApi.createRole(mRoleInfo.getNickname(),mRoleInfo.getSex(),mRoleInfo.getBirthday(),mRoleInfo.getHeight());
            }
        }
    }

    private void closeLoadDailog(){
        if(mLoadDialog != null){
            mLoadDialog.dismiss();
        }
    }

    /**
     * @Description: 保存fragment中的内容
     * @return true if the input is invalid
     */
    private boolean onFragment(int index) {

        // Created on the first save and filled step by step.
        if (mRoleInfo == null) {
            mRoleInfo = new RoleInfo();
        }

        Fragment fragment = mFragments.get(index);

        if (fragment instanceof NicknameFragment) {
            String name = NicknameFragment.getNickName().toString();
            // Three checks in turn: blank after trimming, rejected by isNameOk, or over the limit
            // of 16; each shows its own toast and keeps the user on this step.
            if (name.trim().length() == 0) {
                showToast(R.string.nameCannotBeNull);
                return true;
            } else if (name.trim().equals("") || !StandardUtil.isNameOk(name)) {
                showToast(R.string.nameReinput);
                return true;
            } else if (name.trim().equals("") || StandardUtil.isTextLengthLimitOver(name, 16)) {
                showToast(R.string.nameLengthOver);
                return true;
            }

            mRoleInfo.setNickname(name);
        } else if (fragment instanceof SexFragment) {

            // Reads SexFragment's static selection: 1 maps to the first fixed sex string, anything
            // else to the second.
            if (SexFragment.sex == 1) {
                mRoleInfo.setSex("男");
            } else {
                mRoleInfo.setSex("女");
            }

        } else if (fragment instanceof BirthdayFragment) {

            mRoleInfo.setBirthday(BirthdayFragment.getDate());

        } else if (fragment instanceof HeightFragment) {

            // 1401: inch length unit
            if (PrefsUtil.getInstance(this).getIntLengthUnit() == 1401) {
                mRoleInfo.setHeight(HeightFragment.getModeInch(this));
            } else {
                mRoleInfo.setHeight(HeightFragment.getModeMitr());
            }
        }

        return false;
    }


    private void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    private void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    private void switchContent(int index, boolean isDown) {

        Fragment tmpFragment = mFragments.get(index);
        if (tmpFragment != null) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            // The slide direction follows isDown, so next and back move opposite ways.
            if (isDown) {
                transaction.setCustomAnimations(R.anim.role_slide_right_in, R.anim.role_slide_left_out);
            } else {
                transaction.setCustomAnimations(R.anim.role_slide_left_in, R.anim.role_slide_right_out);
            }

            // Fragments are hidden, not removed, so going back shows an earlier step with its
            // input still there.
            if (!tmpFragment.isAdded()) {
                transaction.hide(crurrentF).add(R.id.role_fragmnet, tmpFragment).commit(); // add
            } else {
                transaction.hide(crurrentF).show(tmpFragment).commit(); // show
            }
            crurrentF = tmpFragment;
        }
    }

    @Override
    public void onSuccess(Object o, Type type) {

        closeLoadDailog();

        // o is the new role id returned by createRole.
        if(o != null){
            DataEngine dataEngine = DataEngine.getInstance(this);
            // Ties the role to the logged-in account before saving it locally.
            mRoleInfo.setAccount_id(dataEngine.getAccount().getId());
            // The result is the new role id read through a double, so a value such as 12.0 becomes
            // 12.
            mRoleInfo.setId((int)Double.parseDouble(o.toString()));
            mRoleInfo.setCreate_time(TimeUtil.getCurDateAndTime());

            dataEngine.storeRole(mRoleInfo);

            if(dataEngine.hasMainRole()){
                // With a pending weight, the new role becomes current and the weight record built
                // from it is returned; otherwise, when isMatch is set, the role itself is
                // returned.
                if (weightValue != 0) {
                    dataEngine.setRole(mRoleInfo);
                    RoleDataInfo weightInfo = dataEngine.onAddWeight(weightValue,scaleWeight,scaleProperty,mRoleInfo);
                    Intent intent = new Intent();
                    intent.putExtra("DynamicFragment", weightInfo);
                    setResult(RESULT_OK, intent);
                } else if (isMatch) {
                    Intent intent = new Intent();
                    intent.putExtra(RoleInfo.ROLE_KEY, mRoleInfo);
                    setResult(RESULT_OK, intent);
                }

            }else{ //如果当前没有角色 说明这个角色就是主人
                // Becomes both current and main role; every open activity is closed and
                // MainActivity is started fresh.
                dataEngine.setRole(mRoleInfo);
                dataEngine.setMainRole(mRoleInfo);

                Intent intent = new Intent(RoleAddActivity.this, MainActivity.class);
                startActivity(intent);
                ActivityBusiness.getInstance().finishAllActivity();
            }

            // Every successful reply closes the wizard, whichever branch ran.
            finish();
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

        }
    }

    @Override
    public void onFailure(String str, int errorId) {
        // On failure the wizard stays on the last step so the user can try again.
        showToast(str);
        closeLoadDailog();
    }

    private class ViewHolder {
        public CustomTextView up;
        public CustomTextView down;
    }

}
