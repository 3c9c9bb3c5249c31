/*
 * The title bar comes from CommonActivity.setContentSubView, and the WebView loads whatever
 * address LanguageUIUtil.getHtml returns, so that call decides which language is shown.
 */
package com.solbevio.btcontrol.activity.setting;

import android.os.Bundle;
import android.webkit.WebView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonActivity;
import com.solbevio.code.util.LanguageUIUtil;

/**
 * Shows the user agreement page in the app's language.
 */
public class LiencesActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_liences, R.string.liences_title);
        ((WebView) findViewById(R.id.liences_web)).loadUrl(LanguageUIUtil.getInstance(this).getHtml());
    }
}
