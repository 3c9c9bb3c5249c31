package com.solbevio.btcontrol.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solbevio.btcontrol.R;
import com.solbevio.code.business.ActivityBusiness;
import com.solbevio.view.SildingFinishLayout;

/**
 * Base of the app's secondary screens: a title bar (back button and title) above the screen's
 * own layout, inside a layout that finishes the screen on a swipe to the right. It also reports
 * horizontal flings through onLeft and onRight.
 */
public class CommonActivity extends FragmentActivity implements View.OnClickListener {

    private TextView mTitle;
    private SildingFinishLayout mSildingLayout;
    private GestureDetector mGestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityBusiness.getInstance().addActivity(this);
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                if (Math.abs(dx) < getResources().getDisplayMetrics().widthPixels / 5
                        || Math.abs(dx) < 2 * Math.abs(e2.getY() - e1.getY())) {
                    return false;
                }
                if (dx < 0) {
                    onLeft();
                } else {
                    onRight();
                }
                return true;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public void setContentSubView(int layoutRes, int titleRes) {
        setContentSubView(layoutRes, getString(titleRes));
    }

    /**
     * Shows the layout below a title bar with the given title.
     */
    public void setContentSubView(int layoutRes, String title) {
        setContentView(R.layout.activity_common);
        mTitle = (TextView) findViewById(R.id.common_title);
        findViewById(R.id.common_back).setOnClickListener(this);
        ViewGroup content = (ViewGroup) findViewById(R.id.common_content);
        getLayoutInflater().inflate(layoutRes, content);
        mSildingLayout = (SildingFinishLayout) findViewById(R.id.common_slide);
        mSildingLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
            @Override
            public void onSildingFinish() {
                finish();
            }
        });
        mSildingLayout.setTouchView(content);
        setTitle(title);
    }

    /**
     * Same as setContentSubView(int, int) with the title bar in the given colour. The last
     * argument is not used; every caller passes 0.
     */
    public void setContentSubView(int layoutRes, int titleBarColor, int titleRes, int extra) {
        setContentSubView(layoutRes, titleRes);
        findViewById(R.id.common_title_bar).setBackgroundColor(titleBarColor);
    }

    /**
     * Makes the swipe to finish start only on this view instead of the whole content.
     */
    public void setTouchView(View view) {
        if (mSildingLayout != null) {
            mSildingLayout.setTouchView(view);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_back) {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        } else {
            onOtherClick(v);
        }
    }

    /**
     * Clicks on any view other than the back button that uses this activity as its listener.
     */
    protected void onOtherClick(View v) {
    }

    /**
     * A horizontal fling towards the left.
     */
    protected void onLeft() {
    }

    /**
     * A horizontal fling towards the right.
     */
    protected void onRight() {
    }

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
