/*
 * Runs a password-reset screen. The user first asks for a verification code by email, then submits
 * the email, a new password typed twice, and the code. Both requests go through one HttpsBusiness,
 * and its results come back to this activity's onSuccess or onFailure. onSuccess tells the two
 * replies apart only by whether the result type is null. The newPassword field set by submit is
 * what onSuccess later saves, so it must still hold the submitted value when the reply arrives.
 */
package com.solbevio.btcontrol.activity.account;

import android.os.Bundle;
import android.view.View;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonActivity;
import com.solbevio.btcontrol.helper.HttpsBusiness;
import com.solbevio.code.business.VerifyCodeBusiness;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.AccountInfo;
import com.solbevio.view.edit.CustomEditText;
import com.solbevio.view.text.CustomTextView;

import java.lang.reflect.Type;

/**
 * 忘记密码Activity
 */
public class ForgetPwdActivity extends CommonActivity implements View.OnClickListener,ApiImplListener {
	
	private ForgetPwdActivity.ViewHolder mViewHolder;
	/**
	 * Holds this activity so that initView can register it as the click listener and pass it to
	 * VerifyCodeBusiness as the timer's context.
	 */
	private ForgetPwdActivity instance;
	private HttpsBusiness mApi;

	private String email;	//用户名
	private String newPassword; //新密码

	/**
	 * 视图集合
	 * 
	 */
	private class ViewHolder {
		CustomEditText phoneNumber;
		CustomEditText password;
		CustomEditText surePassword;
		CustomEditText verificationCode;
		CustomTextView submit;
		CustomTextView getVerificationCode;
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
		setContentSubView(R.layout.activity_forget_pwd, this.getResources().getColor(R.color.activityBackground), R.string.forgetPassword, 0);
		// Must be assigned before initView runs. initView registers instance as the listener, so
		// in the reverse order both buttons would get a null listener.
		instance = this;
		initView();
	}

	@Override
	public void onOtherClick(View v) {
		// Clicked views are matched to the holder's controls by identity, not by id.
		if( v == mViewHolder.getVerificationCode ) {
			getVerificationCode();
		} else if( v == mViewHolder.submit ) {
			submit();
		}
	}

	/**
	 * 重设密码
	 */
	private void submit(){
		email = mViewHolder.phoneNumber.getText().toString();

		if( email.equals("") )
		{
			showToast(R.string.rlAccountEmptyTip);
			return;
		}

		newPassword = mViewHolder.password.getText().toString();
		if( newPassword.equals("") )
		{
			showToast(R.string.rlPwdEmptyTip);
			return;
		}

		String surePwd = mViewHolder.surePassword.getText().toString();
		if( surePwd.equals("") )
		{
			showToast(R.string.rlPwdInputTip);
			return;
		}

		// Only the confirmation's length is checked here. Because the next step requires it to
		// equal newPassword, this bounds both to 6–18 characters. For example, a 5-character pair
		// is rejected here before the mismatch check is reached.
		int pwdLength = surePwd.length();
		if( pwdLength > 18 || pwdLength < 6 )
		{
			showToast(R.string.rlLengthLimitTip);
			return;
		}

		if( !newPassword.equals(surePwd) )
		{
			showToast(R.string.rlPwdDifferentTip);
			return;
		}

		String code = mViewHolder.verificationCode.getText().toString();
		if( code.equals("") )
		{
			showToast(R.string.rlVerificationCodeTip);
			return;
		}

		// No loading dialog is shown for this request. The outcome surfaces only through onSuccess
		// or onFailure.
		mApi.passwordReset(email, newPassword, code);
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

		// Asking for a code also requires the new-password field to be filled, even though the
		// password is not sent with this request.
		if( mViewHolder.password.getText().toString().equals("") )
		{
			showToast(R.string.rlPwdEmptyTip);
			return;
		}

		// RegisterActivity passes 0 as the second argument of this same call.
		mApi.getVericode(email, 1);
	}

	/**
	 * 初始化控件
	 * 
	 */
	private void initView() {
		mViewHolder = new ForgetPwdActivity.ViewHolder();
		mViewHolder.phoneNumber = (CustomEditText) findViewById(R.id.forget_phone_number);
		mViewHolder.password = (CustomEditText) findViewById(R.id.forget_new_password);
		mViewHolder.surePassword = (CustomEditText) findViewById(R.id.forget_sure_new_password);
		mViewHolder.verificationCode = (CustomEditText)findViewById(R.id.forget_verification);
		mViewHolder.getVerificationCode = (CustomTextView)findViewById(R.id.forget_get_verification);
		mViewHolder.submit = (CustomTextView)findViewById(R.id.forget_pwd_Submit);

		mViewHolder.getVerificationCode.setOnClickListener(instance);
		mViewHolder.submit.setOnClickListener(instance);
		mApi = new HttpsBusiness(this);
		mApi.setApiImplListener(this);
	}

	/* (non-Javadoc)
	 * @see com.solbevio.code.listener.ApiImplListener#onSuccess(java.lang.Object, java.lang.reflect.Type)
	 */
	@Override
	public void onSuccess(Object data, Type dataType) {
		// A null dataType is handled as the verification-code reply. The button is made
		// unclickable and labelled "180" before VerifyCodeBusiness starts its timer on that same
		// view.
		if( dataType == null )
		{
			mViewHolder.getVerificationCode.setClickable(false);
			mViewHolder.getVerificationCode.setText("180");
			VerifyCodeBusiness busibess = new VerifyCodeBusiness(instance, mViewHolder.getVerificationCode);
			busibess.startTimer();
		}
		else{
			// Any non-null type is handled as a completed reset. The stored account's password is
			// replaced with newPassword and written back before the screen closes.
			AccountInfo account = DataEngine.getInstance(this).getAccount();
			account.setPassword(newPassword);
			DataEngine.getInstance(this).setAccount(account);
			finish();
		}
	}

	/* (non-Javadoc)
	 * @see com.solbevio.code.listener.ApiImplListener#onFailure(java.lang.String, int)
	 */
	@Override
	public void onFailure(String msg, int code) {
		// Failures from either request show the server message as-is and leave every field filled
		// for another attempt.
		showToast(msg);
	}
}
