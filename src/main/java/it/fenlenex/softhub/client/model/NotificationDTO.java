package it.fenlenex.softhub.client.model;

/**
 * A notification; data is JSON text whose shape depends on type (1 birthdays, 2 new colleague,
 * 3 welcome kit, 4 idea status).
 */
public class NotificationDTO {

    private Long id;
    private Integer type;
    private String body;
    private String data;

    public Long getId() {
        return id;
    }

    public Integer getType() {
        return type;
    }

    public String getBody() {
        return body;
    }

    public String getData() {
        return data;
    }
}
