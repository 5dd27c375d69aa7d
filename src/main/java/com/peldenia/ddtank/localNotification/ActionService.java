/*
 * Builds and posts a local notification when an alarm fires while the game is not in the
 * foreground. LocalNotificationHelper schedules alarms whose PendingIntents start this service
 * with id, title, message, repeat and sound extras. onHandleIntent reads the "isEnterForeground"
 * flag that the helper stores in the "data" preferences, and shows nothing while the game is in
 * front. Tapping the notification opens ddtank_mmog. After posting a one-shot notification, the
 * service cancels its alarm using the same request code.
 */
package com.peldenia.ddtank.localNotification;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.peldenia.ddtank.mmog.ddtank_mmog;
import com.norvevex.boomzth.R;

public class ActionService extends IntentService 
{
	public ActionService() 
	{
		super("ActionService" );
	}

	/**
	 * Used only in the log line. Being static, it counts across service instances for the life of
	 * the process.
	 */
	private static int num =0;	

	@Override
	protected void onHandleIntent(Intent alarmIntent) 
	{
		Context ctx = getApplicationContext();		 
		SharedPreferences data = ctx.getSharedPreferences("data",Context.MODE_PRIVATE);
		// Defaults to true when the flag was never written, so nothing is shown until
		// setIsEnterForeground(false) has been stored.
		boolean flag = data.getBoolean("isEnterForeground", true);
		
		Log.e("ActionService", "Service New Message !" + (num++)+ "ActionService.mIsEnterForeground="+flag );
		// Returns without doing anything when the intent is null or the game is in the foreground.
		if( alarmIntent != null && !flag)
		{
			String description    = null;
			String title    = null;
			int    id       = 0;
			boolean  isRepeat = false;
			boolean  isSound = false;

			// The id defaults to 0 when the extra is missing. It serves as both the notification
			// id and the PendingIntent request code, so two pushes with the same id replace each
			// other.
			id     = alarmIntent.getIntExtra("LocalNotificationId",  0);
			title = alarmIntent.getStringExtra("LocalNotificationTitle");
			description  = alarmIntent.getStringExtra("LocalNotificationMessage");
			isRepeat = alarmIntent.getBooleanExtra("LocalNotificationRepeat", false);
			isSound  = alarmIntent.getBooleanExtra("LocalNotificationPlaySound", false);
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N)
			{
				if(notificationManager.areNotificationsEnabled()){
					Log.d("ActionService", "=====> notification has granted !");
				}
				else {
					Log.d("ActionService", "=======> notification has not granted !");
				}
			}

			Notification.Builder builder = new Notification.Builder(getApplicationContext());  
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// The channel id is fixed, so every notification from this service shares one
				// channel.
				String CHANNEL_ID = "GameMainMsg";			
				NotificationChannel channel = ChannelFactory.create(CHANNEL_ID, getString(R.string.app_name), isSound?NotificationManager.IMPORTANCE_DEFAULT:NotificationManager.IMPORTANCE_LOW);			      
				notificationManager.createNotificationChannel(channel);
				builder.setChannelId(CHANNEL_ID);
			} 		
			builder.setSmallIcon(R.mipmap.ic_notification)
			       .setWhen(System.currentTimeMillis())  				       
			       .setTicker(description);	
					
			// 当我们点击通知时显示的内容
			Intent intent = new Intent(getApplicationContext(), ddtank_mmog.class);	
			// Android 12 and later require an explicit mutability flag on PendingIntents, while
			// older versions get 0.
			int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE :0;
			PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), id, intent, flags);		
			if(isSound){
				builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
			}

			builder.setContentTitle(title)
			       .setContentText(description)
			       .setContentIntent(pendingIntent);

			// Posting with an id that is already on screen replaces that notification.
			notificationManager.notify(id, builder.build());

			Log.e("ActionService", "++++++" + "LocalNotificationId="       +  id + "," 
					+"LocalNotificationTitle" +  title + "," +"LocalNotificationMessage="  
					+description + ","+ "LocalNotificationRepeat="  + isRepeat );
			
			if(!isRepeat)
			{
				Log.e("ActionService", "is not repeat notification id="+id);
				// PendingIntent matching compares the component and the request code but not the
				// extras, so this finds the alarm that addAlarmService scheduled for this id.
				// Repeating alarms are left to fire again.
				PendingIntent sender = PendingIntent.getService(getApplicationContext(), id, alarmIntent, flags);		
				AlarmManager alarm = (AlarmManager)getSystemService(ALARM_SERVICE);
				alarm.cancel(sender);
			}			
		}
	}

}
