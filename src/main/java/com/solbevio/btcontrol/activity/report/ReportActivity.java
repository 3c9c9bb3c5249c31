/*
 * Shows a report for one stored weigh-in record taken from the intent extra "DynamicFragment". The
 * report has a grid of values that DataEngine builds from the record and its role, the role name,
 * the date, and one of two fragments chosen by body fat (axunge). The buttons and the swipe
 * callbacks from CommonActivity move through the role's records with RoleDataDBUtil. When no
 * earlier record is stored locally, the code falls back to a server request. Each move replaces
 * curDataInfo and calls update. initView must run before initValue, because it sets mDataEngine
 * and curDataInfo, which initValue reads.
 */
package com.solbevio.btcontrol.activity.report;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonActivity;
import com.solbevio.btcontrol.adapter.ReportDataAdapter;
import com.solbevio.btcontrol.fragment.dynamic.ScaleFragment;
import com.solbevio.btcontrol.fragment.dynamic.WeightFragment;
import com.solbevio.btcontrol.helper.HttpsBusiness;
import com.solbevio.code.business.JsonBusiness;
import com.solbevio.code.business.SyncBusiness;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.listener.OnChangedListener;
import com.solbevio.code.util.ScreenUtils;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.RoleDataInfo;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.json.JsonAccountProfileInfo;
import com.solbevio.view.dialog.ShareDialog;
import com.solbevio.view.dialog.TipDialog;
import com.solbevio.view.text.CustomTextView;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReportActivity extends CommonActivity {
	public static final String TAG = ReportActivity.class.getSimpleName();
	private FragmentManager mFragmentManager;
	private ArrayList<Fragment> mFragments;
	/**
	 * The fragment now shown in report_data_fragment. switchContent hides it before showing the
	 * next one, so it must point at a fragment that has been added.
	 */
	private Fragment crurrentF;
	private ReportActivity.ViewHolder mHolder;
	private DataEngine mDataEngine;
	private ReportDataAdapter dataAdapter;
	private RoleDataInfo curDataInfo;
	private RoleInfo curRoleInfo;
	private List<Map<String, Object>> dataMap;
	private TipDialog mDeleteDialog;
	private RoleDataDBUtil roleDataDBUtil;
	/**
	 * Set only in initView: 0 picks WeightFragment and 1 picks ScaleFragment.
	 */
	private int index;
	private HttpsBusiness mApi;
	/**
	 * Blocks a second server request in onDataLast while one is pending. Both onSuccess and
	 * onFailure clear it.
	 */
	private boolean httpsGetable = true;
	/**
	 * Timestamp of the current record when onDataLast last asked the server. It is passed as the
	 * last argument to getRoleData and onSyncRoleDataInfo.
	 */
	private long start;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		initView();
		initValue();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDeleteDialog != null) {
			mDeleteDialog.dismiss();
			mDeleteDialog =null;
		}
		if (mFragments != null) {
			for (int i = 0; i < mFragments.size(); i++) {
				Fragment fragment = mFragments.get(i);
				if (fragment != null)
					fragment.onDestroyView();
			}
		}
	}

	public RoleDataInfo getCurDataInfo() {
		return curDataInfo;
	}

	public RoleInfo getCurRoleInfo() {
		return curRoleInfo;
	}

	/**
	 * Resolves the record's role, builds the grid data, and fills in the name and date. Only the
	 * role lookup checks for a null record, so the name and date lines expect both the record and
	 * the role to exist.
	 */
	private void initValue() {
		if (curDataInfo != null)
			curRoleInfo = mDataEngine.findRole(curDataInfo.getRole_id());
		dataMap = getDataMap();
		dataAdapter = new ReportDataAdapter(this, dataMap);
		mHolder.gridView.setAdapter(dataAdapter);
		mHolder.name.setText(curRoleInfo.getNickname());
		mHolder.date.setText(TimeUtil.formatReportDate(this,
				curDataInfo.getWeight_time()));
	}

    /**
     * Commits only the chosen fragment with replace. The other fragment is added later by
     * switchContent, the first time it is needed.
     */
    private void initView() {
	    roleDataDBUtil = RoleDataDBUtil.getInstance(this);
		mHolder = new ReportActivity.ViewHolder();
		mHolder.back = (ImageView) findViewById(R.id.report_back);
		mHolder.share = (ImageView) findViewById(R.id.report_share);
		mHolder.left = (ImageView) findViewById(R.id.report_left);
		mHolder.right = (ImageView) findViewById(R.id.report_right);
		mHolder.date = (CustomTextView) findViewById(R.id.report_date);
		mHolder.name = (CustomTextView) findViewById(R.id.report_cur_name);
		mHolder.delete = (ImageView) findViewById(R.id.report_delete);
		mHolder.scrollView = (ScrollView) findViewById(R.id.report_scrollview);
		mHolder.gridView = (GridView) findViewById(R.id.report_gridview);
		mHolder.gridView.setFocusable(false);
		mHolder.delete.setOnClickListener(this);
		mHolder.back.setOnClickListener(this);
		mHolder.share.setOnClickListener(this);
		mHolder.left.setOnClickListener(this);
		mHolder.right.setOnClickListener(this);
		mHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Debounces grid taps at 2000 ms. The tapped position and the record are both
				// handed to ReportDetailActivity.
				if (!ScreenUtils.isFastClick(2000)) {
					Intent intent = new Intent(ReportActivity.this,
							ReportDetailActivity.class);
					intent.putExtra("roledata", curDataInfo);
					intent.putExtra("position", position);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_right_in,
							R.anim.slide_left_out);
				}
			}
		});
		mApi = new HttpsBusiness(this);
		mDataEngine = DataEngine.getInstance(this);
		// The extra is dereferenced a few lines below, so the starting intent must carry a record
		// under "DynamicFragment".
		curDataInfo = (RoleDataInfo) getIntent().getSerializableExtra(
				"DynamicFragment");
		mFragmentManager = getSupportFragmentManager();
		mFragments = new ArrayList<Fragment>();
		mFragments.add(new WeightFragment());
		mFragments.add(new ScaleFragment());
		// An axunge of exactly 0.0 selects index 0 (WeightFragment). A value such as 21.5 selects
		// index 1 (ScaleFragment).
		if (curDataInfo.getAxunge() == 0.0f) {
			index = 0;
		} else {
			index = 1;
		}
		crurrentF = mFragments.get(index);
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		transaction.replace(R.id.report_data_fragment, crurrentF);
		transaction.commit();
	}

	public void switchContent() {
		Fragment tmpFragment;
		// Any body fat above 0, such as 0.7, selects ScaleFragment, as in initView.
		float axunge = curDataInfo.getAxunge();
		if (axunge <= 0) {
			tmpFragment = mFragments.get(0);
		} else {
			tmpFragment = mFragments.get(1);
		}
		if (tmpFragment != null) {
			FragmentTransaction transaction = mFragmentManager.beginTransaction();
			// If the target is not yet added, it is added. Otherwise it is shown. When the target
			// is already crurrentF, hiding and showing it in one transaction leaves it visible.
			if (!tmpFragment.isAdded()) { // 先判断是否被add过.
				// 隐藏当前的fragment，add下一个到Activity中.
				transaction
						.hide(crurrentF)
						.add(R.id.report_data_fragment, tmpFragment)
						.commit();
			} else {
				transaction.hide(crurrentF).show(tmpFragment).commit();
			}
			crurrentF = tmpFragment;
		}
	}

	/**
	 * Returns null when there is no current record. Otherwise DataEngine builds the list that the
	 * grid adapter displays.
	 */
	public List<Map<String, Object>> getDataMap() {
		return curDataInfo != null ? mDataEngine.onRoleDateItem(curDataInfo,
				curRoleInfo) : null;
	}

	/**
	 * Returns every role from DataEngine except the one shown. onDataLast uses this list to sync
	 * the other roles after a server fetch.
	 */
	public List<RoleInfo> getRoles() {
		ArrayList<RoleInfo> roleALL = mDataEngine.findRoleALL();
		roleALL.remove(curRoleInfo);
		return roleALL;
	}

	@Override
	public void onClick(View v) {
		if (!ScreenUtils.isFastClick(500)) {
			if (v == mHolder.back) {
				finish();
			} else if (v == mHolder.share) {
				ShareDialog dialog = new ShareDialog(this);
				dialog.seOnChangedListener(new OnChangedListener() {
					@Override
					public void OnChanged(View view, int position) {
						mApi.onShare(ReportActivity.this, position,
										mHolder.scrollView);
					}
				});
				dialog.showAtLocation(mHolder.gridView, Gravity.BOTTOM, 0, 0);
			} else if (v == mHolder.left) {
				if (curDataInfo != null)
					onDataLast();
			} else if (v == mHolder.right) {
				if (curDataInfo != null)
					onDataNext();
			} else if (v == mHolder.delete) {
				if (curDataInfo != null) {
					// Deletion is limited to recent records. A gap of 8 days shows reportUnDelete
					// and stops; a gap of 7 days goes on to the dialog.
					long days = TimeUtil.getGapDays(TimeUtil.getCurrentTime("yyyy-MM-dd HH:mm:ss"), curDataInfo.getWeight_time());
					if (days > 7) {
						showToast(R.string.reportUnDelete);
						return;
					}
					// The dialog is built once and reused. Its width is 80% of the grid's width,
					// so a 1000 px grid gives an 800 px dialog.
					if (mDeleteDialog == null) {
						mDeleteDialog = new TipDialog(
								this,
								(int) (mHolder.gridView.getWidth() * 0.8f),
								LayoutParams.WRAP_CONTENT);
						mDeleteDialog.setText(R.string.reportDeleteTip);
					} 
					mDeleteDialog.showDialog();
					
					// Confirming deletes nothing here. It returns the current record under
					// "DynamicFragment" with RESULT_OK and closes the screen.
					mDeleteDialog.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent data = new Intent();
							data.putExtra("DynamicFragment", curDataInfo);
							setResult(RESULT_OK, data);
							finish();
						}
					});
				}
			}
		}
	}

	/**
	 * Moves to the record that the DB helper finds before the current weigh time for the same
	 * role. If none is stored and no request is pending, it asks the server. While a request is
	 * pending, a further local miss does nothing.
	 */
	private void onDataLast() {
		RoleDataInfo roleDataInfo = roleDataDBUtil.findLastRoleDataByTimeAndRoleId(curDataInfo.getWeight_time(), curDataInfo.getRole_id());
		if (roleDataInfo == null && httpsGetable) {
			httpsGetable = false;
			start = TimeUtil.getTimestamp(curDataInfo.getWeight_time());
			mApi.getRoleData(curDataInfo.getRole_id(), 10, 0L, start);
			mApi.setApiImplListener(new ApiImplListener() {
				// Keeps this request's start value, since the start field can change with later
				// requests.
				private long tmpstart = start;
				@Override
				public void onSuccess(Object data, Type dataType) {
					httpsGetable = true;
					// Results of any other type are ignored, apart from clearing the guard above.
					if (dataType == JsonAccountProfileInfo.getType()) {
						if (data != null) {
							Gson gson = new Gson();
							// The payload is serialized to JSON and parsed again. This turns it
							// into a JsonAccountProfileInfo whatever object type the API handed
							// back.
							JsonAccountProfileInfo profileInfo = gson.fromJson(gson.toJson(data), JsonAccountProfileInfo.class);
							ArrayList<RoleDataInfo> dataInfos = profileInfo.getMdata();
							if (dataInfos != null && dataInfos.size() > 0) {
								// The first returned record becomes current and the whole batch is
								// stored for the role. The other roles are then synced from the
								// last returned record's time up to this request's start.
								curDataInfo = dataInfos.get(0);
								new JsonBusiness(ReportActivity.this).onSyncRoleDataInfo(curDataInfo.getRole_id(), dataInfos, start);
								SyncBusiness.getInstance(ReportActivity.this).syncRoleData(getRoles(),
												TimeUtil.getTimestamp(dataInfos.get(dataInfos.size()-1).getWeight_time()),tmpstart);
								update();
							} else {
								showToast(R.string.reportLastData);
							}
						} else {
							showToast(R.string.reportLastData);
						}
					}
				}
				@Override
				public void onFailure(String msg, int code) {
					httpsGetable = true;
				}
			});
		} else if (roleDataInfo != null) {
			curDataInfo = roleDataInfo;
			update();
		}
	}

	private void onDataNext() {
		// Looks only in the local store. When there is no next record, it shows reportEarlyData
		// and keeps the current record.
		RoleDataInfo roleDataInfo = roleDataDBUtil.findNextRoleDataByTimeAndRoleId(curDataInfo.getWeight_time(), curDataInfo.getRole_id());
		if (roleDataInfo == null) {
			showToast(R.string.reportEarlyData);
		} else {
			curDataInfo = roleDataInfo;
			update();
		}
	}

	@Override
	protected void onLeft() {
		if (curDataInfo != null && !ScreenUtils.isFastClick(500)) {
			onDataNext();
		}
	}

	@Override
	protected void onRight() {
		if (curDataInfo != null && !ScreenUtils.isFastClick(500)) {
			onDataLast();
		}
	}

	/**
	 * Refreshes the grid, the fragment and the date for the new curDataInfo. The name is left as
	 * it is, since navigation stays within one role id.
	 */
	private void update() {
		if (dataAdapter != null && curDataInfo != null) {
			dataAdapter.update(getDataMap());
			switchContent();
			mHolder.date.setText(TimeUtil.formatReportDate(this,
					curDataInfo.getWeight_time()));
		}
	}

	/**
	 * Holds the views looked up once in initView, so onClick can match the clicked view by
	 * identity.
	 */
	private class ViewHolder {
		ImageView back, share,left, right;
		
		
		CustomTextView date, name;
		ImageView delete;
		ScrollView scrollView;
		GridView gridView;
	}	
}
