/*
 * Screen opened from the weigh-in reminder notification, holding one confirm button. Tapping that
 * button asks the system to stop the service named by the explicit component below, and then
 * closes the screen.
 */
package com.solbevio.btcontrol.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solbevio.btcontrol.R;

public class RemindWeightDialog extends Activity implements View.OnClickListener {

    private ViewHolder mViewHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_remind_weight_dialog);
        initViews();
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view are ignored, so the screen stays open and nothing is stopped.
        if (v == mViewHolder.ok) {
            Intent in = new Intent();
            in.setClassName("com.quanetix.btcontrol.en",
                    "com.solbevio.btcontrol.service.MusicService");
            stopService(in);
            finish();
        }
    }

    private void initViews() {
        mViewHolder = new ViewHolder();
        mViewHolder.ok = (TextView) findViewById(R.id.items_dialog_ok);
        mViewHolder.ok.setOnClickListener(this);
    }

    class ViewHolder {
        TextView ok;
    }

}
