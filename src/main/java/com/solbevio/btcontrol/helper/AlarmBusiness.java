/*
 * Schedules and cancels weigh-in reminder alarms through AlarmManager, one per reminder record
 * stored for the logged-in account. setAllAlarm and cancelAllAlarm read the account's reminder
 * list and work on its first three entries. Each alarm is a broadcast to
 * RemindWeightActivity.AlarmReceiver whose PendingIntent is keyed by the reminder id, used as both
 * request code and intent type. Because cancel and send build the same intent for an id, a cancel
 * matches and removes whatever send registered for that id.
 */
package com.solbevio.btcontrol.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.solbevio.btcontrol.activity.setting.RemindWeightActivity;
import com.solbevio.code.db.RemindWeightDBUtil;
import com.solbevio.code.util.LogUtil;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.mode.RemindeWeightTimeInfo;

import java.util.ArrayList;
import java.util.Calendar;

public class AlarmBusiness {
	
	public static final String ACTION_ALARM = "com.solbevio.btcontrol.alarm";
	/**
	 * One day in milliseconds, 86,400,000, used as the interval for repeating reminders.
	 */
	private static int day=1000*60*60*24;
	public static void cancelAllAlarm(Context context) {
		ArrayList<RemindeWeightTimeInfo> infos = RemindWeightDBUtil
				.getInstance(context).findWeightRemindAllByAccountId(
						PrefsUtil.getInstance(context).getAccountInfo().getId());
		// Only emptiness is checked; a non-empty list is then read at indexes 0, 1 and 2.
		if(infos.size()!=0){
			RemindeWeightTimeInfo info1=infos.get(0);
				cancleAlarmBroadcast(context, info1.getId());
			RemindeWeightTimeInfo info2=infos.get(1);
				cancleAlarmBroadcast(context, info2.getId());
			RemindeWeightTimeInfo info3=infos.get(2);
				cancleAlarmBroadcast(context, info3.getId());
		}
	}
	
	public static void setAllAlarm(Context context) {
		ArrayList<RemindeWeightTimeInfo> infos = RemindWeightDBUtil
				.getInstance(context).findWeightRemindAllByAccountId(
						PrefsUtil.getInstance(context).getAccountInfo().getId());
		if(infos.size()!=0){
			RemindeWeightTimeInfo info1=infos.get(0);
			RemindeWeightTimeInfo info2=infos.get(1);
			RemindeWeightTimeInfo info3=infos.get(2);
			
			// An open reminder is cancelled before being set again so that only its current time
			// stays registered; a closed one is just cancelled.
			if (info1.getIs_open()==1) {
				cancleAlarmBroadcast(context, info1.getId());
				sendAlarmBroadcast(context, info1.getId(),info1.getOnce_open(),
						info1.getRemind_time());
			} else {
				cancleAlarmBroadcast(context, info1.getId());
			}
		
			if (info2.getIs_open()==1) {
				cancleAlarmBroadcast(context, info2.getId());
				sendAlarmBroadcast(context, info2.getId(),info2.getOnce_open(),
						info2.getRemind_time());
			} else {
				cancleAlarmBroadcast(context, info2.getId());
			}
		
			if (info3.getIs_open()==1) {
				cancleAlarmBroadcast(context, info3.getId());
				sendAlarmBroadcast(context, info3.getId(), info3.getOnce_open(),info3.getRemind_time());
			} else {
				cancleAlarmBroadcast(context, info3.getId());
			}
		}
	}
	
	public static void cancleAlarmBroadcast(Context context, int id) {
		LogUtil.e("Alarm","----------cancleAlarmBroadcast---------------:"+id);


		Intent in = new Intent(context, RemindWeightActivity.AlarmReceiver.class);
		in.setAction(ACTION_ALARM);
		// Using the id as the type makes each reminder's intent distinct under intent matching, so
		// PendingIntents for different ids do not merge.
		in.setType("" + id);
        // With flags 0 this yields the PendingIntent matching the one send created for this id,
        // which AlarmManager.cancel needs to find the alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                id, in, 0);
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
	}
	
	public static void sendAlarmBroadcast(Context context, int id,int once,String time) {
		LogUtil.e("Alarm","----------sendAlarmBroadcast---------------:"+id);
		Intent in = new Intent(context, RemindWeightActivity.AlarmReceiver.class);
		in.setAction(ACTION_ALARM);
		in.setType(""+id);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, in, 0);
		long currentTime =System.currentTimeMillis();
		// The time is expected as "HH:mm"; the hour goes to HOUR_OF_DAY and the minute to MINUTE,
		// with seconds and milliseconds zeroed.
		String[] times=time.split(":");
		Calendar nowCalendar = Calendar.getInstance();
		nowCalendar.setTimeInMillis(System.currentTimeMillis());
		nowCalendar.set(Calendar.MINUTE, Integer.parseInt(times[1]));
		nowCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(times[0]));
		nowCalendar.set(Calendar.SECOND, 0);
		nowCalendar.set(Calendar.MILLISECOND, 0);
		long assignTime=nowCalendar.getTimeInMillis();
		long eTime = 0;
		// if today's reminder time has already passed, start tomorrow
		if (currentTime > assignTime) {
			// Example: at 21:30 a time of "08:15" has passed, so the first alarm is 08:15 the next
			// day; at 07:00 it would be 08:15 today.
			nowCalendar.add(Calendar.DATE, 1);
			eTime=nowCalendar.getTimeInMillis();
		}else{
			eTime=assignTime;
		}
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		
		// A once value of 1 gives a single alarm; any other value repeats every day starting at
		// eTime.
		if(once==1){
			 am.set(AlarmManager.RTC_WAKEUP, eTime, pendingIntent);
		}else{
			 am.setRepeating(AlarmManager.RTC_WAKEUP, eTime, day,pendingIntent);
		}
	}
	
}
