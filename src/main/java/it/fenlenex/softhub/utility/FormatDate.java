/*
 * Converts date and time strings between two text formats through one shared instance. Dates go
 * between dd/MM/yyyy and yyyy-MM-dd, and times between HH:mm:ss and HH:mm. Each method parses with
 * one pattern and formats with the other. On a ParseException it prints the stack trace and
 * returns the input unchanged.
 */
package it.fenlenex.softhub.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatDate {

    private static final FormatDate mInstance = new FormatDate();

    public static FormatDate getInstance() {
        return mInstance;
    }


    /**
     * Turns dd/MM/yyyy into yyyy-MM-dd. Formatters are created on each call, so no
     * SimpleDateFormat instance is shared. With default lenient parsing, an out-of-range day rolls
     * into the next month instead of failing.
     */
    public String cognitoToServer(String data) {
        try {
            Date date;
            date = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).parse(data);
            data = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // On a parse failure, data still holds the original string. A null input fails with
        // NullPointerException rather than ParseException, so it is not caught.
        return data;
    }

    /**
     * This is the reverse of cognitoToServer: yyyy-MM-dd becomes dd/MM/yyyy, and unparseable text
     * comes back as given.
     */
    public String serverToCognito(String data) {
        try {
            Date date;
            date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(data);
            data = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return data;
    }

    public String formatHoursMinuteFromServer(String hours) {
        try {
            SimpleDateFormat originFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            SimpleDateFormat destination_format = new SimpleDateFormat("HH:mm", Locale.getDefault());
            // Drops the seconds, for example "09:30:45" becomes "09:30".
            hours = destination_format.format(originFormat.parse(hours));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return hours;
    }

    public String formatHoursMinuteToServer(String hours) {
        try {
            SimpleDateFormat originFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            SimpleDateFormat destination_format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            // Adds zero seconds, for example "09:30" becomes "09:30:00". Unparseable text is
            // returned unchanged.
            hours = destination_format.format(originFormat.parse(hours));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return hours;
    }
}
