// Stand-in for the day model of the Haibin CalendarView library (com.haibin:calendarview), which no
// registry here serves: only the members the diary calendar uses. Written from its callers.
package calendar.core.model;

import java.util.List;

/** One day of the calendar; month is 1-12. */
public class CalendarDay {
    public int year;
    public int month;
    public int day;
    /** Mark text, colour and extra marks of the day (the calendar marks the days handed to setSchemeDate). */
    public String scheme;
    public int schemeColor;
    public List<?> schemes;

    public CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** The day's key in a scheme map: yyyyMMdd. */
    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "%04d%02d%02d", year, month, day);
    }
}
