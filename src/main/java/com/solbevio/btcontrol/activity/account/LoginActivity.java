/*
 * Runs the email-and-password login screen and links to registration and password recovery. login
 * validates the fields, hashes the password, sends it through HttpsBusiness, and shows a loading
 * dialog. The reply comes back to onSuccess or onFailure. On a JsonLoginInfo reply, the account
 * and role data are handed to JsonBusiness and SyncBusiness and alarms are set. The user then goes
 * to the main screen if a main role exists, or to role creation otherwise. The plain password
 * stays in a field between login and onSuccess because onSuccess passes it to JsonBusiness.
 */
package com.solbevio.btcontrol.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonActivity;
import com.solbevio.btcontrol.activity.MainActivity;
import com.solbevio.btcontrol.activity.family.RoleAddActivity;
import com.solbevio.btcontrol.helper.AlarmBusiness;
import com.solbevio.btcontrol.helper.HttpsBusiness;
import com.solbevio.code.business.ActivityBusiness;
import com.solbevio.code.business.JsonBusiness;
import com.solbevio.code.business.SyncBusiness;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.json.JsonLoginInfo;
import com.solbevio.view.dialog.LoadDialog;
import com.solbevio.view.edit.CustomEditText;
import com.solbevio.view.text.CustomTextView;
import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * 登录activity
 */
public class LoginActivity extends CommonActivity implements ApiImplListener {

	private LoginActivity.ViewHolder mViewHolder;
	private HttpsBusiness mApi;
	private DataEngine mDataEngine;
	private LoadDialog mDialog;
	private String password;// 密码

	/**
	 * 视图集合
	 * 
	 */
	private class ViewHolder {
		CustomEditText phoneNumber;// 用户名
		CustomEditText password;// 密码
		CustomTextView login;// 登录
		CustomTextView register;// 注册
		CustomTextView forgetPasswod;// 忘记密码
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with ActivityBusiness, whose finishAllActivity is called in onSuccess just
		// before the main screen is opened.
		ActivityBusiness.getInstance().addActivity(this);
		setContentSubView(R.layout.activity_login, getResources().getColor(R.color.activityBackground), R.string.logonLogin, 0);

		mDataEngine = DataEngine.getInstance(this);
		initView();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// onSuccess starts the next screen without dismissing the dialog, so this is where it gets
		// closed when navigation moves away.
		closeLoadDialog();
	}

	@Override
	public void onOtherClick(View v) {
		if (v == mViewHolder.login) {
			login();
		} else if (v == mViewHolder.register) {
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		} else if (v == mViewHolder.forgetPasswod) {
			Intent intent = new Intent(this, ForgetPwdActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		}
	}

	private void login() {
		String userName = mViewHolder.phoneNumber.getText().toString();

		if (userName.equals("")) {
			showToast(R.string.rlAccountEmptyTip);
			return;
		}

		if (!StandardUtil.isEmail(userName)) {
			showToast(R.string.rlPhoneNumberTip);
			return;
		}

		password = mViewHolder.password.getText().toString();

		if (password.equals("")) {
			showToast(R.string.rlPwdTip);
			return;
		}

		int pwdLength = password.length();

		// The length is checked on the raw text, and 6 to 18 characters pass. So "abc12" (5
		// characters) and any 19-character entry are both rejected.
		if (pwdLength > 18 || pwdLength < 6) {
			showToast(R.string.rlLengthLimitTip);
			return;
		}

		// Only the email and password are filled in; the qq, sina_blog and access_token slots stay
		// null. The dialog is shown after the request has been issued.
		onLogin(userName, null, null, null, password);
		if (mDialog != null) {
			mDialog.show();
		}
	}

	/**
	 * 
	 * @Description 初始化视图
	 */
	private void initView() {
		mViewHolder = new ViewHolder();
		mViewHolder.phoneNumber = (CustomEditText) findViewById(R.id.login_phone_number);
		mViewHolder.password = (CustomEditText) findViewById(R.id.login_password);
		mViewHolder.login = (CustomTextView) findViewById(R.id.login);
		mViewHolder.register = (CustomTextView) findViewById(R.id.login_register);
		mViewHolder.forgetPasswod = (CustomTextView) findViewById(R.id.login_forget_password);

		mViewHolder.login.setOnClickListener(this);
		mViewHolder.register.setOnClickListener(this);
		mViewHolder.forgetPasswod.setOnClickListener(this);

		mApi = new HttpsBusiness(this);
		mApi.setApiImplListener(this);

		mDialog = LoadDialog.getShowDialog(this);

	}

	/* (non-Javadoc)
	 * @see com.solbevio.code.listener.ApiImplListener#onSuccess(java.lang.Object, java.lang.reflect.Type)
	 */
	@Override
	public void onSuccess(Object data, Type dataType) {
		// Only replies typed as JsonLoginInfo are acted on. Any other type is ignored and leaves
		// the dialog up until onPause.
		if (dataType == JsonLoginInfo.class) {
			if (data != null) {
				// The reply object is serialised to JSON and parsed back as JsonLoginInfo, giving
				// a typed model whatever object type the API layer delivered.
				Gson gson = new Gson();
				String josn = gson.toJson(data);
				JsonLoginInfo jsonInfo = gson.fromJson(josn, JsonLoginInfo.class);
				new JsonBusiness(this).onJsonLogin(jsonInfo, password);
				SyncBusiness.getInstance(this).syncRoleData(jsonInfo.getRole());
			}
			// Unlike the storing steps above, this runs even when data is null.
			AlarmBusiness.setAllAlarm(this);

			Intent intent = new Intent();
			// The main-role check comes after the storing steps above. When a main role exists,
			// the other registered activities are finished as well, so the main screen is left
			// alone on top.
			if (mDataEngine.hasMainRole())// 判断是否有主账户
			{
				intent.setClass(this, MainActivity.class);
				ActivityBusiness.getInstance().finishAllActivity();
			} else {
				intent.setClass(this, RoleAddActivity.class);
			}
			startActivity(intent);
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
		}
	}

	/* (non-Javadoc)
	 * @see com.solbevio.code.listener.ApiImplListener#onFailure(java.lang.String, int)
	 */
	@Override
	public void onFailure(String msg, int code) {
		showToast(msg);
		closeLoadDialog();
	}

	/**
	 * 执行登陆操作
	 * 
	 * @param uid
	 * @param qq
	 * @param sina_blog
	 * @param access_token
	 * @param password
	 */
	private void onLogin(String uid, String qq, String sina_blog, String access_token, String password) {
		if (mApi != null) {
			// The null test keeps a null password null. Any other password, including an empty
			// one, is sent as its md5 hash and never as plain text. The last argument is the
			// literal "data".
			mApi.login(uid, qq, sina_blog, access_token, password == null ? password : StandardUtil.md5(password), "data");
		}
	}

	/**
	 * 关闭加载对话框
	 */
	private void closeLoadDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
}
