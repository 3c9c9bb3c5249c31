/*
 * Loads the current account's reminder records each time the screen resumes, holds three of them
 * in one, two and three, and paints each row with initAlarm. Flipping a switch or confirming a
 * time in the popup changes the held record. It then writes it with RemindWeightDBUtil, cancels
 * and re-sends its alarm through AlarmBusiness, and uploads the account's full list through
 * HttpsBusiness. timeId carries the chosen row from onOtherClick to onTimeSelect. When an alarm
 * fires, the nested AlarmReceiver looks the record up by id, posts a notification that opens
 * RemindWeightDialog, starts MusicService and may switch the record off.
 */
package com.solbevio.btcontrol.activity.setting;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonActivity;
import com.solbevio.btcontrol.helper.AlarmBusiness;
import com.solbevio.btcontrol.helper.HttpsBusiness;
import com.solbevio.btcontrol.service.MusicService;
import com.solbevio.code.db.RemindWeightDBUtil;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.util.LogUtil;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.mode.RemindeWeightTimeInfo;
import com.solbevio.view.button.SwitchButton;
import com.solbevio.view.dialog.TimeSelectDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Three weigh-in reminder slots for the current account, each row with a time, a repeat label and
 * an on/off switch. Every change is written to the local database, scheduled and uploaded.
 */
public class RemindWeightActivity extends CommonActivity implements SwitchButton.OnChangedListener {
    private static final String TAG = "RemindWeightActivity";
    private Viewholder mViewholder;
    private TimeSelectDialog mTimeSelectDialog;
    /**
     * Row index, 0 to 2, that onOtherClick stores and onTimeSelect reads to pick which slot the
     * popup's value replaces.
     */
    private int timeId = 0;
    private RemindWeightDBUtil remindWeightDBUtil;
    private PrefsUtil mPrefsUtil;
    /**
     * In-memory records for rows 1 to 3. onResume reloads them. onTimeSelect swaps in new objects
     * that keep the old ids, so the database row and the alarm id stay the same.
     */
    private RemindeWeightTimeInfo one, two, three;
    /**
     * Its listener below only logs, so this screen shows the user nothing when an upload fails.
     */
    private HttpsBusiness mHttpsBusiness;
    /**
     * startTimeInfos holds the list loaded on resume. endTimeInfos holds the list read back after
     * a switch change, and it is what gets uploaded.
     */
    private ArrayList<RemindeWeightTimeInfo> startTimeInfos, endTimeInfos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_remind_weight, R.string.settingWeightTip);
        initView();
    }

    private void initView() {
        remindWeightDBUtil = RemindWeightDBUtil.getInstance(this);
        mPrefsUtil = PrefsUtil.getInstance(this);
        mViewholder = new Viewholder();
        mViewholder.item1 = (RelativeLayout) findViewById(R.id.remind_weight_item_1);
        mViewholder.item2 = (RelativeLayout) findViewById(R.id.remind_weight_item_2);
        mViewholder.item3 = (RelativeLayout) findViewById(R.id.remind_weight_item_3);

        mViewholder.time1 = (TextView) findViewById(R.id.remind_weight_time_1);
        mViewholder.time2 = (TextView) findViewById(R.id.remind_weight_time_2);
        mViewholder.time3 = (TextView) findViewById(R.id.remind_weight_time_3);

        mViewholder.state1 = (TextView) findViewById(R.id.remind_weight_state_1);
        mViewholder.state2 = (TextView) findViewById(R.id.remind_weight_state_2);
        mViewholder.state3 = (TextView) findViewById(R.id.remind_weight_state_3);

        mViewholder.switch1 = (SwitchButton) findViewById(R.id.remind_weight_switch_1);
        mViewholder.switch2 = (SwitchButton) findViewById(R.id.remind_weight_switch_2);
        mViewholder.switch3 = (SwitchButton) findViewById(R.id.remind_weight_switch_3);

        mViewholder.item1.setOnClickListener(this);
        mViewholder.item2.setOnClickListener(this);
        mViewholder.item3.setOnClickListener(this);

        mViewholder.switch1.setOnChangedListener(this);
        mViewholder.switch2.setOnChangedListener(this);
        mViewholder.switch3.setOnChangedListener(this);

        mHttpsBusiness = new HttpsBusiness(this);
        mHttpsBusiness.setApiImplListener(new ApiImplListener() {
            @Override
            public void onSuccess(Object data, Type dataType) {
                LogUtil.i(TAG, "++onSuccess+");
            }

            @Override
            public void onFailure(String info, int errorno) {
                LogUtil.i(TAG, "++onFailure+");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume, not only in onCreate, repaints the rows from the database
        // whenever the screen comes back to the front.
        initAlarmState();
    }

    private void initAlarmState() {
        //Set current Alarm time state
        int accountId = mPrefsUtil.getAccountInfo().getId();
        startTimeInfos = remindWeightDBUtil.findWeightRemindAllByAccountId(accountId);
        // An account with no reminders gets the three defaults that logging in stores. Any result
        // must hold at least three records, because indexes 0 to 2 map to rows 1 to 3.
        if (startTimeInfos.size() == 0) {
            DataEngine.getInstance(this).storeRemindWeightTime(null, accountId);
            startTimeInfos = remindWeightDBUtil.findWeightRemindAllByAccountId(accountId);
        }
        // Slot order is the order the database query returns, so row 1 is always the first record.
        one = startTimeInfos.get(0);
        two = startTimeInfos.get(1);
        three = startTimeInfos.get(2);

        initAlarm(one, mViewholder.time1, mViewholder.state1, mViewholder.switch1);
        initAlarm(two, mViewholder.time2, mViewholder.state2, mViewholder.switch2);
        initAlarm(three, mViewholder.time3, mViewholder.state3, mViewholder.switch3);
    }

    /**
     * Paints one row: the time text, the switch (is_open 0 means off, any other value means on)
     * and the repeat label. A null switch leaves the switch untouched; OnChanged passes null
     * because the switch already shows the user's new state.
     */
    private void initAlarm(RemindeWeightTimeInfo remindTime, TextView time, TextView state, SwitchButton sb) {
        StringBuilder stateBuilder = new StringBuilder();
        time.setText(remindTime.getRemind_time());

        if (remindTime.getIs_open() == 0) {
            if (sb != null) {
                sb.setChecked(false);
            }
        } else {
            if (sb != null) {
                sb.setChecked(true);
            }
        }

        // The label's rules are checked in order. once_open gives just a space. Otherwise sat_open
        // gives everyDay. Otherwise mon_open with sat_open 0 gives monToFri. Any other record gets
        // an empty label. For example, a record from onTimeSelect set to Mon-Fri has sat_open 0
        // and mon_open 1, so the row reads monToFri.
        if (remindTime.getOnce_open() == 1) {
            stateBuilder.append(" ");
        } else if (remindTime.getSat_open() == 1) {
            stateBuilder.append(" ");
            stateBuilder.append(getString(R.string.everyDay));
        } else if (remindTime.getMon_open() == 1 && remindTime.getSat_open() == 0) {
            stateBuilder.append(" ");
            stateBuilder.append(getString(R.string.monToFri));

        }
        state.setText(stateBuilder.toString());

    }

    @Override
    public void OnChanged(SwitchButton switchButton, boolean checkState) {
        RemindeWeightTimeInfo timeInfo = null;
        if (switchButton == mViewholder.switch1) {
            timeInfo = one;
            if (checkState == true) {
                one.setIs_open(1);
                AlarmBusiness.cancleAlarmBroadcast(RemindWeightActivity.this, one.getId());
                AlarmBusiness.sendAlarmBroadcast(RemindWeightActivity.this, one.getId(),
                        timeInfo.getOnce_open(), timeInfo.getRemind_time());
            } else {
                one.setIs_open(0);
                AlarmBusiness.cancleAlarmBroadcast(RemindWeightActivity.this, one.getId());
            }
            initAlarm(timeInfo, mViewholder.time1, mViewholder.state1, null);
        } else if (switchButton == mViewholder.switch2) {
            timeInfo = two;
            if (checkState == true) {
                two.setIs_open(1);
                AlarmBusiness.cancleAlarmBroadcast(RemindWeightActivity.this, two.getId());
                AlarmBusiness.sendAlarmBroadcast(RemindWeightActivity.this, two.getId(),
                        timeInfo.getOnce_open(), timeInfo.getRemind_time());
            } else {
                two.setIs_open(0);
                AlarmBusiness.cancleAlarmBroadcast(RemindWeightActivity.this, two.getId());
            }
            initAlarm(timeInfo, mViewholder.time2, mViewholder.state2, null);
        } else if (switchButton == mViewholder.switch3) {
            timeInfo = three;
            if (checkState == true) {
                three.setIs_open(1);
                AlarmBusiness.cancleAlarmBroadcast(RemindWeightActivity.this, three.getId());
                AlarmBusiness.sendAlarmBroadcast(RemindWeightActivity.this, three.getId(),
                        timeInfo.getOnce_open(), timeInfo.getRemind_time());
            } else {
                three.setIs_open(0);
                AlarmBusiness.cancleAlarmBroadcast(RemindWeightActivity.this, three.getId());
            }
            initAlarm(timeInfo, mViewholder.time3, mViewholder.state3, null);
        }

        remindWeightDBUtil.modifyWeightRemind(timeInfo);
        // Read back after the write, so the upload carries every slot as stored, not only the one
        // just changed.
        endTimeInfos = remindWeightDBUtil.findWeightRemindAllByAccountId(mPrefsUtil.getAccountInfo().getId());

        //上传到后台
        mHttpsBusiness.updateRemind(endTimeInfos);
    }

    @Override
    public void onOtherClick(View v) {

        // These defaults are used only when the clicked view is none of the three rows; timeId
        // then keeps its earlier value.
        String time = "00:00", state = getString(R.string.justOne);
        if (v == mViewholder.item1) {
            timeId = 0;
            time = mViewholder.time1.getText().toString();
            state = mViewholder.state1.getText().toString();
        } else if (v == mViewholder.item2) {
            timeId = 1;
            time = mViewholder.time2.getText().toString();
            state = mViewholder.state2.getText().toString();
        } else if (v == mViewholder.item3) {
            timeId = 2;
            time = mViewholder.time3.getText().toString();
            state = mViewholder.state3.getText().toString();
        }
        // A row whose record sets no repeat flag has an empty label, so the popup is opened with
        // justOne preselected instead.
        if (state.length() == 0) {
            state = getString(R.string.justOne);
        }
        showTimeSelectDialog(time, state);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the popup on pause also clears the field, so a later tap builds a fresh popup.
        closeTimeSelectDialog();
    }

    private void closeTimeSelectDialog() {
        if (mTimeSelectDialog != null) {
            mTimeSelectDialog.dismiss();
            mTimeSelectDialog = null;
        }
    }

    private void showTimeSelectDialog(String time, String state) {
        // The previous popup is closed first, so at most one is open at a time. Every popup is
        // anchored to the first row's view, whichever row was tapped.
        closeTimeSelectDialog();
        mTimeSelectDialog = new TimeSelectDialog(RemindWeightActivity.this, mViewholder.item1, time, state);
        mTimeSelectDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm click reads the popup's current value and hands it to onTimeSelect,
                // which returns at once when that value is null.
                onTimeSelect(mTimeSelectDialog.getValue());
            }
        });
        mTimeSelectDialog.showAtLocation(mViewholder.item1, Gravity.BOTTOM, 0, 0);
    }

    public void onTimeSelect(Object object) {
        if (object == null) {
            return;
        }

        // The value is expected as time, a dash, then a label equal to one of the three repeat
        // strings. For example, 07:30 joined by a dash to the everyDay text gives data[0] 07:30,
        // and the record gets all seven day flags.
        String[] data = object.toString().split("-");
        // A new record is built instead of editing the old one, so every flag not set below stays
        // 0. For example, going from everyDay to monToFri leaves sat_open and sun_open at 0.
        // Confirming a time always switches the reminder on.
        RemindeWeightTimeInfo timeInfo = new RemindeWeightTimeInfo();
        timeInfo.setAccount_id(mPrefsUtil.getAccountInfo().getId());
        timeInfo.setRemind_time(data[0]);
        timeInfo.setIs_open(1);

        if (data[1].equals(getString(R.string.justOne))) {
            timeInfo.setOnce_open(1);
        } else if (data[1].equals(getString(R.string.everyDay))) {
            //周一...周日数据需要分别设置
            timeInfo.setMon_open(1);
            timeInfo.setTue_open(1);
            timeInfo.setWed_open(1);
            timeInfo.setThu_open(1);
            timeInfo.setFri_open(1);
            timeInfo.setSat_open(1);
            timeInfo.setSun_open(1);
        } else if (data[1].equals(getString(R.string.monToFri))) {
            //周一...周日数据需要分别设置
            timeInfo.setMon_open(1);
            timeInfo.setTue_open(1);
            timeInfo.setWed_open(1);
            timeInfo.setThu_open(1);
            timeInfo.setFri_open(1);
        }

        // The old slot's id is copied in, so the save below updates the same database row and the
        // same alarm.
        switch (timeId) {
            case 0:
                timeInfo.setId(one.getId());
                one = timeInfo;
                initAlarm(one, mViewholder.time1, mViewholder.state1, mViewholder.switch1);
                break;
            case 1:
                timeInfo.setId(two.getId());
                two = timeInfo;
                initAlarm(two, mViewholder.time2, mViewholder.state2, mViewholder.switch2);
                break;
            case 2:
                timeInfo.setId(three.getId());
                three = timeInfo;
                initAlarm(three, mViewholder.time3, mViewholder.state3, mViewholder.switch3);
                break;
            default:
                break;
        }
        // Same save, reschedule and upload order as in OnChanged.
        remindWeightDBUtil.modifyWeightRemind(timeInfo);
        AlarmBusiness.cancleAlarmBroadcast(this, timeInfo.getId());
        AlarmBusiness.sendAlarmBroadcast(this, timeInfo.getId(), timeInfo.getOnce_open(), timeInfo.getRemind_time());
        mHttpsBusiness.updateRemind(remindWeightDBUtil.findWeightRemindAllByAccountId(mPrefsUtil.getAccountInfo().getId()));
    }


    /**
     * Views for rows 1 to 3. The number in each name matches slot one, two or three and timeId
     * minus one.
     */
    private class Viewholder {
        RelativeLayout item1, item2, item3;
        TextView time1, time2, time3;
        TextView state1, state2, state3;
        SwitchButton switch1, switch2, switch3;
    }

    /**
     * Runs when a reminder alarm fires. The record id is read from the intent's type string, so a
     * type that is not a decimal number makes parseInt throw.
     */
    public static class AlarmReceiver extends BroadcastReceiver {
        @TargetApi(16)
        @Override
        public void onReceive(Context context, Intent receivedIntent) {
            RemindeWeightTimeInfo timeInfo = RemindWeightDBUtil.getInstance(context).findWeightRemindById(Integer.parseInt(receivedIntent.getType()));
            // The alarm repeats daily: a reminder kept to some days of the week stays silent on the others.
            int[] days = {timeInfo.getSun_open(), timeInfo.getMon_open(), timeInfo.getTue_open(), timeInfo.getWed_open(),
                    timeInfo.getThu_open(), timeInfo.getFri_open(), timeInfo.getSat_open()};
            int daysSet = 0;
            for (int day : days) {
                daysSet += day;
            }
            // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1
            // indexes the array, which starts with Sunday. For example, Wednesday gives 4, index 3
            // and wed_open. A record with no day flags, such as a one-shot, has daysSet 0 and is
            // never skipped.
            if (daysSet > 0 && days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1] == 0) {
                return;
            }
            //1、首先发送到状态栏
            NotificationManager nm = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            // Tapping the notification opens the confirm dialog in a new task. FLAG_CANCEL_CURRENT
            // replaces any earlier pending intent that uses request code 0.
            Intent intent = new Intent(context, RemindWeightDialog.class);
            intent.putExtra("alarm_okok", "alarm_okok");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            Notification.Builder builder = new Notification.Builder(context);
            builder.setContentTitle(context.getString(R.string.alarmTip1));
            builder.setSmallIcon(R.mipmap.icon);
            builder.setContentText(context.getString(R.string.settingWeightTip));
            builder.setContentIntent(contentIntent);
            Notification n = builder.build();
            // The assignment replaces whatever flags the builder set. With both flags, the
            // notification closes when tapped but cannot be swiped away. Posting under one fixed
            // id makes a new alarm replace the previous notification instead of adding a second
            // one.
            n.flags = Notification.FLAG_AUTO_CANCEL;
            n.flags |= Notification.FLAG_NO_CLEAR;
            nm.notify(R.string.appName, n);

            //2、启动提醒音乐服务
            Intent musicIntent = new Intent();
            musicIntent.setClassName(context.getPackageName(), MusicService.class.getName());
            // The sound starts when any day flag or the once flag is 1. The chain stops at the
            // first flag set, in the order Monday to Sunday, then once.
            if (timeInfo.getMon_open() == 1) {
                startAlarm(context, musicIntent);
            } else if (timeInfo.getTue_open() == 1) {
                startAlarm(context, musicIntent);
            } else if (timeInfo.getWed_open() == 1) {
                startAlarm(context, musicIntent);
            } else if (timeInfo.getThu_open() == 1) {
                startAlarm(context, musicIntent);
            } else if (timeInfo.getFri_open() == 1) {
                startAlarm(context, musicIntent);

                // A record whose first set flag in this order is Friday and whose sat_open is 0 is
                // switched off and saved after playing.
                if (timeInfo.getSat_open() == 0) {
                    timeInfo.setIs_open(0);
                    RemindWeightDBUtil.getInstance(context).modifyWeightRemind(timeInfo);
                }
            } else if (timeInfo.getSat_open() == 1) {
                startAlarm(context, musicIntent);
            } else if (timeInfo.getSun_open() == 1) {
                startAlarm(context, musicIntent);
            } else if (timeInfo.getOnce_open() == 1) {
                startAlarm(context, musicIntent);
                // A one-shot reminder is switched off in the database after it plays, so the row
                // shows it as off the next time the settings screen resumes.
                timeInfo.setIs_open(0);
                RemindWeightDBUtil.getInstance(context).modifyWeightRemind(timeInfo);
            }
        }

        /**
         * Starts MusicService through the explicit component built above in this app's own
         * package.
         */
        private void startAlarm(Context context, Intent intent) {
            context.startService(intent);
        }
    }

}
