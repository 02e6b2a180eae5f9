package it.fenlenex.softhub.utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import it.fenlenex.softhub.client.model.NotificationDTO;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ManageNotificationBannerTest {

    @Test
    public void badgeCountsOnlyNotificationsNotYetRead() {
        NotificationDTO first = notification(1L);
        NotificationDTO second = notification(2L);
        NotificationDTO third = notification(3L);

        new ManageNotificationBanner(RuntimeEnvironment.getApplication()).saveReadNotification(second);

        // A new instance reads the mark back from the preferences.
        ManageNotificationBanner banner = new ManageNotificationBanner(RuntimeEnvironment.getApplication());
        assertTrue(banner.isReaded(second));
        assertFalse(banner.isReaded(first));
        assertEquals(2, banner.getNewNotificationsSum(Arrays.asList(first, second, third)));
    }

    private NotificationDTO notification(Long id) {
        NotificationDTO notification = new NotificationDTO();
        notification.setId(id);
        return notification;
    }
}
