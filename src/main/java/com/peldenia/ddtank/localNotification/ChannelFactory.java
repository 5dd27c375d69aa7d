/*
 * Wraps the NotificationChannel constructor, an Android O API; ActionService calls it only behind
 * that version check.
 */
package com.peldenia.ddtank.localNotification;

import android.app.NotificationChannel;

public final class ChannelFactory
{
    public static NotificationChannel create(String id, CharSequence name, int importance)
    {
        return new NotificationChannel(id, name, importance);
    }
}
