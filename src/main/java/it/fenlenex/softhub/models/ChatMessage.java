package it.fenlenex.softhub.models;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A chat message as stored under channels/<room>/messages: text (encrypted) or photoURL, the
 * sender id, and when it was sent.
 */
public class ChatMessage implements Serializable {
    private String key;
    private String senderId;
    private String text;
    private String photoURL;
    private String timestamp_sent;
    private String time;

    /**
     * Stamps the current time: timestamp_sent as dd/MM/yyyy HH:mm and time as HH:mm.
     */
    public void setTimestamp_sent() {
        Date now = new Date();
        timestamp_sent = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(now);
        time = new SimpleDateFormat("HH:mm").format(now);
    }

    public String getTimestamp_sent() {
        return timestamp_sent;
    }

    public String getTime() {
        return time;
    }

    /**
     * The push body: "Immagine" for a photo message, otherwise the text.
     */
    public String getMessageCheckImage() {
        return (photoURL != null && !photoURL.isEmpty()) ? "Immagine" : text;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPhotoURL() {
        return photoURL;
    }

    public void setPhotoURL(String photoURL) {
        this.photoURL = photoURL;
    }
}
