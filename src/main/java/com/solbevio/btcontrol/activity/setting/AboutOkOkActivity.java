/*
 * Shows the installed version name and runs an update check when the check-update text is tapped.
 * A tap shows the loading dialog and sends the platform, version name and SDK level through
 * HttpsBusiness. The listener set in onCreate receives the reply. On success it closes the loading
 * dialog, shows the new version and upgrade time in a tip dialog, and starts UpdataServer when
 * that dialog is clicked. On failure it closes the loading dialog and shows the error as a toast.
 */
package com.solbevio.btcontrol.activity.setting;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonActivity;
import com.solbevio.btcontrol.helper.HttpsBusiness;
import com.solbevio.btcontrol.service.UpdataServer;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.util.ScreenUtils;
import com.solbevio.mode.json.JsonAppUpdateInfo;
import com.solbevio.view.dialog.LoadDialog;
import com.solbevio.view.dialog.TipDialog;
import com.solbevio.view.text.CustomTextView;
import com.google.gson.Gson;

import java.lang.reflect.Type;

public class AboutOkOkActivity extends CommonActivity{
	private CustomTextView version;
	private CustomTextView check;
	private LoadDialog mLoadDialog;
	private HttpsBusiness api;
	private TipDialog mTipDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentSubView(R.layout.activity_about_okok, R.string.settingAboutOkok);
		// The loading dialog is created once here and shown again at each check, so both callbacks
		// only need to dismiss it.
		mLoadDialog = LoadDialog.getShowDialog(this);
		api = new HttpsBusiness(this);
		api.setApiImplListener(new ApiImplListener() {
			
			@Override
			public void onSuccess(Object obj, Type type) {
				closeLoadDialog();
				Gson gson = new Gson();
				// The untyped result is serialized back to JSON and parsed as JsonAppUpdateInfo,
				// so any result object with matching field names maps onto the typed class.
				String json = gson.toJson(obj);
				final JsonAppUpdateInfo appInfo = gson.fromJson(json, JsonAppUpdateInfo.class);
				String message=getString(R.string.settingAppUpdateTestHas)+appInfo.getVersion()+"\n"
						+getString(R.string.settingAppUpdateTime)+appInfo.getUpgrade_time();		
				// The tip dialog is built on the first successful check and reused afterwards; its
				// width is 80% of the screen, e.g. 1080 px gives 864 px.
				if(mTipDialog == null){
					
					mTipDialog = new TipDialog(AboutOkOkActivity.this,(int)(ScreenUtils.getScreenWidth(AboutOkOkActivity.this)*0.8f),ViewGroup.LayoutParams.WRAP_CONTENT);
				}
				mTipDialog.setText(message);
				mTipDialog.showDialog();
				// The click listener is replaced on every success, so a click always starts the
				// download with the most recent appInfo.
				mTipDialog.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AboutOkOkActivity.this, UpdataServer.class);
						intent.putExtra("titleId", R.string.appName);
						intent.putExtra("JsonAppUpdateInfo", appInfo);
						startService(intent);
					}
				});
				
			}
			
			@Override
			public void onFailure(String error, int errorCode) {
				closeLoadDialog();
				showToast(error);
				
			}
		});
		version =(CustomTextView) findViewById(R.id.about_okok_version);
		version.setText(getString(R.string.settingVersion)+DataEngine.getInstance(this).getVersionName());
		check = (CustomTextView) findViewById(R.id.about_check_update);
		check.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mLoadDialog.show();
				// The version name is read again here rather than taken from the label, so the
				// request carries the engine's current value.
				api.softUpdateCheck("android", DataEngine.getInstance(AboutOkOkActivity.this).getVersionName(), "", Build.VERSION.SDK);
				
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here so the dialogs do not outlive the activity's window.
		closeLoadDialog();
		if (mTipDialog != null)
			mTipDialog.dismiss();
	}
	private void closeLoadDialog(){
		if(mLoadDialog != null)
			mLoadDialog.dismiss();
	}

}
