/*
 * Turns a yyyy-MM-dd'T'HH:mm:ss timestamp, read in the "IST" zone, into text by passing its age in
 * milliseconds to TimeAgo.toDuration.
 */
package com.garvira.incitiestestapp.others;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class WPTime {

    public String toTimeAgo(String postPubTime) throws ParseException {
        TimeAgo timeAgo = new TimeAgo();
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("IST"));
        Date dNow = new Date( );
        Date d2 = df.parse(postPubTime);
        // A post one hour old gives 3,600,000; a timestamp in the future gives a negative value.
        long milliseconds = dNow.getTime() - d2.getTime();
        return timeAgo.toDuration(milliseconds);
    }

}
