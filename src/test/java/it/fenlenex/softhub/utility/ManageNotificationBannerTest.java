package it.fenlenex.softhub.utility;

import com.google.gson.Gson;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import it.fenlenex.softhub.client.model.NotificationDTO;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

// Only the preferences are needed, not the app's own start-up.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ManageNotificationBannerTest {

    @Test
    public void badgeCountsOnlyNotificationsNotYetRead() {
        NotificationDTO first = notification(1);
        NotificationDTO second = notification(2);
        NotificationDTO third = notification(3);

        new ManageNotificationBanner(RuntimeEnvironment.getApplication()).saveReadNotification(second);

        // A new instance reads the mark back from the preferences.
        ManageNotificationBanner banner = new ManageNotificationBanner(RuntimeEnvironment.getApplication());
        assertTrue(banner.isReaded(second));
        assertFalse(banner.isReaded(first));
        assertEquals(2, banner.getNewNotificationsSum(Arrays.asList(first, second, third)));
    }

    /**
     * Built from JSON, the way the server's notifications arrive.
     */
    private NotificationDTO notification(long id) {
        return new Gson().fromJson("{\"id\":" + id + "}", NotificationDTO.class);
    }
}
