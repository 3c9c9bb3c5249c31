/*
 * Pulls the account's roles from the server and then reconciles each role's weight records through
 * one app-wide instance. When the role list arrives it is stored in DataEngine. Unsynced local
 * records are then uploaded, ids marked for deletion are sent, and an incremental sync starts for
 * each role. That sync uses a per-role SyncDataInfo (start, end, lastsync) to ask only for changes
 * since the last pass. The overloads taking a time range instead fetch a window of a role's
 * records and hand them to JsonBusiness. Each request uses its own ApiImpl and reports back
 * through an ApiImplListener.
 */
package com.solbevio.code.business;

import android.content.Context;

import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.util.TimeUtil;
import com.solbevio.mode.RoleDataInfo;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.SyncDataInfo;
import com.solbevio.mode.json.JsonAccountProfileInfo;
import com.solbevio.mode.json.JsonRoleDataIdInfo;
import com.solbevio.mode.json.JsonRoleDataInfo;
import com.solbevio.mode.json.JsonRolesInfo;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SyncBusiness {

	/**
	 * Volatile is needed for the double-checked locking in getInstance, so another thread never
	 * sees a half-built instance.
	 */
	private static volatile SyncBusiness instance;

	private Context context;

	private DataEngine mDataEngine;

	private SyncBusiness(Context context) {
		this.context = context;
		mDataEngine = DataEngine.getInstance(context);
	}

	/**
	 * Only the first caller's context is used; later arguments are ignored. The application
	 * context is stored so the singleton holds no Activity.
	 */
	public static SyncBusiness getInstance(Context context) {
		if (instance == null) {
			synchronized (SyncBusiness.class) {
				if (instance == null) {
					instance = new SyncBusiness(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	/**
	 * 同步角色数据
	 */
	public void syncRoleData(){
		ApiImpl api = new ApiImpl(context);
		api.getRoles();
		api.setApiImplListener(new ApiImplListener() {

			@Override
			public void onSuccess(Object data, Type dataType) {

				// With null data nothing is stored and none of the follow-up steps start.
				if (data != null) {
					JsonRolesInfo jsonRolesInfo = JsonRolesInfo.gson(data);
					List<RoleInfo> roles = jsonRolesInfo.getRoles();
					mDataEngine.updateRoles(roles);

					// The upload and delete requests are issued before the incremental sync for
					// the same roles.
					upLoadRoleData(roles);

					upLoadDeleteRoleData(roles);

					syncRoleDatas(roles);
				}
			}

			@Override
			public void onFailure(String msg, int code) {

			}
		});
	}

	/**
	 * 角色体重数据
	 */
	private void syncRoleDatas(final List<RoleInfo> roles) {
		if (roles==null||roles.size()==0){
			return;
		}

		// One timestamp is shared by every role, so all SyncDataInfo records written in this pass
		// get the same end.
		final long end = System.currentTimeMillis();
		for (final RoleInfo role:roles){
			final ApiImpl api = new ApiImpl(context);

			SyncDataInfo tempDataInfo = mDataEngine.getSyncDataInfo(role.getId());
			// On a role's first sync the window starts at DataEngine's minimum start with lastsync
			// 0. It is stored before the request so later passes find it.
			if (tempDataInfo==null){
				tempDataInfo = new SyncDataInfo();
				tempDataInfo.setAccount_id(mDataEngine.getAccount().getId());
				tempDataInfo.setRole_id(role.getId());
				tempDataInfo.setStart(mDataEngine.getSyncStartMin());
				tempDataInfo.setEnd(end);
				tempDataInfo.setLastsync(0L);
				mDataEngine.storeSyncDataInfo(tempDataInfo);
			}

			final SyncDataInfo finalDataInfo = tempDataInfo;
			// The reply is read as lists of added and deleted ids plus a new lastsync.
			api.syncRoleData(role.getId(), tempDataInfo.getStart(), end, tempDataInfo.getLastsync());
			api.setApiImplListener(new ApiImplListener() {
				@Override
				public void onSuccess(Object data, Type dataType) {
					if (data != null) {
						// For example, with stored lastsync 100 and a reply of 250 with three
						// added ids, the delete step writes 100 and a successful download later
						// writes 250. With no added ids the delete step writes 250 at once. If
						// both lists are empty, neither step runs and lastsync stays at 100.
						JsonRoleDataIdInfo idInfo = JsonRoleDataIdInfo.gson(data);
						// While added records are still to be downloaded, the delete step keeps the
						// old lastsync, so a failed download is asked for again on the next pass.
						boolean adding = idInfo.getAdded() != null && idInfo.getAdded().size() > 0;
						//删除数据
						onDeleteRoleData(idInfo.getDeleted(), finalDataInfo, adding ? finalDataInfo.getLastsync() : idInfo.getLastsync(), end);
						//新增数据
						onAddRoleData(idInfo.getAdded(), finalDataInfo, idInfo.getLastsync(), end);
					}
				}

				@Override
				public void onFailure(String msg, int code) {

				}
			});
		}
	}

	/**
	 * 新增数据
	 * @param added
	 * @param finalDataInfo
	 * @param lastsync
	 * @param end
     */
	private void onAddRoleData(List<Long> added, final SyncDataInfo finalDataInfo, final long lastsync, final long end) {
		// An empty list returns without touching SyncDataInfo, so lastsync advances here only
		// after a download returns data.
		if (added==null||added.size()==0){
			return;
		}
		ApiImpl api = new ApiImpl(context);
		api.downloadRoleData(added);
		api.setApiImplListener(new ApiImplListener() {

			@Override
			public void onSuccess(Object data, Type dataType) {
				if (data!=null){
					// The bookmark is saved before parsing. A failed download leaves the old
					// lastsync, so the same ids are listed again next pass.
					finalDataInfo.setLastsync(lastsync);
					finalDataInfo.setEnd(end);
					mDataEngine.moditySyncDataInfo(finalDataInfo);

					JsonRoleDataInfo dataInfo = JsonRoleDataInfo.gson(data);
					if (dataInfo.getData().size()>0){
						mDataEngine.parseRoleData(dataInfo.getData());
					}
				}
			}

			@Override
			public void onFailure(String msg, int code) {

			}
		});
	}

	/**
	 * 删除数据
	 * @param deleted
	 */
	private void onDeleteRoleData(List<Long> deleted, SyncDataInfo finalDataInfo, long lastsync, long end) {
		// This early return also skips writing lastsync and end.
		if (deleted==null||deleted.size()==0){
			return;
		}

		List<RoleDataInfo> deleteRoleData = new ArrayList<>();
		RoleDataDBUtil dataDBUtil = RoleDataDBUtil.getInstance(context);
		// Each id is looked up first, so only records present locally reach parseDeleteRoleData;
		// unknown ids are skipped silently.
		for (long id:deleted){
			RoleDataInfo dataInfo = dataDBUtil.findRoleDataById(id);
			if (dataInfo!=null){
				deleteRoleData.add(dataInfo);
				dataDBUtil.removeRoleData(id);
			}
		}

		if (deleteRoleData.size()>0){
			mDataEngine.parseDeleteRoleData(deleteRoleData);
		}

		// Set to the lastsync passed in, even when none of the deleted ids existed locally.
		finalDataInfo.setLastsync(lastsync);
		finalDataInfo.setEnd(end);
		mDataEngine.moditySyncDataInfo(finalDataInfo);
	}

	/**
	 * 删除数据
	 * @param roles
     */
	private void upLoadDeleteRoleData(final List<RoleInfo> roles) {
		if (roles==null||roles.size()==0){
			return;
		}
		ApiImpl api = new ApiImpl(context);
		// A list of this request's own, so the success callback removes only the ids it sent.
		final List<Long> roleDataIds = new ArrayList<Long>();
		for (RoleInfo role:roles){
			// Ids from every role go into one request.
			ArrayList<Long> deleteIds = mDataEngine.findDeleteRoleDatasByRoleId(role.getId());
			roleDataIds.addAll(deleteIds);
		}

		long[] dataIds = new long[roleDataIds.size()];
		if (roleDataIds.size()>0){
			for (int i = 0; i < roleDataIds.size(); i++) {
				dataIds[i] = roleDataIds.get(i);
			}
		}

		if (roleDataIds.size()>0){
			api.deleteRoleData(dataIds);
			api.setApiImplListener(new ApiImplListener() {
				@Override
				public void onSuccess(Object data, Type dataType) {
					// Local rows are removed only after the server reports success. On failure
					// they stay marked and are sent again next pass.
					for (int i=0; i<roleDataIds.size(); i++){
						RoleDataDBUtil.getInstance(context).removeRoleData(roleDataIds.get(i));
					}
				}

				@Override
				public void onFailure(String msg, int code) {

				}
			});
		}
	}

	/**
	 * 上传数据
	 * @param roles
     */
	private void upLoadRoleData(final List<RoleInfo> roles) {
		if (roles==null||roles.size()==0){
			return;
		}
		// Unsynced records of all roles are gathered into a single upload; with none, no request
		// is made.
		ArrayList<RoleDataInfo> dataInfos = new ArrayList<>();
		for (RoleInfo role:roles){
			dataInfos.addAll(mDataEngine.findUnSyncRoleDatasByRoleId(role.getId()));
		}

		if (dataInfos.size()>0){
			ApiImpl api = new ApiImpl(context);
			api.updateRoleData(dataInfos);
			api.setApiImplListener(new ApiImplListener() {
				@Override
				public void onSuccess(Object data, Type dataType) {
					if (data!=null){

						//用云端返回的id更新本地数据
						Gson gson = new Gson();
						String json = gson.toJson(data);
						// The reply is re-serialised with Gson and read back as an array of
						// RoleDataInfo carrying the server ids.
						RoleDataInfo[] dataInfos = gson.fromJson(json, RoleDataInfo[].class);

						if (dataInfos.length>0){
							for (RoleDataInfo roledata:dataInfos){
								// Role id plus weight time is the key linking a returned record to
								// its local row. Returned records with no matching row are
								// skipped.
								RoleDataInfo dataInfo = RoleDataDBUtil.getInstance(context).findRoleDataByRoleIdAndTime(roledata.getRole_id(), roledata.getWeight_time());
								if (dataInfo!=null){
									dataInfo.setId(roledata.getId());
									dataInfo.setRole_id(roledata.getRole_id());
									RoleDataDBUtil.getInstance(context).modifyRoleDataByTime(dataInfo);
								}
							}
						}
					}
				}

				@Override
				public void onFailure(String msg, int code) {

				}
			});
		}
	}

	/**
	 * 同步个人数据
	 * @param roles
	 */
	public void syncRoleData(List<RoleInfo> roles){
		if (roles==null||roles.size()==0){
			return;
		}
		long end = System.currentTimeMillis();
		//同步一个月账户数据
		long start = TimeUtil.getTimestamp(TimeUtil.getSyncMonth(TimeUtil.parseTimes(end)));
		for (RoleInfo role:roles){
			// Every role is fetched with the same window, each in its own request.
			syncRoleData(role, start, end);
		}
	}

	/**
	 * 同步个人数据
	 * @param roles
	 * @param start
	 * @param end
	 */
	public void syncRoleData(List<RoleInfo> roles, long start, Long end){
		if (roles==null||roles.size()==0){
			return;
		}
		for (RoleInfo role:roles){
			syncRoleData(role, start, end);
		}
	}

	/**
	 * 获取角色账户
	 * @param role
	 */
	public void syncRoleData(final RoleInfo role,final long start,final Long end) {
		ApiImpl api = new ApiImpl(context);
		api.getRoleData(role.getId(), 0, start, end);
		api.setApiImplListener(new ApiImplListener() {

			@Override
			public void onSuccess(Object data, Type dataType) {

				// The SyncDataInfo bookkeeping runs on any success, even when data is null.
				SyncDataInfo dataInfo = mDataEngine.getSyncDataInfo(role.getId());
				// A role with no record gets one using the role's own account id and DataEngine's
				// minimum lastsync.
				if (dataInfo==null){
					SyncDataInfo syncDataInfo = new SyncDataInfo();
					syncDataInfo.setAccount_id(role.getAccount_id());
					syncDataInfo.setRole_id(role.getId());
					syncDataInfo.setEnd(end);
					syncDataInfo.setStart(start);
					syncDataInfo.setLastsync(mDataEngine.getSyncLastSyncMin());
					mDataEngine.storeSyncDataInfo(syncDataInfo);
				}else {
					//同步开始时间小于本地记录开始时间，同步成功后，更新syncdata本地数据。
					if (start<dataInfo.getStart()){
						dataInfo.setEnd(end);
						dataInfo.setStart(start);
						mDataEngine.moditySyncDataInfo(dataInfo);
					}
				}
				if (data != null) {
					// Only a reply of the JsonAccountProfileInfo type is parsed; other types are
					// ignored.
					if (dataType == JsonAccountProfileInfo.getType()) {
						JsonAccountProfileInfo profileInfo = JsonAccountProfileInfo.gson(data);
						new JsonBusiness(context).onSyncRoleDataInfo(profileInfo, role, start, end);
					}
				}
			}

			@Override
			public void onFailure(String msg, int code) {

			}
		});
	}

}
