package it.fenlenex.softhub.client.model;

/**
 * A badge clocking; checkTime is yyyy-MM-dd HH:mm:ss.
 */
public class TimbratureDTO {

    private String checkTime;

    public String getCheckTime() {
        return checkTime;
    }
}
