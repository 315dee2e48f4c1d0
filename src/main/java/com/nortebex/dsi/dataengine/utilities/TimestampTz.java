package com.nortebex.dsi.dataengine.utilities;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * A timestamp with the calendar, and so the time zone, that it is to be read in.
 */
public class TimestampTz extends Timestamp {
    private static final long serialVersionUID = 1L;

    private final Calendar m_calendar;

    public TimestampTz(Timestamp timestamp, Calendar calendar) {
        super(timestamp.getTime());
        setNanos(timestamp.getNanos());
        m_calendar = calendar;
    }

    public Calendar getCalendar() {
        return m_calendar;
    }
}
