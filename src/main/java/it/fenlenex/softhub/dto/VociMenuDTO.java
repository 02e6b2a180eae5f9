package it.fenlenex.softhub.dto;

/**
 * A menu entry: title, icon URL, tag of the fragment it opens and name of its drawable.
 */
public class VociMenuDTO {

    public String titolo;
    public String imgPath;
    public String nameFragment;
    public String resourceKey;

    public VociMenuDTO(String titolo, String imgPath, String nameFragment, String resourceKey) {
        this.titolo = titolo;
        this.imgPath = imgPath;
        this.nameFragment = nameFragment;
        this.resourceKey = resourceKey;
    }
}
