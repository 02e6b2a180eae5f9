/*
 * Checks FormatDate's conversions between dd/MM/yyyy and ISO yyyy-MM-dd dates and between HH:mm
 * and HH:mm:ss times, each returning its input unchanged when it cannot parse it.
 */
package it.fenlenex.softhub.utility;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class FormatDateTest {

    private final FormatDate formatDate = FormatDate.getInstance();

    @Test
    public void cognitoToServerWritesIsoDate() {
        assertEquals("2020-12-25", formatDate.cognitoToServer("25/12/2020"));
    }

    @Test
    public void cognitoToServerKeepsUnparsableInput() {
        // The input is already in ISO form, does not parse as day-first, and so is returned as
        // given.
        assertEquals("2020-12-25", formatDate.cognitoToServer("2020-12-25"));
    }

    @Test
    public void serverToCognitoWritesDayFirstDate() {
        assertEquals("25/12/2020", formatDate.serverToCognito("2020-12-25"));
    }

    @Test
    public void serverToCognitoKeepsUnparsableInput() {
        assertEquals("25/12/2020", formatDate.serverToCognito("25/12/2020"));
    }

    @Test
    public void hoursFromServerDropSeconds() {
        // The seconds are dropped: "09:30:00" becomes "09:30".
        assertEquals("09:30", formatDate.formatHoursMinuteFromServer("09:30:00"));
    }

    @Test
    public void hoursFromServerKeepUnparsableInput() {
        assertEquals("09:30", formatDate.formatHoursMinuteFromServer("09:30"));
    }

    @Test
    public void hoursToServerAddZeroSeconds() {
        assertEquals("09:30:00", formatDate.formatHoursMinuteToServer("09:30"));
    }

    @Test
    public void hoursToServerKeepUnparsableInput() {
        // "9.30" parses as no time form, so it comes back exactly as typed.
        assertEquals("9.30", formatDate.formatHoursMinuteToServer("9.30"));
    }
}
