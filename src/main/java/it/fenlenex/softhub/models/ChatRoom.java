/*
 * Holds a chat room between two participants: their ids and display names, the room key and type,
 * its messages and the date of the last message. Rooms sort newest first by that date. The lookup
 * helpers take one participant's id and return the other participant's name or id.
 */
package it.fenlenex.softhub.models;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ChatRoom implements Serializable, Comparable<ChatRoom> {
    private String key;
    private String senderId_1;
    private String senderUtente_1;
    private String senderId_2;
    private String senderUtente_2;
    private String roomType;
    private Date lastMessageDate;
    List<ChatMessage> messagges;

    @Override
    public int compareTo(ChatRoom o) {
        // The comparison is reversed so that sorting puts the most recent room first. Both rooms
        // need a non-null lastMessageDate, or it throws NullPointerException.
        return o.lastMessageDate.compareTo(lastMessageDate);
    }

    public Date getLastMessageDate() {
        return lastMessageDate;
    }

    public void setLastMessageDate(Date lastMessageDate) {
        this.lastMessageDate = lastMessageDate;
    }

    /**
     * Only senderId_1 is checked: any other id, even one matching neither participant, returns
     * senderUtente_2. senderId_1 must be non-null.
     */
    public String getSenderByMessage(String idMessage){
        if (senderId_1.equals(idMessage)) {
            return senderUtente_1;
        }else{
            return senderUtente_2;
        }
    }

    /**
     * Given my own id, returns the other participant's name. An id that is not senderId_1 yields
     * senderUtente_1.
     */
    public String getReceiverNameByPersonalSender(String myId){
        if (senderId_1.equals(myId)) {
            return senderUtente_2;
        }else{
            return senderUtente_1;
        }
    }

    /**
     * Works like getReceiverNameByPersonalSender but returns the other participant's id: with myId
     * equal to senderId_1 the result is senderId_2, otherwise senderId_1.
     */
    public String getReceiverByPersonalSender(String myId){
        if (senderId_1.equals(myId)) {
            return senderId_2;
        }else{
            return senderId_1;
        }
    }

    public List<ChatMessage> getMessagges() {
        return messagges;
    }

    public void setMessagges(List<ChatMessage> messagges) {
        this.messagges = messagges;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public String getSenderId_1() {
        return senderId_1;
    }

    public void setSenderId_1(String senderId_1) {
        this.senderId_1 = senderId_1;
    }

    public String getSenderId_2() {
        return senderId_2;
    }

    public void setSenderId_2(String senderId_2) {
        this.senderId_2 = senderId_2;
    }

    public String getSenderUtente_1() {
        return senderUtente_1;
    }

    public void setSenderUtente_1(String senderUtente_1) {
        this.senderUtente_1 = senderUtente_1;
    }

    public String getSenderUtente_2() {
        return senderUtente_2;
    }

    public void setSenderUtente_2(String senderUtente_2) {
        this.senderUtente_2 = senderUtente_2;
    }
}
