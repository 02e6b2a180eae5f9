/*
 * Groups the card, the text above and below it, and a button label with its target URL. Getters
 * only; each part may be null independently.
 */
package it.fenlenex.softhub.client.model;

/**
 * Layout of an induction page.
 */
public class InductionLayoutDTO {

    private InductionCardDTO cardDTO;
    private String textTop;
    private String textBottom;
    private String txtButton;
    /**
     * Kept apart from txtButton, so a button can have a label with no URL or a URL with no label.
     */
    private String urlButton;

    public InductionCardDTO getCardDTO() {
        return cardDTO;
    }

    public String getTextTop() {
        return textTop;
    }

    public String getTextBottom() {
        return textBottom;
    }

    public String getTxtButton() {
        return txtButton;
    }

    public String getUrlButton() {
        return urlButton;
    }
}
