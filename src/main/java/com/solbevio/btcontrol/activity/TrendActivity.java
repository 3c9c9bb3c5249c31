/*
 * Shows the trend screen by setting activity_trend as the layout after CommonActivity's own setup.
 */
package com.solbevio.btcontrol.activity;

import android.os.Bundle;

import com.solbevio.btcontrol.R;

/**
 * 趋势
 */
public class TrendActivity extends CommonActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trend);
    }
}
