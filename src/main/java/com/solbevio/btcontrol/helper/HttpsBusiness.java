/*
 * Extends the API layer with a login-expiry dialog and one-tap screenshot sharing. The constructor
 * builds a dialog at 80% of display width whose click opens the login screen and dismisses it;
 * onTokenOver shows it only for a live Activity context. onShare takes a screenshot, picks a
 * platform by position and registers this object as the platform listener, so onComplete, onError
 * and onCancel each post a toast to the main thread.
 */
package com.solbevio.btcontrol.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.google.GooglePlus;
import cn.sharesdk.linkedin.LinkedIn;
import cn.sharesdk.twitter.Twitter;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.account.LoginActivity;
import com.solbevio.code.business.ApiImpl;
import com.solbevio.code.util.ScreenUtils;
import com.solbevio.view.dialog.TokenDialog;

import java.util.HashMap;

public class HttpsBusiness extends ApiImpl implements PlatformActionListener {

    private TokenDialog mTokenDialog;
    private int width;
    private Context context;
    public HttpsBusiness(final Context context) {
        super(context);
        this.context=context;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Width is read once here and reused if onTokenOver has to rebuild the dialog.
        width = wm.getDefaultDisplay().getWidth();
        // A 1080 px wide display gives a dialog 864 px wide, with height fitted to its content.
        mTokenDialog = new TokenDialog(context, (int) (width * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);
        mTokenDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mTokenDialog != null) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    // overridePendingTransition is an Activity method, so the slide animation is
                    // applied only when the context is one.
                    if (context instanceof Activity) {
                        ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
                    mTokenDialog.dismiss();
                }

            }
        });
    }


    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void onTokenOver() {
        // The base class handling runs before the dialog is shown.
        super.onTokenOver();


        // Rebuilt only when null.
        if (mTokenDialog == null) {
            mTokenDialog = new TokenDialog(context, (int) (width * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }

            // A non-Activity context or a destroyed Activity never gets the dialog from this path.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isDestroyed()) {
                    mTokenDialog.showDialog();
                }
            }
    }

    /**
     * 显示登录导航页
     */
    public void showTokenDialog() {
        // Unlike onTokenOver, this shows the dialog with no Activity or destroyed check.
        if (mTokenDialog != null)
            mTokenDialog.showDialog();
    }

    /**
     * 一键分享
     */
    public void onShare(Activity context, int position, ScrollView layout) {
        // The SDK is initialised on every share call.
        ShareSDK.initSDK(context);

        String path = null;
        // The screenshot comes from the scroll view when one is given, otherwise from the
        // activity, and its path is attached to whichever platform is chosen.
        if (layout != null) {
            path = ScreenUtils.oneKeyShoot(layout);
        } else {
            path = ScreenUtils.oneKeyShoot(context);
        }
        // Positions 0 to 3 choose Facebook, Google+, LinkedIn and Twitter; any other position
        // still takes a screenshot but shares nothing.
        if (position == 0) {
            Platform.ShareParams sp = new Platform.ShareParams();

            sp.setText(context.getString(R.string.share_text));
            sp.setImagePath(path);

            Platform facebook = ShareSDK.getPlatform(Facebook.NAME);
            facebook.setPlatformActionListener(this);
            facebook.share(sp);

        } else if (1 == position) {//Google+
            Platform.ShareParams sp = new Platform.ShareParams();

            sp.setTitle(context.getString(R.string.share));
            sp.setTitleUrl("http://www.share.example");
            sp.setText(context.getString(R.string.share_text));
            sp.setImagePath(path);

            Platform googleplus = ShareSDK.getPlatform(GooglePlus.NAME);
            googleplus.setPlatformActionListener(this);
            googleplus.share(sp);

        } else if (2 == position) {//linkedin
            Platform.ShareParams sp = new Platform.ShareParams();
            // LinkedIn carries the share text in the comment field, with the text field left
            // empty.
            sp.setText("");
            sp.setTitle(context.getString(R.string.share));
            sp.setTitleUrl("http://www.share.example");
            sp.setComment(context.getString(R.string.share_text));
            sp.setImagePath(path);

            Platform linkedin = ShareSDK.getPlatform(LinkedIn.NAME);
            linkedin.setPlatformActionListener(this);
            linkedin.share(sp);

        } else if (3 == position) {
            Platform.ShareParams sp = new Platform.ShareParams();

            sp.setText(context.getString(R.string.share_text));
            sp.setImagePath(path);

            Platform twitter = ShareSDK.getPlatform(Twitter.NAME);
            twitter.setPlatformActionListener(this);
            twitter.share(sp);
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        show(R.string.share_completed);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        show(R.string.share_failed);
        throwable.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        show(R.string.share_canceled);
    }

    /*  在UI线程显示提示    */
    private void show(final int text) {
        // Posting to the main looper makes the toast run on the UI thread whichever thread the
        // share callback arrives on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context,text, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
