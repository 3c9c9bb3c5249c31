/*
 * Sends user feedback text to the server. The send button uses the activity itself as its click
 * listener, and onOtherClick, overridden from CommonActivity, rejects an empty text with a toast
 * and otherwise posts the text with the platform name, app version name and SDK level.
 */
package com.solbevio.btcontrol.activity.setting;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonActivity;
import com.solbevio.btcontrol.helper.HttpsBusiness;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.view.edit.CustomEditText;
import com.solbevio.view.text.CustomTextView;

import java.lang.reflect.Type;

public class FeedBackActivity extends CommonActivity {
    private ViewHolder mViewHolder;
    private HttpsBusiness api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_feed_back, R.string.settingFeedback);
        initView();
    }

    private void initView() {
        mViewHolder = new ViewHolder();
        mViewHolder.editText = (CustomEditText) findViewById(R.id.feed_back_content);
        mViewHolder.button = (CustomTextView) findViewById(R.id.feed_back_send);
        mViewHolder.button.setOnClickListener(this);
        api = new HttpsBusiness(this);
    }

    @Override
    public void onOtherClick(View view) {
        // Only a completely empty text is rejected; a text of only spaces is sent.
        if (mViewHolder.editText.getText().toString().isEmpty()){
            showToast(R.string.settingFeedBackTip);
        }else {
            api.feedback(mViewHolder.editText.getText().toString(),"Android", DataEngine.getInstance(this).getVersionName(),Build.VERSION.SDK);
            // Success closes the screen with a slide-back animation; failure shows the server's
            // message and leaves the typed text in place.
            api.setApiImplListener(new ApiImplListener() {

                @Override
                public void onSuccess(Object data, Type dataType) {
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                }

                @Override
                public void onFailure(String msg, int code) {
                    showToast(msg);
                }
            });
        }
    }

    class ViewHolder {
        CustomEditText editText;
        CustomTextView button;
    }
}
