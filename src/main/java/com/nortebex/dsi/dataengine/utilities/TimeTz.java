package com.nortebex.dsi.dataengine.utilities;

import java.sql.Time;
import java.util.Calendar;

/**
 * A time with the calendar, and so the time zone, that it is to be read in.
 */
public class TimeTz extends Time {
    private static final long serialVersionUID = 1L;

    private final Calendar m_calendar;

    public TimeTz(Time time, Calendar calendar) {
        super(time.getTime());
        m_calendar = calendar;
    }

    public Calendar getCalendar() {
        return m_calendar;
    }
}
