/*
 * load fills the list from WeightTmpDB for the current account, keeping mReadings in the same
 * order so a row position indexes straight into it. A tap opens RoleGridDialog with all members,
 * and the chosen member goes to assign. assign moves the reading out of the temporary table,
 * stores it as the member's, rebuilds that day through DataEngine and uploads it when logged in.
 * The upload's answer comes back to the listener set in onCreate, which copies the server ids onto
 * the matching local rows.
 */
package com.solbevio.btcontrol.activity.report;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonActivity;
import com.solbevio.btcontrol.helper.HttpsBusiness;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.db.WeightTmpDB;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.listener.OnGridItemClicklisenter;
import com.solbevio.code.util.ScreenUtils;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.RoleDataInfo;
import com.solbevio.mode.RoleInfo;
import com.solbevio.view.dialog.RoleGridDialog;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the account's scale readings that belong to no member yet (WeightTmpDB). A tap lets the
 * user pick the member; the reading is then stored as that member's, its day and week summaries
 * are rebuilt and, when logged in, it is uploaded. RESULT_OK once a reading has been assigned;
 * the screen closes when none is left.
 */
public class WeightMatchingActivity extends CommonActivity implements AdapterView.OnItemClickListener {

    private DataEngine mDataEngine;
    private HttpsBusiness mApi;
    private ArrayAdapter<String> mAdapter;
    /**
     * Same order as the adapter's rows; load replaces it after each assignment.
     */
    private List<RoleDataInfo> mReadings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_weight_matching, R.string.weight_matching_title);
        mDataEngine = DataEngine.getInstance(this);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = (ListView) findViewById(R.id.weight_matching_list);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(this);
        setTouchView(list);
        mApi = new HttpsBusiness(this);
        // Only assign uploads, so this listener only ever sees the answers to those uploads.
        mApi.setApiImplListener(new ApiImplListener() {
            @Override
            public void onSuccess(Object data, Type dataType) {
                // The server answers with the stored readings; their ids go to the local rows.
                if (data == null) {
                    return;
                }
                Gson gson = new Gson();
                // Serialising and parsing again turns whatever object the API layer produced into
                // RoleDataInfo values.
                RoleDataInfo[] infos = gson.fromJson(gson.toJson(data), RoleDataInfo[].class);
                RoleDataDBUtil dbUtil = RoleDataDBUtil.getInstance(WeightMatchingActivity.this);
                for (RoleDataInfo info : infos) {
                    // Rows are matched on member id and reading time; a server reading with no
                    // local row is skipped.
                    RoleDataInfo local = dbUtil.findRoleDataByRoleIdAndTime(info.getRole_id(), info.getWeight_time());
                    if (local != null) {
                        local.setId(info.getId());
                        dbUtil.modifyRoleDataByTime(local);
                    }
                }
            }

            @Override
            public void onFailure(String msg, int code) {
            }
        });
        load();
    }

    private void load() {
        // Needs a current account from DataEngine; the list is rebuilt from scratch on each call.
        mReadings = WeightTmpDB.getInstance(this).findAll(mDataEngine.getAccount().getId());
        mAdapter.clear();
        // The unit label is looked up once and appended to every row after the converted weight.
        String unit = getString(mDataEngine.getWeightExchangeUnit());
        for (RoleDataInfo reading : mReadings) {
            mAdapter.add(reading.getWeight_time() + "    "
                    + mDataEngine.getWeightExchangeValue(reading.getWeight(), reading.getScaleWeight(), reading.getScaleProperty()) + " " + unit);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Final so the dialog callback can still use it after this method returns.
        final RoleDataInfo reading = mReadings.get(position);
        RoleGridDialog dialog = new RoleGridDialog(this, mDataEngine.findRoleALL(),
                (int) (0.9f * ScreenUtils.getScreenWidth(this)), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setOnGridItemClicklisenter(new OnGridItemClicklisenter() {
            @Override
            public void onItemClick(RoleInfo role, int position) {
                assign(reading, role);
            }
        });
        dialog.showDialog();
    }

    private void assign(RoleDataInfo reading, RoleInfo role) {
        // Removed from the temporary table first, so the load at the end no longer lists it.
        WeightTmpDB.getInstance(this).remove(reading);
        reading.setRole_id(role.getId());
        reading.setAccount_id(role.getAccount_id());
        // Fills the fat values from the member's data, so it runs after the member is set and
        // before the reading is stored.
        StandardUtil.getInstance(this).fillFatWithImpedance(reading, role);
        mDataEngine.storeRoleData(reading);
        ArrayList<String> days = new ArrayList<>();
        // The time is cut from "yyyy-MM-dd HH:mm:ss" to its day, so only that day's summaries are
        // rebuilt.
        days.add(TimeUtil.dateFormatChange(reading.getWeight_time(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        mDataEngine.parseLocalRoleData(role.getId(), days);
        if (mDataEngine.isAccountLogined()) {
            ArrayList<RoleDataInfo> upload = new ArrayList<>();
            upload.add(reading);
            mApi.updateRoleData(upload);
        }
        // Set before a possible finish, so the caller learns that at least one reading was
        // assigned.
        setResult(RESULT_OK);
        load();
        if (mReadings.isEmpty()) {
            finish();
        }
    }
}
