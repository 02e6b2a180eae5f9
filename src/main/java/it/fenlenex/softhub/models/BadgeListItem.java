/*
 * Holds one list entry that pairs a TimbratureDTO with a date string and a flag saying whether the
 * entry is a section. All three are plain mutable fields with a getter and a setter each, set
 * together by the constructor.
 */
package it.fenlenex.softhub.models;

import it.fenlenex.softhub.client.model.TimbratureDTO;

public class BadgeListItem {

    private TimbratureDTO timbraturaDto;
    private String date;
    private boolean isSection;

    public BadgeListItem(TimbratureDTO timbraturaDto, String date, boolean isSection) {
        this.timbraturaDto = timbraturaDto;
        this.date = date;
        this.isSection = isSection;
    }

    public TimbratureDTO getTimbraturaDto() {
        return timbraturaDto;
    }

    public void setTimbraturaDto(TimbratureDTO timbraturaDto) {
        this.timbraturaDto = timbraturaDto;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isSection() {
        return isSection;
    }

    public void setSection(boolean section) {
        isSection = section;
    }
}
