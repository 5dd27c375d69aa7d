/*
 * Tests LocalNotificationHelper through a game activity launched by Robolectric, reading results
 * from Robolectric's shadow alarm and notification managers. Each test first schedules alarms with
 * addAlarmService and then moves the activity to the background or foreground. It then uses fire
 * to replay an alarm's saved PendingIntent through ActionService, as the system would, and asserts
 * last. Static state in the helper and its native-side shadow is reset in launch before the
 * activity starts, because statics survive between tests in the same JVM.
 */
package com.peldenia.ddtank.localNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;
import com.peldenia.ddtank.mmog.ddtank_mmog;
import com.peldenia.ddtank.nativeside.ShadowLocalNotificationHelper;
import java.util.List;
import java.util.Vector;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
	private ActivityController<ddtank_mmog> game;
	private ShadowAlarmManager alarms;
	private ShadowNotificationManager notes;

	@Before
	public void launch() {
		Context app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		// Empties the helper's static mAllPendingIntents Vector so entries left by earlier tests
		// in this JVM do not carry over.
		ReflectionHelpers.<Vector<?>>getStaticField(LocalNotificationHelper.class, "mAllPendingIntents").clear();
		// Reset so that startLocalNotificationsReachesNativeSide can expect exactly one call made
		// by its own test.
		ShadowLocalNotificationHelper.started = 0;
		game = Robolectric.buildActivity(ddtank_mmog.class).setup();
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** Runs the alarm's saved intent through ActionService, as the alarm would. */
	private void fire(ScheduledAlarm alarm) {
		// handleIntent runs the service's work at once on the test thread, so its effects can be
		// asserted right after fire returns.
		Robolectric.buildIntentService(ActionService.class, shadowOf(alarm.operation).getSavedIntent())
				.create().handleIntent();
	}

	@Test
	public void addAlarmServiceSetsOneShotAndRepeatingAlarmsInMs() {
		// Times are passed in seconds and expected back in milliseconds: 1_700_000_000 becomes
		// 1_700_000_000_000, and the 3600 interval becomes 3_600_000 when the fifth argument is
		// true.
		LocalNotificationHelper.addAlarmService(1, "T", "M", 1_700_000_000, false, 0, false);
		LocalNotificationHelper.addAlarmService(2, "T", "M", 1_800_000_000, true, 3600, true);

		List<ScheduledAlarm> list = alarms.getScheduledAlarms();
		assertEquals(2, list.size());
		// The indexes rely on getScheduledAlarms listing alarms in the order they were set.
		assertEquals(AlarmManager.RTC_WAKEUP, list.get(0).getType());
		assertEquals(1_700_000_000_000L, list.get(0).getTriggerAtMs());
		assertEquals(0L, list.get(0).getIntervalMs());
		assertEquals(1_800_000_000_000L, list.get(1).getTriggerAtMs());
		assertEquals(3_600_000L, list.get(1).getIntervalMs());
	}

	@Test
	public void inBackgroundServicePostsNotificationAndCancelsOnlyOneShot() {
		LocalNotificationHelper.addAlarmService(1, "Once", "one-shot", 1_700_000_000, false, 0, false);
		LocalNotificationHelper.addAlarmService(2, "Daily", "repeating", 1_700_000_100, true, 86400, true);
		List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		// fire depends on this: the alarm must hold a service PendingIntent aimed at
		// ActionService.
		assertTrue(shadowOf(scheduled.get(0).operation).isServiceIntent());
		assertEquals(ActionService.class.getName(),
				shadowOf(scheduled.get(0).operation).getSavedIntent().getComponent().getClassName());
		// Notifications are expected only while the game is in the background;
		// inForegroundServicePostsNothing covers the opposite case.
		game.pause();

		fire(scheduled.get(0));
		fire(scheduled.get(1));

		Notification once = notes.getNotification(1);
		assertEquals("Once", once.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("one-shot", once.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("Daily", notes.getNotification(2).extras.getString(Notification.EXTRA_TITLE));
		// After both alarms fire, only the repeating one is expected to remain, still with its
		// 86400 s interval, which is 86_400_000 ms.
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(86_400_000L, alarms.getScheduledAlarms().get(0).getIntervalMs());
	}

	@Test
	public void inForegroundServicePostsNothing() {
		LocalNotificationHelper.addAlarmService(1, "Once", "one-shot", 1_700_000_000, false, 0, false);
		// Pausing and then resuming brings the game back to the foreground, so handling the alarm
		// should post nothing.
		game.pause().resume();

		fire(alarms.getScheduledAlarms().get(0));

		assertEquals(0, notes.size());
	}

	@Test
	public void cancleAllAlarmServicesCancelsAlarmsAndClearsNotifications() {
		LocalNotificationHelper.addAlarmService(1, "T", "M", 1_700_000_000, true, 60, false);
		LocalNotificationHelper.addAlarmService(2, "T", "M", 1_700_000_100, false, 0, false);
		game.pause();
		// Only the first alarm is fired, so exactly one notification exists to be cleared below.
		fire(alarms.getScheduledAlarms().get(0));
		assertEquals(1, notes.size());

		// Expected to remove both alarms, fired or not, together with the posted notification.
		LocalNotificationHelper.cancleAllAlarmServices();

		assertEquals(0, alarms.getScheduledAlarms().size());
		assertEquals(0, notes.size());
	}

	@Test
	public void startLocalNotificationsReachesNativeSide() {
		LocalNotificationHelper.startLocalNotifications();

		assertEquals(1, ShadowLocalNotificationHelper.started);
	}
}
