/*
 * Shows the family roles as a grid of cards and lets the user open, add or delete them.
 * onCreateView inflates the layout, wires the views and derives the card width from the screen.
 * Each onResume reloads the roles from DataEngine and builds a new adapter, so changes made in the
 * activities this screen launches show up on return. The edit button switches the adapter between
 * normal and delete mode, and that mode decides what a tap on a card does. Deleting a role asks
 * for confirmation, calls the server, and on success clears the role locally and removes it from
 * the shared list.
 */
package com.solbevio.btcontrol.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.MainActivity;
import com.solbevio.btcontrol.activity.family.FamilyMemberActivity;
import com.solbevio.btcontrol.activity.family.RoleAddActivity;
import com.solbevio.btcontrol.adapter.FamilyMemberAdapter;
import com.solbevio.btcontrol.helper.HttpsBusiness;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.mode.RoleInfo;
import com.solbevio.view.dialog.LoadDialog;
import com.solbevio.view.dialog.TipDialog;
import com.solbevio.view.text.CustomTextView;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FamilyMemberFragment extends LazyFragment implements View.OnClickListener,AdapterView.OnItemClickListener {
    private static final String TAG = FamilyMemberFragment.class.getSimpleName();
    /**
     * Holds the views found once in initView and reused for the rest of the fragment's life.
     */
    private ViewHolder mViewHolder;
    /**
     * Replaced with a new adapter on every onResume, so its delete mode starts over each time.
     */
    private FamilyMemberAdapter memberAdapter;
    /**
     * Card width in pixels, set in onCreateView before the first onResume needs it. Card height is
     * always 1.4 times this width.
     */
    private int width;
    /**
     * The same list object is handed to the adapter, so the delete callback removes items from
     * this list and then notifies the adapter.
     */
    private ArrayList<RoleInfo> mRoleInfos;//角色信息集合
    private DataEngine mDataEngine;
    /**
     * Created on the first delete request and then reused. Its message is set only once.
     */
    private TipDialog mDeleteDialog;
    private LoadDialog mLoadDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.fragment_family_member, container, false);
        // instance must be set before initView, because initView passes it to
        // DataEngine.getInstance.
        instance = (MainActivity)getActivity();
        initView();
        DisplayMetrics dm = new DisplayMetrics();
        instance.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // One third of the screen width minus 8 px. For example, 1080 px gives 360 - 8 = 352, and
        // the card height becomes (int)(352 * 1.4f) = 492.
        width = (dm.widthPixels) / 3-8;
        return mParentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        initValue();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses any open delete confirmation so it does not stay on screen while the fragment
        // is paused.
        cancel();
    }

    private void cancel() {
        if(mDeleteDialog != null){
            mDeleteDialog.dismiss();
        }
    }

    private void initValue(){
        mRoleInfos = mDataEngine.findRoles();
        mLoadDialog = LoadDialog.getShowDialog(instance);
        // The edit label is reset to "edit" below to match the fresh adapter.
        memberAdapter = null;
        memberAdapter = new FamilyMemberAdapter(instance, mRoleInfos, width, (int) (width * 1.4f));
        mViewHolder.gridView.setAdapter(memberAdapter);
        mViewHolder.gridView.setOnItemClickListener(this);
        mViewHolder.editButton.setText(R.string.edit);
    }

    private void initView() {
        mViewHolder = new ViewHolder();
        mViewHolder.gridView = (GridView)mParentView.findViewById(R.id.family_gridview);
        mViewHolder.backButton = (ImageView)mParentView.findViewById(R.id.family_back);
        mViewHolder.editButton = (CustomTextView)mParentView.findViewById(R.id.family_edit);
        mViewHolder.emptyBg = (ImageView)mParentView.findViewById(R.id.family_empty_bg);
        mViewHolder.backButton.setOnClickListener(this);
        mViewHolder.editButton.setOnClickListener(this);
        mViewHolder.gridView.setOnItemClickListener(this);
        // Fetched here because initValue runs later, in onResume, and reads roles through it.
        mDataEngine = DataEngine.getInstance(instance);
    }

    @Override
    public void onClick(View v) {
        if (v == mViewHolder.backButton) {
            instance.openMenu();
        }else if(v == mViewHolder.editButton){
            // Each tap toggles delete mode. The label shows the action the next tap will take:
            // "cancel" while deletion is on, "edit" while it is off.
            if(memberAdapter.isDeleteable()) {
                memberAdapter.setDeleleable(false);
                mViewHolder.editButton.setText(R.string.edit);
            }else{
                memberAdapter.setDeleleable(true);
                mViewHolder.editButton.setText(R.string.cancel);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The add cell is taken to be the adapter's last position. Delete mode is turned off
        // first. With 8 or more roles (size > 7), a message is shown instead of opening
        // RoleAddActivity.
        if(position == memberAdapter.getCount()-1){//说明点击了添加按钮
            setDeleteState();
            if(mRoleInfos.size()>7){
                instance.show(getString(R.string.myselfNoAdd));
            }else {
                Intent intent = new Intent(instance, RoleAddActivity.class);
                startActivity(intent);
                instance.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        }else if(memberAdapter.isDeleteable()){
            onDeleteDialog(position);
        } else{
            Intent intent = new Intent(instance, FamilyMemberActivity.class);
            intent.putExtra(RoleInfo.ROLE_KEY, mRoleInfos.get(position));
            startActivity(intent);
            instance.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    private void setDeleteState(){
        memberAdapter.setDeleleable(false);
        mViewHolder.editButton.setText(R.string.edit);
    }

    private void closeLoadDialog(){
        if(mLoadDialog != null){
            mLoadDialog.dismiss();
        }
    }

    private void onDeleteDialog(final int position){
        if(mDeleteDialog == null){
            // The width is 80% of the grid's width at the moment the dialog is first created. For
            // example, a 1000 px grid gives 800 px.
            mDeleteDialog = new TipDialog(instance,(int) (mViewHolder.gridView.getWidth() * 0.8f), LinearLayout.LayoutParams.WRAP_CONTENT);
            mDeleteDialog.setText(R.string.memberDeleteTip);
        }
        mDeleteDialog.showDialog();
        // The listener is set again on every call, so the confirm action uses the position of the
        // card just tapped.
        mDeleteDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpsBusiness api = new HttpsBusiness(instance);
                api.deleteRole(mRoleInfos.get(position).getId());
                mLoadDialog.show();
                api.setApiImplListener(new ApiImplListener() {
                    @Override
                    public void onSuccess(Object data, Type dataType) {
                        closeLoadDialog();

                        // position was captured when the dialog opened. The role is marked with
                        // state 1 and its local data is cleared before it is removed from the
                        // list. The adapter is then notified so the grid redraws.
                        RoleInfo roleInfo = mRoleInfos.get(position);
                        roleInfo.setCurrent_state(1);
                        mDataEngine.clearRoleAndRoleData(roleInfo);
                        mRoleInfos.remove(position);
                        memberAdapter.notifyDataSetChanged();
                        instance.show(getText(R.string.deleted));
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        // On failure the server message is shown and the list is left unchanged.
                        instance.show(msg);
                        closeLoadDialog();
                    }
                });
            }
        });
    }

    private class ViewHolder{
        GridView gridView;
        ImageView backButton;
        CustomTextView editButton;
        ImageView emptyBg;
    }
}
