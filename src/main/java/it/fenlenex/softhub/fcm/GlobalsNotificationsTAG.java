/*
 * Intent extra keys that NotificationUtils writes into the launch Intents built from pushes, for
 * the opened activity to read back.
 */
package it.fenlenex.softhub.fcm;

public class GlobalsNotificationsTAG {
    public static final String NOTIFICATION_FROM_NOTIFICATION = "FROM_NOTIFICATION";
    public static final String NOTIFICATION_CHAT_ROOM         = "NOTIFICATION_CHAT_ROOM";
    public static final String NOTIFICATION_OPEN_CHAT         = "NOTIFICATION_OPEN_CHAT";
    public static final String NOTIFICATION_OPEN_NEWS         = "NOTIFICATION_OPEN_NEWS";
    public static final String NOTIFICATION_NEWS              = "NOTIFICATION_NEWS";
}
