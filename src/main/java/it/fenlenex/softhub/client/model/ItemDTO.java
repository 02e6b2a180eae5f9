package it.fenlenex.softhub.client.model;

/**
 * An induction item; action "dressCode" opens the dress-code page.
 */
public class ItemDTO {

    private Long id;
    private String title;
    private String action;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAction() {
        return action;
    }
}
