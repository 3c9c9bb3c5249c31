/*
 * Shows the entry screen that offers visitor mode, registration, login and the licence pages. Each
 * button builds an intent in onClick, and one shared step at the end starts it with a slide
 * animation. Visitor mode first creates a visitor account through DataEngine and finishes this
 * screen, so the main screen replaces it. Register and login also swap the two buttons' highlight
 * styles.
 */
package com.solbevio.btcontrol.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.MainActivity;
import com.solbevio.btcontrol.activity.setting.LiencesActivity;
import com.solbevio.code.business.ActivityBusiness;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.LanguageUIUtil;
import com.solbevio.view.text.CustomTextView;

/**
 * Extends plain Activity rather than CommonActivity, so it handles clicks itself through
 * View.OnClickListener.
 */
public class LogonActivity extends Activity implements View.OnClickListener {

    private ViewHolder mViewHolder;
    private DataEngine mDataEngine;

    class ViewHolder {
        CustomTextView login;
        CustomTextView register;
        CustomTextView visitor;
        CustomTextView liences;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logon);
        // Registered with ActivityBusiness, like LoginActivity, so its finishAllActivity call
        // covers this screen too.
        ActivityBusiness.getInstance().addActivity(this);
        initView();
    }


    /**
     * 初始化子控件
     */
    private void initView() {
        mViewHolder = new ViewHolder();

        mViewHolder.visitor = (CustomTextView) findViewById(R.id.logon_visitor);
        mViewHolder.register = (CustomTextView) findViewById(R.id.logon_register);
        mViewHolder.login = (CustomTextView) findViewById(R.id.logon_login);
        mViewHolder.liences = (CustomTextView) findViewById(R.id.logon_liences);
        // For a Turkish UI, the licence label is replaced with an HTML string; Html.fromHtml turns
        // its italic tags into styled spans. Other languages keep the text from the layout.
        if( LanguageUIUtil.getInstance(this).isTurkey() )
        {
            String html = "<i>Kullanıcı sözleşmesi</i> ve <i>Gizlilik Politikası</i>";
            mViewHolder.liences.setText(Html.fromHtml(html));
        }

        mViewHolder.visitor.setOnClickListener(this);
        mViewHolder.register.setOnClickListener(this);
        mViewHolder.login.setOnClickListener(this);
        mViewHolder.liences.setOnClickListener(this);

        mDataEngine = DataEngine.getInstance(this);
    }


    @Override
    public void onClick(View v) {
        // Stays null for any view not listed below, in which case nothing is started.
        Intent intent = null;

        if( v == mViewHolder.visitor )
        {
            mDataEngine.creatVisitorAccount();
            intent = new Intent(this, MainActivity.class);
            // finish() only marks this activity to close, so the intent below is still started
            // from it.
            finish();
        }
        else if( v == mViewHolder.register )
        {
            initRegesterButton();
            intent = new Intent(this, RegisterActivity.class);
        }
        else if( v == mViewHolder.login )
        {
            initLoginButton();
            intent = new Intent(this, LoginActivity.class);
        }
        else if( v == mViewHolder.liences )
        {
            intent = new Intent(this, LiencesActivity.class);
        }

        if(intent != null) {
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out );
        }

    }

    // 点击登陆按钮样式
    private void initLoginButton() {
        // Gives login the filled white style and register the outlined one. initRegesterButton
        // applies the mirror image, so exactly one of the two appears selected.
        mViewHolder.login.setBackgroundResource(R.drawable.white_corner_box);
        mViewHolder.login.setTextColor( getResources().getColor(R.color.activityBackground));
        mViewHolder.register.setBackgroundResource(R.drawable.transpatrent_solid_white_stroke_box);
        mViewHolder.register.setTextColor(Color.WHITE);
    }

    // 点击注册按钮样式
    private void initRegesterButton() {
        mViewHolder.register.setBackgroundResource(R.drawable.white_corner_box);
        mViewHolder.register.setTextColor( getResources().getColor(R.color.activityBackground));
        mViewHolder.login.setBackgroundResource(R.drawable.transpatrent_solid_white_stroke_box);
        mViewHolder.login.setTextColor(Color.WHITE);
    }
}
