package it.fenlenex.softhub.client.model;

/**
 * An induction item with its page layout.
 */
public class ItemDetailsDTO {

    private String title;
    private InductionLayoutDTO layoutDTO;

    public String getTitle() {
        return title;
    }

    public InductionLayoutDTO getLayoutDTO() {
        return layoutDTO;
    }
}
