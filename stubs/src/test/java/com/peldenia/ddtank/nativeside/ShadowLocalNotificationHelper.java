// Stand-in for the game's native side of LocalNotificationHelper: a Robolectric shadow that prints
// and counts the game's start of its local notifications.
package com.peldenia.ddtank.nativeside;

import com.peldenia.ddtank.localNotification.LocalNotificationHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LocalNotificationHelper.class)
public class ShadowLocalNotificationHelper {
	public static int started = 0;

	@Implementation
	protected static void nativeLocalPushNotifications() {
		System.out.println("game <- start local notifications");
		started++;
	}
}
