/*
 * Shows a password-change dialog for the logged-in account, displaying the account text and the
 * main role's avatar above the old, new and confirm fields. A press of the confirm button runs a
 * chain of checks, and each one stops at the first failure with a toast. Only when every check
 * passes does it record the new password and send the old and new values through ApiImpl. The
 * listener set in initValue then writes that recorded password into the stored AccountInfo and
 * closes the dialog, or shows the server message on failure. Any other click closes the dialog.
 */
package com.solbevio.view.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solbevio.code.business.ApiImpl;
import com.solbevio.code.business.ImageBusiness;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.mode.AccountInfo;
import com.solbevio.view.CircleImageView;
import com.solbevio.view.R;
import com.solbevio.view.edit.CustomEditText;
import com.solbevio.view.text.CustomTextView;

import java.lang.reflect.Type;

public class PwdChangDialog extends BaseDialog implements View.OnClickListener {

    private ViewHolder mHolder;
    private LoadDialog mLoadDialog;
    /**
     * Self reference used inside the anonymous listener, where this would refer to the listener
     * instead.
     */
    private PwdChangDialog instance = this;
    private ApiImpl mApi;
    /**
     * Written just before the request is sent and read back in onSuccess, so the stored account
     * gets exactly the password that was submitted.
     */
    private String newPassword;

    public PwdChangDialog(Context context, String account, int width, int height) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.item_pwd_change_view, null);
        dialog.addContentView(view, new LinearLayout.LayoutParams(width, height));
        mLoadDialog = LoadDialog.getShowDialog(context);
        // initView must run before initValue, since initValue fills views that are held by
        // mHolder.
        initView(view);
        initValue(account);
    }

    private void initValue(String account) {
        if (account != null) {
            // The account is inserted into a format resource; with a null account the text keeps
            // whatever the layout defines.
            mHolder.account.setText(String.format(context.getString(R.string.settingAccountNumber), account));
        }
        ImageBusiness.setIcon(mHolder.head,DataEngine.getInstance(context).getMainRole().getIcon_image_path(),R.mipmap.default_head_image);
        mApi = new ApiImpl(context);
        mApi.setApiImplListener(new ApiImplListener() {
            @Override
            public void onSuccess(Object data, Type dataType) {
                // Reads the current account from DataEngine, changes only its password and stores
                // it back, so the other account fields stay as they were.
                AccountInfo info = DataEngine.getInstance(context).getAccount();
                info.setPassword(newPassword);
                DataEngine.getInstance(context).setAccount(info);
                if(instance!=null){instance.dismiss();}
            }

            @Override
            public void onFailure(String result, int errorCode) {
                // The dialog stays open, so the user can correct the input and send again.
                showToast(result);
            }
        });
    }

    private void initView(View root) {
        mHolder = new ViewHolder();
        mHolder.cancel = (ImageView) root.findViewById(R.id.change_pwd_cancel);
        mHolder.head = (CircleImageView) root.findViewById(R.id.change_pwd_head_image);
        mHolder.account = (CustomTextView) root.findViewById(R.id.change_pwd_account);
        mHolder.sure = (CustomTextView) root.findViewById(R.id.change_pwd_sure);
        mHolder.oldPwd = (CustomEditText) root.findViewById(R.id.change_pwd_old);
        mHolder.newPwd = (CustomEditText) root.findViewById(R.id.change_pwd_new);
        mHolder.surePwd = (CustomEditText) root.findViewById(R.id.change_pwd_new_sure);
        mHolder.cancel.setOnClickListener(this);
        mHolder.sure.setOnClickListener(this);
    }

    /**
     * Reads the confirm field directly; once validation has passed, it equals the new password
     * because the two must match.
     */
    public String getNewPassWoed() {
        return mHolder != null ? mHolder.surePwd.getText().toString() : null;
    }

    @Override
    public void onClick(View v) {
        if (v == mHolder.sure) {
            String pwd = mHolder.oldPwd.getText().toString();
            if (pwd.equals("")) {
                showToast(R.string.settingOldPwdTip);
                return;
            }
            // The field takes the new password only when its request is sent.
            String newPassword = mHolder.newPwd.getText().toString();
            if (newPassword.equals("")) {
                showToast(R.string.settingNewPwdTip);
                return;
            }
            String surrPwd = mHolder.surePwd.getText().toString();
            if (surrPwd.equals("")) {
                showToast(R.string.rlPwdInputTip);
                return;
            }
            // The 6 to 18 length rule is checked on the confirm field only. Because a later step
            // requires that field to equal the new password, the rule holds for both. For example,
            // a 5-character confirm entry is rejected here, before any equality check runs.
            int len = surrPwd.length();
            if (len > 18 || len < 6) {
                showToast(R.string.rlLengthLimitTip);
                return;
            }
            // Rejects reusing the old password. This runs before the match check, so a new value
            // equal to the old one gets this message even if the confirm field differs.
            if (newPassword.equals(pwd)) {
                showToast(R.string.settingSamPwdTip);
                return;
            }
            if (!newPassword.equals(surrPwd)) {
                showToast(R.string.settingDiffrentPwdTip);
                return;
            }
            this.newPassword = newPassword;
            // The result arrives through the listener set in initValue, not as a return value.
            mApi.passwordChange(pwd, newPassword);
        } else {
            // Reached for the cancel image, the only other view given this listener.
            dismiss();
        }
    }

    private void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    private void showToast(int msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Holds the views found in initView, so onClick can compare against them and read them.
     */
    private class ViewHolder {

        CircleImageView head;
        CustomTextView account;
        CustomTextView sure;
        CustomEditText oldPwd;
        CustomEditText newPwd;
        CustomEditText surePwd;
        ImageView cancel;

    }
}
