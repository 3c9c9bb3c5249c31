/*
 * Shows the latest body reading of the current role in a head view and a list, and turns readings
 * from the Bluetooth scale into stored, uploaded records. BLEController reports live weights,
 * final readings, connection state and candidate roles through onBlEChangeListener. A final
 * reading is bound to a role, either directly or through a match dialog, and then passes through
 * onNewRoleData. onNewRoleData stores it, rebuilds the day summaries, uploads it when logged in,
 * and reloads the view through setRoleState. setRoleState reads the newest local reading and asks
 * the server only when the local store holds none. onResume starts the controller and onPause
 * stops it.
 */
package com.solbevio.btcontrol.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.MainActivity;
import com.solbevio.btcontrol.activity.TrendActivity;
import com.solbevio.btcontrol.activity.family.RoleAddActivity;
import com.solbevio.btcontrol.activity.report.HistoryDataActivity;
import com.solbevio.btcontrol.activity.report.ReportActivity;
import com.solbevio.btcontrol.activity.report.WeightMatchingActivity;
import com.solbevio.btcontrol.activity.setting.BoundDeviceActivity;
import com.solbevio.btcontrol.adapter.DynamicAdapter;
import com.solbevio.btcontrol.adapter.holder.DynamicHeadViewHolder;
import com.solbevio.btcontrol.helper.BLEController;
import com.solbevio.btcontrol.helper.HeadParm;
import com.solbevio.btcontrol.helper.HttpsBusiness;
import com.solbevio.btcontrol.helper.RoleDataParser;
import com.solbevio.code.business.NewGoogleFit;
import com.solbevio.code.db.RoleDBUtil;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.engine.CsBtEngine;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.listener.OnDialogCloselisenter;
import com.solbevio.code.listener.OnGridItemClicklisenter;
import com.solbevio.code.util.LogUtil;
import com.solbevio.code.util.NetWorkUtil;
import com.solbevio.code.util.ScreenUtils;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.RoleDataInfo;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.json.JsonAccountProfileInfo;
import com.solbevio.view.dialog.MatchRoleDialog;
import com.solbevio.view.dialog.RoleGridDialog;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The head view and the list are both filled from one RoleDataInfo, and setRoleState is the single
 * path that reloads them for a role.
 */
public class DynamicFragment1 extends LazyFragment {
    private static final String TAG = DynamicFragment1.class.getSimpleName();
    /**
     * Intent extra key that carries a bare weight to RoleAddActivity and a whole RoleDataInfo to
     * and from ReportActivity.
     */
    public static final String FLAG_WEIGHT = "DynamicFragment";
    public static final String FLAG_SCALEPROPERTY = "ScaleProperty";
    public static final String FLAG_SCALEWEIGHT = "ScaleWeight";
    /**
     * Holds the same key string as FLAG_SCALEPROPERTY.
     */
    public final static String FLAG_MATH = "ScaleProperty";

    /**
     * Request codes passed to startActivityForResult. onActivityResult tests FLAG_REPORT before it
     * looks at resultCode.
     */
    public static final int FLAG_MATCH = 1002;
    public static final int FLAG_REPORT = 1003;

    private DataEngine mDataEngine;

    private RecyclerView recyclerView;
    private DynamicAdapter dynamicAdapter;
    private FrameLayout head;
    private DynamicHeadViewHolder dynamicHeadViewHolder;
    private DynamicStateSet dynamicStateSet;

    private BLEController bleController;
    private HttpsBusiness downLoadData;

    private NewGoogleFit newGoogleFit;
    /**
     * Callbacks that touch views post their work through instance.runOnUiThread. onMatchUser does
     * not, because onMatchRoleDialog posts its own dialog work.
     */
    private BLEController.OnBlEChangeListener onBlEChangeListener = new BLEController.OnBlEChangeListener() {
        @Override
        public void onDataChange(final boolean isLook, final RoleDataInfo data) {
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A reading with isLook true is saved through upAndSaveData. Otherwise the
                    // weight only appears in the head, and nothing is stored.
                    if (isLook)
                        upAndSaveData(data);
                    else {
                        if (null != dynamicStateSet.getHeadViewSet())
                            dynamicStateSet.getHeadViewSet().showWeightState(data);
                    }
                }
            });
        }

        @Override
        public void onStateChange(final int state, final String msg, final int currentImge) {
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dynamicStateSet.setBluetoothState(state, msg, currentImge);
                }
            });
        }

        @Override
        public void onMatchUser(float value, ArrayList<Integer> roles, String scaleValue, byte scaleProperty) {
            // The role lookup runs on the calling thread, and only the dialog creation is posted
            // to the UI thread.
            onMatchRoleDialog(value, roles, scaleValue, scaleProperty);
        }

        @Override
        public void onHistoryTip(final String sMsg) {

            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(instance, sMsg,Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void syncHistoryEnd() {
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs when the controller reports that history syncing has ended, and resets
                    // the head's match text.
                    dynamicHeadViewHolder.initMatchText();
                }
            });
        }
    };
    /**
     * Shared by both onMatchRoleDialog overloads, and each call replaces the reference.
     */
    private MatchRoleDialog matchRoleDialog;
    /**
     * Set just before RoleAddActivity opens from the match dialog. onResume clears it and resends
     * all role info to the scale, once per return.
     */
    private boolean mIsAddingNewUser = false;
    private HttpsBusiness upLoadData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mParentView and instance come from LazyFragment. initValue needs the head and recycler
        // found below.
        mParentView = inflater.inflate(R.layout.fragment_dynamic1, container, false);
        // The guide image is keyed by this class's simple name and uses the first drawable id from
        // getOperaDrawbleResId.
        instance.addGuideImage(DynamicFragment1.class.getSimpleName(), instance.getOperaDrawbleResId()[0]);
        head = (FrameLayout) mParentView.findViewById(R.id.dynamic_head);
        recyclerView = (RecyclerView) mParentView.findViewById(R.id.dynamic_recycler);
        initValue();
        return mParentView;
    }

    private void initValue() {
        // Each instance gets its own listener: downLoadApi in requestHttps and upDateApi in
        // updateRoleData.
        downLoadData = new HttpsBusiness(instance);
        upLoadData = new HttpsBusiness(instance);
        newGoogleFit = new NewGoogleFit(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        dynamicStateSet = new DynamicStateSet();
        dynamicHeadViewHolder = new DynamicHeadViewHolder(head, dynamicStateSet);
        head.addView(dynamicHeadViewHolder.getView());
        // The shown weight opens the report of the shown reading.
        head.findViewById(R.id.item_dynamic_head_data_value).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dynamicAdapter.getRoleDataInfo() != null) {
                    startActivityForResult(new Intent(instance, ReportActivity.class).putExtra(FLAG_WEIGHT, dynamicAdapter.getRoleDataInfo()), FLAG_REPORT);
                }
            }
        });
        // The head click above reads dynamicAdapter only when a click happens, so creating the
        // adapter here is early enough.
        dynamicAdapter = new DynamicAdapter();
        recyclerView.setAdapter(dynamicAdapter);

        mDataEngine = DataEngine.getInstance(instance);
        bleController = BLEController.create(getContext());
        bleController.setOnBLEChangeListener(onBlEChangeListener);
        // Must come last, because setRoleState uses both dynamicHeadViewHolder and dynamicAdapter.
        setRoleState(mDataEngine.getCurRole());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Register, init, resume and connect run in this order here, and onPause unregisters,
        // pauses and stops the connection.
        bleController.registerReceiver(instance);
        bleController.initState();
        bleController.resume();
        bleController.connect();
        if (mIsAddingNewUser) {
            mIsAddingNewUser = false;
            bleController.reSendAllRoleInfoV11();
        }
        // Android calls onActivityResult before onResume, so a reading deleted through the report
        // is already gone when this reload runs.
        checkDateDelete();
    }

    private void checkDateDelete() {
        setRoleState(mDataEngine.getCurRole());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the role grid so it does not stay open while the fragment is paused.
        closeRoleDialog();
        bleController.unregisterReceiver(instance);
        bleController.pause();
        bleController.stopConnect();
    }

    /**
     * 根据用户更新数据
     */
    private void setRoleState(RoleInfo role) {
        // Both views are cleared first. They stay empty while the server request is pending, or
        // when no request can be made.
        dynamicHeadViewHolder.setData(null);
        dynamicAdapter.setData(null, null);
        // Only the first element of the result is shown, as the role's latest reading.
        List<RoleDataInfo> roleDatas = RoleDataDBUtil.getInstance(getContext()).findRoleDataAllByRoleId(role.getId(), 0, 1);
        // No local reading for this role means the server is asked for one.
        if (roleDatas.isEmpty()) {
            requestHttps();
        } else {
            updateUI(roleDatas.get(0));
        }
    }

    /**
     * 更新ui整个界面
     *
     * @param roleDataInfo 最新数据
     */
    private void updateUI(RoleDataInfo roleDataInfo) {
        dynamicHeadViewHolder.setData(roleDataInfo);
        // With no reading, the adapter gets null for both arguments, which empties the list.
        if (null == roleDataInfo) {
            dynamicAdapter.setData(roleDataInfo, null);
        } else if (RoleDataParser.judgeRlAndBw(roleDataInfo)) {
            dynamicAdapter.setData(roleDataInfo, RoleDataParser.r1Parse(getContext(), roleDataInfo, mDataEngine.getCurRole()));
        } else {
            if (roleDataInfo.getAxunge() > 0)
                dynamicAdapter.setData(roleDataInfo, RoleDataParser.fatParse(getContext(), roleDataInfo, mDataEngine.getCurRole()));
            else
                dynamicAdapter.setData(roleDataInfo, RoleDataParser.weightParse(getContext(), roleDataInfo));
        }
    }

    /**
     * 拉去最新数据
     */
    private void requestHttps() {
        // The request is skipped when not logged in or offline, so the cleared views stay empty.
        if (!mDataEngine.isAccountLogined() || !NetWorkUtil.isNetworkConnected(getContext())) {
            return;
        }
        // Asks for the current role's data with the arguments 1 and 0 and the current time in
        // milliseconds.
        downLoadData.getRoleData(mDataEngine.getCurRole().getId(), 1, 0, System.currentTimeMillis());
        downLoadData.setApiImplListener(downLoadApi);
    }

    /**
     * 同步数据
     */
    ApiImplListener downLoadApi = new ApiImplListener() {
        @Override
        public void onSuccess(Object data, Type dataType) {
            // A null context means the fragment is no longer attached, so the reply is dropped.
            if (getContext() ==null)
                return;
            if (null != data) {
                JsonAccountProfileInfo profileInfo = JsonAccountProfileInfo.gson(data);
                ArrayList<RoleDataInfo> dataInfos = profileInfo.getMdata();
                // Only the first returned reading is used, and only while it still belongs to the
                // current role, so a reply for a role switched away from is ignored.
                if (dataInfos.size() > 0 && dataInfos.get(0).getRole_id() == mDataEngine.getCurRole().getId())
                    updateUI(dataInfos.get(0));
            } else {
                // A null payload clears the head and the list.
                updateUI(null);
            }
        }

        @Override
        public void onFailure(String msg, int code) {

        }
    };

    /**
     * 同步数据逻辑判断
     *
     * @param roleDataInfo
     */
    private void upAndSaveData(final RoleDataInfo roleDataInfo) {
        // When logged in and the engine is not OKOKV12, the reading's own role id decides. A known
        // local role saves it directly, and a role id of 0 or an unknown one opens the match
        // dialog. In every other case the reading goes to the current role.
        if (mDataEngine.isAccountLogined() && !CsBtEngine.getInstance(getContext()).isOKOKV12()) {
            if (roleDataInfo.getRole_id() != 0) {
                RoleInfo info = RoleDBUtil.getInstance(getContext()).findRoleById(roleDataInfo.getRole_id());
                if (info != null) {
                    onNewRoleData(roleDataInfo, info);
                } else {
                    onMatchRoleDialog(roleDataInfo);
                }
            } else {
                onMatchRoleDialog(roleDataInfo);
            }
        } else {
            RoleInfo roleInfo = RoleDBUtil.getInstance(getContext()).findRoleById(mDataEngine.getCurRole().getId());
            onNewRoleData(roleDataInfo, roleInfo);
        }
    }

    private void onMatchRoleDialog(final RoleDataInfo roleDataInfo) {
        matchRoleDialog = null;
        final ArrayList<RoleInfo> roleInfos = mDataEngine.findRoleALL();
        // The dialog is 90% of the screen width (a 1080 px screen gives 972 px). It shows the
        // reading's weight, scale weight and property, and passes true where the scale-driven
        // overload passes false.
        matchRoleDialog = new MatchRoleDialog(instance, roleInfos, roleDataInfo.getWeight(), roleDataInfo.getScaleWeight(), roleDataInfo.getScaleProperty(), (int) (0.9f * ScreenUtils.getScreenWidth(getContext())), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        matchRoleDialog.setOnGridItemClicklisenter(new OnGridItemClicklisenter() {
            @Override
            public void onItemClick(RoleInfo roleInfo, int position) {
                // An item with id 0 is the add entry. With more than 8 roles it only shows a
                // message; otherwise it opens RoleAddActivity with the reading's weight, scale
                // weight and property.
                if (roleInfo.getId() == 0) {
                    if (roleInfos.size() > 8) {
                        instance.show(getString(R.string.myselfNoAdd));
                    } else {
                        Intent intent = new Intent(instance, RoleAddActivity.class);
                        intent.putExtra(FLAG_WEIGHT, roleDataInfo.getWeight());
                        intent.putExtra(FLAG_SCALEWEIGHT, roleDataInfo.getScaleWeight());
                        intent.putExtra(FLAG_SCALEPROPERTY, roleDataInfo.getScaleProperty());
                        mIsAddingNewUser = true;
                        startActivity(intent);
                        instance.overridePendingTransition(R.anim.slide_right_in,
                                R.anim.slide_left_out);
                    }
                } else {
                    // Picking an existing role saves the reading to it, and then resends all role
                    // info to the scale.
                    onNewRoleData(roleDataInfo, roleInfo);
                    bleController.reSendAllRoleInfoV11();
                }
            }
        });
        matchRoleDialog.showDialog();
    }

    /**
     * 用户选择框
     */
    private RoleGridDialog mRoleGridDialog;

    /**
     * Any open grid is closed first, so at most one role grid exists.
     */
    private void showRoleDialog() {
        closeRoleDialog();
        mRoleGridDialog = new RoleGridDialog(instance, mDataEngine.findRoleALL(), (int) (0.9f * ScreenUtils.getScreenWidth(getContext())),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mRoleGridDialog.setOnGridItemClicklisenter(roleSelectlisenter);
        mRoleGridDialog.showDialog();
    }

    private void closeRoleDialog() {
        if (null != mRoleGridDialog) {
            mRoleGridDialog.dismiss();
        }
        // The reference is cleared even when no dialog was open.
        mRoleGridDialog = null;
    }

    /**
     * Picking a role makes it current, tells the scale through reSelecteRole12, and reloads the
     * head and list for that role.
     */
    OnGridItemClicklisenter roleSelectlisenter = new OnGridItemClicklisenter() {
        @Override
        public void onItemClick(RoleInfo roleInfo, int position) {
            DataEngine.getInstance(getContext()).setRole(roleInfo);
            bleController.reSelecteRole12();
            setRoleState(roleInfo);
        }
    };

    /**
     * Runs when the scale offers candidate role ids for a weight. The final copies let the
     * anonymous classes below capture the parameters.
     */
    private void onMatchRoleDialog(float value, ArrayList<Integer> roles, String scaleValue, byte scaleProperty) {
        matchRoleDialog = null;
        final float fvalue = value;
        final ArrayList<Integer> fRoles = roles;
        final String fscaleValue = scaleValue;
        final byte fscaleProperty = scaleProperty;

        final ArrayList<RoleInfo> roleInfos = mDataEngine.findRoleByListId(roles);
        // When none of the ids match a stored role, only a warning is logged and no dialog
        // appears.
        if (roleInfos.size() == 0) {
            LogUtil.w(TAG, "onMatchRoleDialog not matched");
            return;
        }
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                matchRoleDialog = new MatchRoleDialog(instance, roleInfos, fvalue, fscaleValue, fscaleProperty, (int) (0.9f * ScreenUtils.getScreenWidth(getContext())), ViewGroup.LayoutParams.WRAP_CONTENT, false);
                matchRoleDialog.setOnGridItemClicklisenter(new OnGridItemClicklisenter() {
                    @Override
                    public void onItemClick(RoleInfo roleInfo, int position) {
                        // Only a positive id is accepted. It is sent to the scale, made current,
                        // and the view is reloaded.
                        if (roleInfo.getId() > 0) {
                            bleController.syncSelectedUserId(roleInfo.getId());
                            DataEngine.getInstance(getContext()).setRole(roleInfo);
                            setRoleState(roleInfo);
                        }
                    }
                });
                matchRoleDialog.setDialogCloselisenter(new OnDialogCloselisenter() {
                    @Override
                    public void onDialogClose() {
                        LogUtil.e(TAG, "onDialogClose");
                        matchRoleDialog.dismiss();
                    }

                    @Override
                    public void onDiaglogOverTime() {
                        LogUtil.e(TAG, "onDiaglogOverTime");
                        // On timeout the engine picks a role from the candidates by weight. A
                        // result of 0 means no match, and nothing is sent to the scale.
                        int roleId = mDataEngine.matchRole(fvalue, fRoles);
                        if (roleId != 0) {
                            bleController.syncSelectedUserId(roleId);
                        }
                    }
                });
                // The dialog closes by itself after 10 s.
                matchRoleDialog.setDelayAutoClose(10000);
                matchRoleDialog.showDialog();
            }
        });
    }

    private void onNewRoleData(RoleDataInfo roleDataInfo, RoleInfo roleInfo) {
        // Role and account ids are set first, because the fat fill, storing and upload all read
        // them from the reading.
        roleDataInfo.setRole_id(roleInfo.getId());
        roleDataInfo.setAccount_id(roleInfo.getAccount_id());
        StandardUtil.getInstance(instance)
                .fillFatWithImpedance(roleDataInfo, roleInfo);
        // Google Fit gets the reading only for the main role, while logged in and while Fit is
        // enabled.
        if (roleInfo.getId() == mDataEngine.getMainRole().getId() && mDataEngine.isAccountLogined() && newGoogleFit.isGoogleFitEnable()) {
            newGoogleFit.buildFitnessBody(roleDataInfo);
        }
        // The role becomes current and the reading is stored before the summaries are rebuilt and
        // the view reloads from the database.
        mDataEngine.setRole(roleInfo);
        mDataEngine.setRoleData(roleDataInfo);
        mDataEngine.storeRoleData(roleDataInfo);
        ArrayList<String> times = new ArrayList<>();
        // The weight time is cut from "yyyy-MM-dd HH:mm:ss" to its "yyyy-MM-dd" day, so only that
        // day's local data is reparsed.
        times.add(TimeUtil.dateFormatChange(roleDataInfo.getWeight_time(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        mDataEngine.parseLocalRoleData(roleDataInfo.getRole_id(), times);
        if (mDataEngine.isAccountLogined()) {
            updateRoleData(roleDataInfo);
        }
        // Reloads from the database, so the new reading shows when it is the role's latest.
        setRoleState(roleInfo);
        dynamicHeadViewHolder.lockAnim();
    }

    /**
     * Handles the upload reply. The first returned record is matched locally by role id and weight
     * time, and the local row takes the server id, so a later delete takes the server branch in
     * deleteRoleData.
     */
    ApiImplListener upDateApi = new ApiImplListener() {

        @Override
        public void onSuccess(Object data, Type dataType) {
            if (data != null) {
                Gson gson = new Gson();
                String json = gson.toJson(data);
                // The payload arrives as a plain Object, so it goes through JSON once to become a
                // RoleDataInfo array.
                RoleDataInfo[] dataInfos = gson.fromJson(json, RoleDataInfo[].class);
                if (dataInfos.length > 0) {
                    RoleDataInfo dataInfo = RoleDataDBUtil.getInstance(instance).findRoleDataByRoleIdAndTime(dataInfos[0].getRole_id(), dataInfos[0].getWeight_time());
                    if (dataInfo != null) {
                        dataInfo.setId(dataInfos[0].getId());
                        dataInfo.setRole_id(dataInfos[0].getRole_id());
                        RoleDataDBUtil.getInstance(instance).modifyRoleDataByTime(dataInfo);
                    }
                }
            }
        }

        @Override
        public void onFailure(String msg, int code) {

        }
    };

    /**
     * A single reading is wrapped in a one-element list because the upload call takes a list.
     */
    private void updateRoleData(RoleDataInfo roleDataInfo) {
        ArrayList<RoleDataInfo> infos = new ArrayList<>();
        infos.add(roleDataInfo);
        upLoadData.setApiImplListener(upDateApi);
        upLoadData.updateRoleData(infos);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The report gives back the reading to delete; onResume then shows the one before it.
        if (requestCode == FLAG_REPORT) {
            if (resultCode == Activity.RESULT_OK) {
                deleteRoleData((RoleDataInfo) data.getSerializableExtra(FLAG_WEIGHT));
            }
            return;
        }
        // An OK FLAG_MATCH result only reloads the current role. Any other OK result enables
        // Google Fit for its permission code and disables it otherwise, and every non-OK result,
        // FLAG_MATCH included, disables it.
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == FLAG_MATCH){
                setRoleState(mDataEngine.getCurRole());
                return;
            }
            if (requestCode == newGoogleFit.GOOGLE_FIT_PERMISSIONS_REQUEST_CODE) {
                newGoogleFit.setGoogleFitEnable(true);
            } else {
                newGoogleFit.setGoogleFitEnable(false);
            }
        } else {
            newGoogleFit.setGoogleFitEnable(false);
        }
    }

    /**
     * A reading never uploaded is removed; an uploaded one is marked deleted and the server is
     * told. The day and week summaries are rebuilt.
     */
    private void deleteRoleData(RoleDataInfo info) {
        // An id of 0 means the server never assigned one, so only the local row is removed.
        if (info.getId() == 0) {
            RoleDataDBUtil.getInstance(instance).removeRoleData(info.getRole_id(), info.getWeight_time());
        } else {
            info.setIsdelete(1);
            RoleDataDBUtil.getInstance(instance).modifyRoleDataByTime(info);
            new HttpsBusiness(instance).deleteRoleData(new long[]{info.getId()});
        }
        // Runs in both branches, so the summaries are rebuilt whether the row was removed or only
        // marked deleted.
        mDataEngine.parseDeleteRoleData(info);
    }

    /**
     * Receives the head's click callbacks, and also the Bluetooth state from onStateChange through
     * setBluetoothState.
     */
    class DynamicStateSet extends HeadParm {
        @Override
        public void onMenuClick(View v) {
            ((MainActivity) getActivity()).openMenu();
        }

        @Override
        public void onBLEStateClick(View v) {
            Intent intent = new Intent(instance, BoundDeviceActivity.class);
            startActivity(intent);
            instance
                    .overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }

        @Override
        public void onHistotyClick(View v) {
            Intent intent = new Intent(instance, HistoryDataActivity.class);
            startActivity(intent);
            instance
                    .overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }

        @Override
        public void onHeadImgeClick(View v) {
            showRoleDialog();
        }

        @Override
        public void onRoleAdd(View v) {
            // Opens TrendActivity.
            startActivity(new Intent(getContext(), TrendActivity.class));
        }

        @Override
        public void onMatchClick(View v) {
           // Started for FLAG_MATCH, so an OK result reloads the current role in onActivityResult.
           startActivityForResult(new Intent(instance,WeightMatchingActivity.class),FLAG_MATCH);
        }
    }
}
