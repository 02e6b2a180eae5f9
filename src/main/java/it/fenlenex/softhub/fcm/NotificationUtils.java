/*
 * Maps an FCM data payload to a title, a message and the Intent to launch when the notification is
 * tapped. The constructor stores the message and context and runs init at once. init switches on
 * the "type" value: NEWS and MEETING_ROOM open SplashScreenActivity, and CHAT opens MainActivity
 * with a ChatRoom built from the room_* fields. Any other type, including a missing one, leaves
 * the model null. The model is built only in the constructor and is then just returned by the
 * getter.
 */
package it.fenlenex.softhub.fcm;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.firebase.messaging.RemoteMessage;

import it.fenlenex.softhub.activity.MainActivity;
import it.fenlenex.softhub.activity.SplashScreenActivity;
import it.fenlenex.softhub.models.ChatRoom;

public class NotificationUtils {

    private RemoteMessage remoteMessage;
    private NotificationModel notificationModel;
    private Context context;

    public NotificationUtils(RemoteMessage remoteMessage, @NonNull Context context) {
        this.remoteMessage = remoteMessage;
        this.context = context;
        // context must be assigned before init runs, because each builder passes it into an Intent
        // constructor.
        notificationModel = init();
    }
    public NotificationModel getNotificationModel() {
        return notificationModel;
    }

    private NotificationModel init(){
        // When the payload has no "type" key, String.valueOf turns the null into "null". This
        // keeps the switch from throwing a NullPointerException and sends the message to default.
        switch(String.valueOf(this.remoteMessage.getData().get("type"))){
            case "NEWS":
                return getNotificationModelNews();
            case "CHAT":
                return getNotificationModelChat();
            case "MEETING_ROOM":
                return getNotificationModelMeeting();
            default:
                return null;
        }
    }

    public void setNotificationModel(NotificationModel notificationModel) {
        this.notificationModel = notificationModel;
    }

    public RemoteMessage getRemoteMessage() {
        return remoteMessage;
    }

    /**
     * Replacing the message does not rebuild the model; getNotificationModel keeps returning the
     * one made in the constructor.
     */
    public void setRemoteMessage(RemoteMessage remoteMessage) {
        this.remoteMessage = remoteMessage;
    }

    private NotificationModel getNotificationModelNews() {
        NotificationModel notificationModel;
        String title = this.remoteMessage.getData().get("title");
        String body = this.remoteMessage.getData().get("body");
        // The news id stays a String (null if the key is absent) and goes in as a String extra, so
        // the reader must fetch it as a string.
        String idnews = this.remoteMessage.getData().get("idnews");

        Intent i = new Intent(context, SplashScreenActivity.class);
        i.putExtra(GlobalsNotificationsTAG.NOTIFICATION_FROM_NOTIFICATION, true);
        i.putExtra(GlobalsNotificationsTAG.NOTIFICATION_NEWS, idnews);
        // NEW_TASK together with CLEAR_TASK clears the app's existing task, so the splash screen
        // starts from an empty stack.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |  Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationModel = new NotificationModel();
        notificationModel.setIntentToOpen(i);
        notificationModel.setMessage(body);
        notificationModel.setTitle(title);

        return notificationModel;
    }

    private NotificationModel getNotificationModelMeeting() {
        NotificationModel notificationModel;
        String title = this.remoteMessage.getData().get("title");
        String body = this.remoteMessage.getData().get("body");

        // No extras are added here, so a meeting-room tap arrives without the FROM_NOTIFICATION
        // flag.
        Intent i = new Intent(context, SplashScreenActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |  Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationModel = new NotificationModel();
        notificationModel.setIntentToOpen(i);
        notificationModel.setMessage(body);
        notificationModel.setTitle(title);

        return notificationModel;
    }

    private NotificationModel getNotificationModelChat() {
        NotificationModel notificationModel;
        ChatRoom chatRoom = new ChatRoom();
        // The room type is fixed to PRIVATE whatever the payload holds; the remaining fields are
        // copied from room_* keys and are null when absent.
        chatRoom.setRoomType("PRIVATE");

        chatRoom.setKey(this.remoteMessage.getData().get("room_key"));
        chatRoom.setSenderId_1(this.remoteMessage.getData().get("room_senderId_1"));
        chatRoom.setSenderId_2(this.remoteMessage.getData().get("room_senderId_2"));
        chatRoom.setSenderUtente_1(this.remoteMessage.getData().get("room_senderUtente_1"));
        chatRoom.setSenderUtente_2(this.remoteMessage.getData().get("room_senderUtente_2"));

        String title = this.remoteMessage.getData().get("title");
        String body = this.remoteMessage.getData().get("body");

        Intent i = new Intent(context, MainActivity.class);
        i.putExtra(GlobalsNotificationsTAG.NOTIFICATION_FROM_NOTIFICATION, true);
        i.putExtra(GlobalsNotificationsTAG.NOTIFICATION_OPEN_CHAT, true);
        // The ChatRoom object goes into the Intent through putExtra's Serializable or Parcelable
        // overload.
        i.putExtra(GlobalsNotificationsTAG.NOTIFICATION_CHAT_ROOM, chatRoom);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |  Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationModel = new NotificationModel();
        notificationModel.setIntentToOpen(i);
        notificationModel.setMessage(body);
        notificationModel.setTitle(title);

        return notificationModel;
    }

    /**
     * A non-static inner class, so each instance keeps a reference to the NotificationUtils that
     * created it; its fields stay null until set.
     */
    public class NotificationModel{
        private String title;
        private String message;
        private Intent intentToOpen;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public Intent getIntentToOpen() {
            return intentToOpen;
        }

        public void setIntentToOpen(Intent intentToOpen) {
            this.intentToOpen = intentToOpen;
        }
    }
}
