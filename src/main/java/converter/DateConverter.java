package converter;

import java.util.Date;

/**
 * Turns a Date into the milliseconds stored in DBMessageDetails.sentDate (null stays null).
 */
public final class DateConverter {
    private DateConverter() {
    }

    public static Long toTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
