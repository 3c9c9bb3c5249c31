/*
 * Displays a web page inside the app. The launching intent supplies a string array whose first
 * element is the URL and whose second is the screen title. A second WebView plays a loading GIF
 * while a page loads, and after a load error a refresh image replaces both views. Tapping that
 * image loads the URL again, and links tapped in the page open in the same WebView.
 */
package com.solbevio.btcontrol.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.solbevio.btcontrol.R;
import com.solbevio.code.util.LogUtil;
import com.solbevio.code.util.NetWorkUtil;

/**
 * app中显示网页
 */
public class WebBrowerActivity extends CommonActivity
{

    private static final String TAG = "WebBrowerActivity";

    private ViewHolder mViewHolder;

    private String webUrl = "";                                         // 加载的url

    /**
     * Intent key for a String array: element 0 is the URL to load and element 1 is the title given
     * to setContentSubView.
     */
    public static final String WEB_INTENT_FLAG = "webUrl";              // 跳转标识
    /**
     * Appended to the internal files directory to form the web app cache path.
     */
    private static final String APP_CACAHE_DIRNAME = "/webcache";       // 网页缓存文件夹

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String[] web = getIntent().getStringArrayExtra(WEB_INTENT_FLAG);
        // Without the extra, no layout is set and mViewHolder stays null, which is why the page
        // callbacks and onOtherClick check it. When the extra is present it must hold at least two
        // elements.
        if (web != null)
        {
            this.setContentSubView(R.layout.activity_web_brower, web[1]);
            this.webUrl = web[0];
            initView();
        }

    }

    private void initView()
    {
        mViewHolder = new ViewHolder();
        mViewHolder.webView = (WebView) findViewById(R.id.webView);
        // The loading indicator is a WebView rather than a progress widget; its background is made
        // fully transparent so only the GIF shows.
        mViewHolder.progressBar = (WebView) findViewById(R.id.web_progressbar);
        mViewHolder.progressBar.setBackgroundColor(Color.TRANSPARENT);
        mViewHolder.progressBar.getBackground().setAlpha(0);
        mViewHolder.loadFailedView = (ImageView) findViewById(R.id.web_failed);
        mViewHolder.loadFailedView.setOnClickListener(this);
        initWebView();

        // The first load is started here, and the page client is attached on the following lines.
        loadUrl(webUrl);

        mViewHolder.webView.setWebViewClient(new WebViewClient()
        {
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Every link is loaded into this same WebView, and returning true tells WebView
                // the navigation is handled.
                view.loadUrl(url);
                return true;
            }

            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                if (mViewHolder != null)
                {
                    mViewHolder.progressBar.setVisibility(View.GONE);
                }
            }

            // Each page start shows the spinner and the page, and hides any failure image left
            // over from an earlier error.
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                if (mViewHolder != null)
                {
                    setProgressBar();
                }
            }

            // On a load error both WebViews are hidden and the failure view shows the web_refresh
            // image until a tap reloads.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                if (mViewHolder != null)
                {
                    mViewHolder.webView.setVisibility(View.GONE);
                    mViewHolder.progressBar.setVisibility(View.GONE);
                    mViewHolder.loadFailedView.setVisibility(View.VISIBLE);
                    mViewHolder.loadFailedView.setImageResource(R.mipmap.web_refresh);
                }
            }

        });
    }

    /**
     * 加载url
     * 
     * @param url
     */
    protected void loadUrl(String url)
    {
        LogUtil.i(TAG, "URL: " + url);
        mViewHolder.webView.loadUrl(url);
    }

    /**
     * 加载进度条
     */
    private void setProgressBar()
    {
        // Feeds the spinner WebView inline HTML that centres the asset load.gif on a transparent
        // page, with a null base URL.
        mViewHolder.progressBar.setVisibility(View.VISIBLE);
        mViewHolder.progressBar
                .loadDataWithBaseURL(
                        null,
                        "<HTML><body style='background-color: transparent'><div style='background-color: transparent' align=center><IMG style='background-color: transparent' src='file:///android_asset/load.gif'/></div></body></html>",
                        "text/html", "UTF-8", null);
        mViewHolder.webView.setVisibility(View.VISIBLE);
        mViewHolder.loadFailedView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView()
    {
        // web视图设置
        mViewHolder.webView.getSettings().setJavaScriptEnabled(true);
        mViewHolder.webView.getSettings().setDefaultTextEncodingName("utf-8");

        // 缓存设置
        if (!NetWorkUtil.isNetworkConnected(this))
        { // 判断网络
            mViewHolder.webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        mViewHolder.webView.getSettings().setDomStorageEnabled(true);
        mViewHolder.webView.getSettings().setDatabaseEnabled(true);

        // The app cache lives under the app's private files directory, in the webcache folder.
        String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        LogUtil.i(TAG, "cacheDirPath=" + cacheDirPath);
        mViewHolder.webView.getSettings().setAppCachePath(cacheDirPath);
        mViewHolder.webView.getSettings().setAppCacheEnabled(true);
    }

    // 监听
    @Override
    protected void onOtherClick(View v)
    {
        // A tap on the failure image reloads the original URL; the check skips the reload when the
        // intent carried no URL array.
        if (mViewHolder != null)
        {
            loadUrl(webUrl);
        }
    }

    private class ViewHolder
    {
        WebView webView;
        WebView progressBar;
        ImageView loadFailedView;
    }
}
