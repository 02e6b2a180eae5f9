package it.fenlenex.softhub.client.model;

import java.util.List;

/**
 * Server response whose result is the list of NotificationDTO.
 */
public class ResponseListNotificationDTO extends ResponseModel {

    private List<NotificationDTO> result;

    public List<NotificationDTO> getResult() {
        return result;
    }
}
