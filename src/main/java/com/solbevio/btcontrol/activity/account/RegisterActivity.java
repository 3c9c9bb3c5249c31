/*
 * Validates an email and a password typed twice, then registers the account through HttpsBusiness
 * while a loading dialog is shown. The reply arrives in onSuccess or onFailure. A non-null
 * JsonLoginInfo-typed success stores the account with the plain password kept in mPassword, then
 * opens role creation. The API listener is attached in register, right after the request is
 * issued, rather than in initView where the API object is created.
 */
package com.solbevio.btcontrol.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonActivity;
import com.solbevio.btcontrol.activity.family.RoleAddActivity;
import com.solbevio.btcontrol.helper.HttpsBusiness;
import com.solbevio.code.business.JsonBusiness;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.json.JsonLoginInfo;
import com.solbevio.view.dialog.LoadDialog;
import com.solbevio.view.edit.CustomEditText;
import com.solbevio.view.text.CustomTextView;

import java.lang.reflect.Type;

/**
 * 
 * 注册Activity
 */
public class RegisterActivity extends CommonActivity implements ApiImplListener {

	private RegisterActivity.ViewHolder mViewHolder;
	
	private HttpsBusiness mApi;

	private String mPassword;// 密码
	private String email;// 用户名
	private LoadDialog mDialog;

	/**
	 * 视图集合
	 * 
	 */
	private class ViewHolder {
		CustomEditText phoneNumber;
		CustomEditText password;
		CustomEditText ensurePwd;
		CustomTextView register;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_register, this.getResources().getColor(R.color.activityBackground), R.string.logonRegister, 0);
		initView();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.solbevio.btcontrol.activity.CommonActivity#onOtherClick(android.view.View)
	 */
	@Override
	protected void onOtherClick(View v) {
		if( v == mViewHolder.register )
			register();
	}
	
	/**
	 * 注册
	 */
	private void register(){
		email = mViewHolder.phoneNumber.getText().toString();

		if( email.equals("") ){
			showToast(R.string.rlAccountEmptyTip);
			return;
		}
		
		if( !StandardUtil.isEmail(email) ){
			showToast(R.string.rlPhoneNumberTip);
			return;
		}

		mPassword = mViewHolder.password.getText().toString();

		if( mPassword.equals("") ){
			showToast(R.string.rlPwdEmptyTip);
			return;
		}
		
		String pwd = mViewHolder.ensurePwd.getText().toString();
		if( pwd.equals("") ){
			showToast(R.string.rlPwdInputTip);
			return;
		}

		// The length is taken from the first field, and the equality check below then binds the
		// confirmation too. For example, "abcdef" with "abcdeg" passes here and fails there.
		int pwdLength = mPassword.length();
		if( pwdLength > 18 || pwdLength < 6 ){
			showToast(R.string.rlLengthLimitTip);
			return;
		}
		
		// The confirmation field is read again here instead of reusing pwd; both hold the same
		// text at this point.
		if( !mPassword.equals(mViewHolder.ensurePwd.getText().toString()) ){
			showToast(R.string.rlPwdDifferentTip);
			return;
		}
		// The third argument is left null. The dialog shown next is closed by onSuccess, by
		// onFailure, or by onPause.
		mApi.regist(email, mPassword, null);
		mApi.setApiImplListener(this);
		mDialog.show();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Closing the dialog when the screen leaves the foreground covers the navigation that skip
		// starts.
		closeLoadDailog();
	}

	/**
	 * 关闭加载对话框
	 * 
	 * 
	 */
	private void closeLoadDailog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	/**
	 * 获取验证码
	 */
	private void getVerificationCode(){
		email = mViewHolder.phoneNumber.getText().toString();

		if( email.equals("") )
		{
			showToast(R.string.rlAccountEmptyTip);
			return;
		}

		if( !StandardUtil.isEmail(email) )
		{
			showToast(R.string.rlPhoneNumberTip);
			return;
		}

		mPassword = mViewHolder.password.getText().toString();
		if( mPassword.equals("") )
		{
			showToast(R.string.rlPwdEmptyTip);
			return;
		}

		mApi.getVericode(email, 0);
		mApi.setApiImplListener(this);
	}

	/**
	 * 初始化控件
	 * 
	 */
	private void initView() {
		mViewHolder = new RegisterActivity.ViewHolder();
		mViewHolder.phoneNumber = (CustomEditText) findViewById(R.id.register_phone_number);
		mViewHolder.password = (CustomEditText) findViewById(R.id.register_password);
		mViewHolder.ensurePwd = (CustomEditText) findViewById(R.id.ensure_password);
		
		mViewHolder.register = (CustomTextView) findViewById(R.id.register);

		mViewHolder.register.setOnClickListener(this);

		mApi = new HttpsBusiness(this);
		mDialog = LoadDialog.getShowDialog(this);

	}

	/* (non-Javadoc)
	 * @see com.solbevio.code.listener.ApiImplListener#onSuccess(java.lang.Object, java.lang.reflect.Type)
	 */
	@Override
	public void onSuccess(Object data, Type dataType) {
		// The dialog closes on any success reply. Only a non-null, JsonLoginInfo-typed one stores
		// the account and moves on.
		closeLoadDailog();
		if( data != null && dataType == JsonLoginInfo.getType() ) {
			// mPassword holds the plain text captured in register and is passed along with the raw
			// reply data.
			JsonBusiness.getInstance(this).onRegist(data, mPassword);
			skip();
		}
	}

	/* (non-Javadoc)
	 * @see com.solbevio.code.listener.ApiImplListener#onFailure(java.lang.String, int)
	 */
	@Override
	public void onFailure(String msg, int code) {
		showToast(msg);
		closeLoadDailog();
	}

	/**
	 * 跳转到下一个activity
	 */
	public void skip() {
		// No finish is called, so this screen stays on the back stack beneath role creation.
		Intent intent = new Intent(this, RoleAddActivity.class);
		startActivity( intent );
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

}
