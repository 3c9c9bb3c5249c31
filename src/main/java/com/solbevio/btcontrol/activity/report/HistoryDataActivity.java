/*
 * Shows one role's weight history as a paged list with sticky headers, and lets the user add a
 * weight by hand or email the shown records. dataSet reads pages of count records from the local
 * database, keyed on the weight time of the last shown record. It asks the server through
 * requestHttps only when the database returns nothing and a network is up, and server pages are
 * then stored locally. A manual weight goes through onAddWeight, which saves and summarises it
 * locally and, when an account is logged in, uploads it through updateRoleData. The reply, handled
 * in upDateApi, links the local row to its server id.
 */
package com.solbevio.btcontrol.activity.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonActivity;
import com.solbevio.btcontrol.adapter.HistoryDataAdpter;
import com.solbevio.btcontrol.helper.HttpsBusiness;
import com.solbevio.btlib.util.WeightUnitUtil;
import com.solbevio.code.business.JsonBusiness;
import com.solbevio.code.business.NewGoogleFit;
import com.solbevio.code.business.javamail.EmalUtil;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.util.NetWorkUtil;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.ScreenUtils;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.RoleDataInfo;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.json.JsonAccountProfileInfo;
import com.solbevio.view.complexlistview.LRecyclerView;
import com.solbevio.view.complexlistview.RecyclerItemDecoration;
import com.solbevio.view.dialog.STWeightSelectDialog;
import com.solbevio.view.dialog.WeightAddDialog;
import com.solbevio.view.text.CustomTextView;
import com.google.gson.Gson;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HistoryDataActivity extends CommonActivity implements View.OnClickListener {

    public static final String TAG = HistoryDataActivity.class.getSimpleName();
    private ImageView back;
    private LinearLayout emailShare;
    private LRecyclerView recyclerView;
    /**
     * Page size for both database and server reads.
     */
    private int count = 20;
    private HistoryDataAdpter historyDataAdpter;
    /**
     * Set while a server page request is pending, so further load-more calls do not start a second
     * one.
     */
    private boolean isLoading = false;
    /**
     * Paging reads use this instance and uploads use upLoadData, so each keeps its own listener.
     */
    private HttpsBusiness historyHttp;
    private NewGoogleFit newGoogleFit;
    private CustomTextView addBt;
    /**
     * The role whose history is shown, taken once in onCreate.
     */
    private RoleInfo roleInfo;
    private WeightAddDialog mWeightAddDialog;
    private STWeightSelectDialog mStWeightSelectDialog;
    private HttpsBusiness upLoadData;
    private FrameLayout titleHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_data);
        addBt = (CustomTextView) findViewById(R.id.history_add);
        emailShare = (LinearLayout) findViewById(R.id.histoy_data_email);
        back = (ImageView) findViewById(R.id.history_back);
        recyclerView = (LRecyclerView) findViewById(R.id.histoy_data_list);
        titleHead = (FrameLayout) findViewById(R.id.history_ll);
        // Top padding equal to the status bar height keeps the header below the status bar.
        titleHead.setPadding(0, ScreenUtils.getStatusBarHeight(this), 0, 0);
        back.setOnClickListener(this);
        emailShare.setOnClickListener(this);
        addBt.setOnClickListener(this);
        newGoogleFit = new NewGoogleFit(this);
        historyHttp = new HttpsBusiness(this);
        historyDataAdpter = new HistoryDataAdpter(this, recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Sticky headers come from the same adapter that supplies the rows.
        recyclerView.addItemDecoration(new StickyRecyclerHeadersDecoration(historyDataAdpter));
        recyclerView.addItemDecoration(new RecyclerItemDecoration(this, LinearLayoutManager.VERTICAL));
        // Reaching the end of the list calls onLReclerLoad, which loads the next page.
        recyclerView.addOnLReclerLoad(onLReclerLoad);
        recyclerView.setAdapter(historyDataAdpter);
        roleInfo = DataEngine.getInstance(this).getCurRole();
        upLoadData = new HttpsBusiness(this);
        dataSet();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both dialogs are dismissed so none stays attached after the activity leaves the
        // foreground.
        closeSTWeightAddDialog();
        closeWeightAddDialog();
    }

    private void dataSet() {
        List<RoleDataInfo> list = historyDataAdpter.getData();
        // With an empty list the first page is anchored at the current date and time; later pages
        // use the weight time of the last shown record.
        String time = TimeUtil.getCurDateAndTime();
        if (list != null && !list.isEmpty()) {
            time = list.get(list.size() - 1).getWeight_time();
        }
        List<RoleDataInfo> newData = RoleDataDBUtil.getInstance(this).findCountDataWithTime(roleInfo.getId(), time, count);
        // The server is asked only when the database returned nothing and a network is connected;
        // without a network the empty result goes to the adapter as is.
        if (newData.isEmpty() && NetWorkUtil.isNetworkConnected(this)) {
            requestHttps(time);
        } else {
            historyDataAdpter.setData(newData);
        }
    }

    private void requestHttps(final String time) {
        if (DataEngine.getInstance(this).isAccountLogined()) {
            // A request already in flight makes this call do nothing; isLoading is cleared again
            // in both callbacks.
            if (isLoading)
                return;
            isLoading = true;
            // Asks for count records of the role at offset 0, bounded by the anchor time converted
            // to a timestamp.
            historyHttp.getRoleData(roleInfo.getId(), count, 0, TimeUtil.getTimestamp(time));
            historyHttp.setApiImplListener(new ApiImplListener() {

                @Override
                public void onSuccess(Object o, Type type) {
                    isLoading = false;
                    // A missing reply object and an empty record list both end in load state 1003.
                    if (o == null) {
                        recyclerView.setLoadState(1003);
                    } else if (type == JsonAccountProfileInfo.getType()) {
                        JsonAccountProfileInfo account = JsonAccountProfileInfo.gson(o);
                        ArrayList<RoleDataInfo> mdata = account.getMdata();
                        if (mdata.size() <= 0) {
                            recyclerView.setLoadState(1003);
                        } else {
                            recyclerView.setLoadState(1002);
                            historyDataAdpter.setData(mdata);
                            // The weight time of the last record is handed to the sync, which
                            // stores the page locally, and DataEngine then parses the same
                            // records.
                            String timestamp = mdata.get(mdata.size() - 1).getWeight_time();
                            JsonBusiness jesonBusiness = new JsonBusiness(HistoryDataActivity.this);
                            jesonBusiness.onSyncRoleDataInfo(roleInfo.getId(), mdata, TimeUtil.getTimestamp(timestamp));
                            DataEngine.getInstance(HistoryDataActivity.this).parseRoleData(mdata);
                        }
                    }
                }

                @Override
                public void onFailure(String error, int id) {
                    isLoading = false;
                    recyclerView.setLoadState(1004);
                }
            });
        } else {
            // Without a logged-in account no request is made, and loading ends in the same state
            // as an empty reply.
            recyclerView.setLoadState(1003);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == back) {
            finish();
        } else if (view == emailShare) {
            // The email is sent only when the list holds records, and it uses the email_1.html
            // template filled with the shown records.
            if (!historyDataAdpter.getData().isEmpty())
                EmalUtil.sendEmail(this, "email_1.html", historyDataAdpter.getData());
        } else if (view == addBt) {
            showWeightAddDialog();
        }
    }

    /**
     * The weight is first saved locally, summarised and shown. It is uploaded only when an account
     * is logged in.
     */
    private void onAddWeight(float value,String scaleValue,byte prop){
        RoleInfo mainRole = DataEngine.getInstance(HistoryDataActivity.this).getCurRole();
        // DataEngine builds and saves the record, and the adapter shows it at once, before any
        // upload.
        RoleDataInfo roleData = DataEngine.getInstance(HistoryDataActivity.this).onAddWeight(value, scaleValue, prop, mainRole);
        historyDataAdpter.updata(roleData);
        ArrayList<String> mArrayList = new ArrayList<>();
        // Only the day part of the weight time is passed, so the summary for that single day is
        // rebuilt.
        mArrayList.add(TimeUtil.dateFormatChange(roleData.getWeight_time(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        DataEngine.getInstance(HistoryDataActivity.this).parseLocalRoleData(roleData.getRole_id(), mArrayList);
        if (DataEngine.getInstance(HistoryDataActivity.this).isAccountLogined()) {
            updateRoleData(roleData);
        }
    }

    private void updateRoleData(RoleDataInfo roleDataInfo) {
        // The NewGoogleFit write happens only when the shown role is the main role, an account is
        // logged in and the sync is enabled; the server upload below runs in every case.
        if (roleInfo.getId() == DataEngine.getInstance(HistoryDataActivity.this).getMainRole().getId()) {
            if (DataEngine.getInstance(HistoryDataActivity.this).isAccountLogined() && newGoogleFit.isGoogleFitEnable()) {
                newGoogleFit.buildFitnessBody(roleDataInfo);
            }
        }
        ArrayList<RoleDataInfo> mlist = new ArrayList<RoleDataInfo>();
        mlist.add(roleDataInfo);
        // The listener is set before the request so the reply reaches upDateApi.
        upLoadData.setApiImplListener(upDateApi);
        upLoadData.updateRoleData(mlist);
    }

    ApiImplListener upDateApi = new ApiImplListener() {
        @Override
        public void onSuccess(Object o, Type type) {
            if (o != null) {
                Gson gson = new Gson();
                String json = gson.toJson(o);
                // The first returned record's server id is copied onto the local row and the
                // shown row with the same role id and weight time. This links them to the server
                // copy. Upload failures are ignored.
                RoleDataInfo[] roleDataInfos = gson.fromJson(json, RoleDataInfo[].class);
                // Rows are matched by role id and weight time because a freshly added local row
                // has no server id yet; an empty reply array changes nothing.
                if (roleDataInfos.length > 0) {
                    for (RoleDataInfo shown : historyDataAdpter.getData()) {
                        if (shown.getRole_id() == roleDataInfos[0].getRole_id() && shown.getWeight_time().equals(roleDataInfos[0].getWeight_time()))
                            shown.setId(roleDataInfos[0].getId());
                    }
                    // The database row is rewritten by its time with the server id, so later reads
                    // of this record carry that id.
                    RoleDataInfo roleDataInfo = RoleDataDBUtil.getInstance(HistoryDataActivity.this).findRoleDataByRoleIdAndTime(roleDataInfos[0].getRole_id(), roleDataInfos[0].getWeight_time());
                    if (roleDataInfo != null) {
                        roleDataInfo.setId(roleDataInfos[0].getId());
                        roleDataInfo.setRole_id(roleDataInfos[0].getRole_id());
                        RoleDataDBUtil.getInstance(HistoryDataActivity.this).modifyRoleDataByTime(roleDataInfo);
                    }
                }
            }
        }

        @Override
        public void onFailure(String s, int i) {

        }
    };

    LRecyclerView.OnLReclerLoad onLReclerLoad = new LRecyclerView.OnLReclerLoad() {
        @Override
        public void onLoadMore() {
            // Each load-more request reads the page after the last shown record.
            dataSet();
        }
    };

    private void showWeightAddDialog() {
        // 1403: stone, entered as stone and pounds
        if (PrefsUtil.getInstance(this).getIntWeightUnit() == 1403) {
            // Any earlier stone dialog is closed first so two never stack.
            closeSTWeightAddDialog();
            mStWeightSelectDialog = new STWeightSelectDialog(this, "", STWeightSelectDialog.MODE_DYNAMIC_ADD_WEIGHT, DataEngine.getInstance(this).getCurRole());
            mStWeightSelectDialog.showAtLocation(recyclerView, Gravity.BOTTOM, 0, 0);
            mStWeightSelectDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stone and pounds are joined as "stone:pounds" text for ST2KG; the float cast
                    // writes pounds with a decimal, so 10 stone 5 pounds gives "10:5.0".
                    String St = mStWeightSelectDialog.getStValue() + ":" + (float) mStWeightSelectDialog.getLbValue();
                    float value = WeightUnitUtil.ST2KG(St);
                    // The entered stone text is kept as the scale value next to its kilogram
                    // weight.
                    onAddWeight(value,St,(byte)0x19);
                }
            });
        } else {
            closeWeightAddDialog();
            // The dialog is 90% of the screen width, 972 px on a 1080 px screen, and wraps its
            // content height.
            mWeightAddDialog = new WeightAddDialog(this, (int) (ScreenUtils.getScreenWidth(this) * 0.9f), ViewGroup.LayoutParams.WRAP_CONTENT);
            mWeightAddDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog supplies the weight, the value as entered and its scale property.
                    onAddWeight(mWeightAddDialog.getValue(),mWeightAddDialog.getScaleValue(),mWeightAddDialog.getScaleProperty());
                }
            });
            mWeightAddDialog.showDialog();
        }
    }

    private void closeWeightAddDialog() {
        if (mWeightAddDialog != null)
            mWeightAddDialog.dismiss();
        // The field is cleared so repeated closes do no harm, since onPause and each new open both
        // call this.
        mWeightAddDialog = null;
    }

    private void closeSTWeightAddDialog() {
        if (mStWeightSelectDialog != null)
            mStWeightSelectDialog.dismiss();
        mStWeightSelectDialog = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Sync is turned on only for a successful result on the NewGoogleFit permission request
        // code; any other result, including a cancelled request, turns it off.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == newGoogleFit.GOOGLE_FIT_PERMISSIONS_REQUEST_CODE) {
                newGoogleFit.setGoogleFitEnable(true);
            } else {
                newGoogleFit.setGoogleFitEnable(false);
            }
        } else {
            newGoogleFit.setGoogleFitEnable(false);
        }
    }
}
