package it.fenlenex.softhub.dto;

/**
 * A colleague in the data of a birthday notification.
 */
public class CompleanniJSON {

    private String sub;
    private String name;
    private String lastname;

    public String getSub() {
        return sub;
    }

    public String getName() {
        return name;
    }

    public String getLastname() {
        return lastname;
    }
}
