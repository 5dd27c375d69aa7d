/*
 * Schedules and cancels the game's local notifications through AlarmManager. setCurrentActivity
 * must run first, because cancleAllAlarmServices, addAlarmService and setIsEnterForeground all
 * dereference mActivity. addAlarmService registers an alarm that starts ActionService with the
 * notification details and keeps its PendingIntent. cancleAllAlarmServices cancels those alarms
 * and clears the notifications already posted. setIsEnterForeground persists the flag that
 * ActionService reads to decide whether to show anything.
 */
package com.peldenia.ddtank.localNotification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.util.Log;

import java.util.Vector;

public class LocalNotificationHelper 
{
	private static native void  nativeLocalPushNotifications();
	private static Activity     mActivity = null;
	/**
	 * Holds the PendingIntents added since the process started; cancleAllAlarmServices cancels
	 * only these.
	 */
	private static Vector<PendingIntent> mAllPendingIntents = new Vector<PendingIntent>();
	/**
	 * Also written to preferences by setIsEnterForeground; ActionService reads the stored copy,
	 * not this field.
	 */
	public static boolean 		mIsEnterForeground = true;
	public static void setCurrentActivity(Activity activity) 
	{
		mActivity = activity;
	}
	
	/*Clear all the push messages*/
	public static void cancleAllAlarmServices()
	{
		Log.d("LocalNotificationHelper", "cancleAllAlarmServices callback..."+"size="+mAllPendingIntents.size());	
		AlarmManager alarmManager = (AlarmManager)mActivity.getSystemService(Context.ALARM_SERVICE);		
		for(int i = 0; i < mAllPendingIntents.size(); i++)
		{			
			alarmManager.cancel(mAllPendingIntents.get(i));
		}
		mAllPendingIntents.clear();
		NotificationManager notificationManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);    
		// Removes every notification this app has posted, including those ActionService has
		// already shown.
		notificationManager.cancelAll();
	}
	
	
	/**
	 * triggerTime is an absolute wall-clock time and repeatInterval a period, both in seconds. For
	 * example, repeatInterval 3600 becomes 3,600,000 ms, which is one hour.
	 */
	public static void addAlarmService(int pushId, final String title,final String message, int triggerTime, boolean isRepeat, int repeatInterval, boolean playSound)
	{
		Log.d("LocalNotificationHelper", "addAlarmService callback..."+"pustId="+pushId+",title="+title+"message="+
		message+",triggerTime="+triggerTime+",isRepeat="+isRepeat+",repeatInterval="+repeatInterval);		
		Intent intent = new Intent(mActivity, ActionService.class);
		intent.putExtra("LocalNotificationId", pushId);			
		intent.putExtra("LocalNotificationRepeat", isRepeat);
		intent.putExtra("LocalNotificationTitle", title);
		intent.putExtra("LocalNotificationMessage", message);	
		intent.putExtra("LocalNotificationPlaySound", playSound);
		int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE :0;
		// The request code pushId keeps alarms apart, because intents that differ only in extras
		// count as equal. Scheduling again with the same pushId replaces the earlier alarm.
		PendingIntent pendingIntent = PendingIntent.getService(mActivity, pushId, intent, flags);
		AlarmManager alarmManager = (AlarmManager)mActivity.getSystemService(Context.ALARM_SERVICE);		
		if(isRepeat) 
		{
			// Multiplying by 1000L does the arithmetic in long, so large second values do not
			// overflow int.
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime*1000L, repeatInterval*1000L, pendingIntent);
		} else 
		{
			alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime*1000L, pendingIntent);		
		}		
		mAllPendingIntents.add(pendingIntent);
	}	

	/*start local notifications process*/
	public static void startLocalNotifications() 
	{
		nativeLocalPushNotifications(); //start local notifications process
	}

	public static void setIsEnterForeground(boolean isEnterForeground)  
	{
		mIsEnterForeground = isEnterForeground;
		SharedPreferences data = mActivity.getSharedPreferences("data",Context.MODE_PRIVATE);
		Editor edit = data.edit();//获取编辑器
		edit.putBoolean("isEnterForeground", mIsEnterForeground);	
		// commit writes synchronously, so the value is stored before this method returns.
		edit.commit();
	}
}
