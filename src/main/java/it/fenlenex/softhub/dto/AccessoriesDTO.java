/*
 * Holds an accessory's display name, drawable name and a selection flag. Name and image are fixed
 * by the constructor; only the selection can change later.
 */
package it.fenlenex.softhub.dto;

/**
 * A meeting-room accessory (name and drawable name) and whether it is requested.
 */
public class AccessoriesDTO {

    private String nome;
    private String img;
    private Boolean selected;

    public AccessoriesDTO(String nome, String img, Boolean selected) {
        this.nome = nome;
        this.img = img;
        this.selected = selected;
    }

    public String getNome() {
        return nome;
    }

    public String getImg() {
        return img;
    }

    /**
     * Returns the boxed value as stored, so a null selection throws NullPointerException when used
     * in a condition.
     */
    public Boolean isSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }
}
