/*
 * Shows the stored account's email and opens a password-change dialog for that email when the
 * change-password row is tapped. The activity itself is the row's click listener, and the row is
 * matched by identity in onOtherClick.
 */
package com.solbevio.btcontrol.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonActivity;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.mode.AccountInfo;
import com.solbevio.view.dialog.PwdChangDialog;

public class AccountActivity extends CommonActivity{
	private static final String TAG = AccountActivity.class.getSimpleName();
	private ViewHolder mViewHolder;
	private  DataEngine mDataEngine;
	private AccountInfo mAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentSubView(R.layout.activity_account, R.string.settingAccount);
		initView();
	}
	private void initView(){
		mDataEngine = DataEngine.getInstance(this);
		mViewHolder = new ViewHolder();
		mViewHolder.account = (TextView) findViewById(R.id.account_value);
		mViewHolder.changePwdButotn = (LinearLayout) findViewById(R.id.account_pw_button);
		mViewHolder.changePwdButotn.setOnClickListener(this);
		// The account is kept in a field so the dialog later receives the same email that is
		// displayed here.
		mAccount = mDataEngine.getAccount();
		mViewHolder.account.setText(mAccount.getEmail());
	}
	@Override
	protected void onOtherClick(View v){
		if(v == mViewHolder.changePwdButotn){
			// A new dialog is built on each tap, sized to 90% of the row's current width, e.g. a
			// 600 px row gives 540 px.
			PwdChangDialog mPwdChangDialog = new PwdChangDialog(this,mAccount.getEmail(),(int)(mViewHolder.changePwdButotn.getWidth()*0.9f),ViewGroup.LayoutParams.WRAP_CONTENT);
			mPwdChangDialog.showDialog();
		}
	}
	private class ViewHolder{
		LinearLayout changePwdButotn;
		TextView account;
	}
}
