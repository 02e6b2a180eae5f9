package it.fenlenex.softhub.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import it.fenlenex.softhub.client.model.NotificationDTO;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the ids of the notifications the user has opened in the default shared preferences, so
 * the list can mark them and the home badge counts only the others.
 */
public class ManageNotificationBanner {

    private static final String READ_NOTIFICATIONS = "ReadNotifications";

    private SharedPreferences shared;

    public ManageNotificationBanner(Context context) {
        this.shared = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Number of notifications in the list not yet read.
     */
    public int getNewNotificationsSum(List<NotificationDTO> notifications) {
        int sum = 0;
        for (NotificationDTO notification : notifications) {
            if (!isReaded(notification)) {
                sum++;
            }
        }
        return sum;
    }

    public boolean isReaded(NotificationDTO notification) {
        return shared.getStringSet(READ_NOTIFICATIONS, new HashSet<String>()).contains(String.valueOf(notification.getId()));
    }

    public void saveReadNotification(NotificationDTO notification) {
        // The set returned by the preferences must not be changed in place.
        Set<String> read = new HashSet<>(shared.getStringSet(READ_NOTIFICATIONS, new HashSet<String>()));
        read.add(String.valueOf(notification.getId()));
        shared.edit().putStringSet(READ_NOTIFICATIONS, read).apply();
    }
}
