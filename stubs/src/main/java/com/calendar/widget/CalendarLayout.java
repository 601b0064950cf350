// Stand-in for CalendarLayout of the Haibin CalendarView library (com.haibin:calendarview), which no
// registry here serves: the container whose collapse / expand switch its CalendarView between the
// week view and the month view.
package com.calendar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Shows only the week of the selected day. */
    public void collapse() {
        // Switches at once here; the library's CalendarLayout animates the collapse and the
        // expand.
        CalendarView view = calendarView();
        if (view != null) view.showMonthView(false);
    }

    /** Shows the whole month again. */
    public void expand() {
        CalendarView view = calendarView();
        if (view != null) view.showMonthView(true);
    }

    private CalendarView calendarView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CalendarView) return (CalendarView) getChildAt(i);
        }
        return null;
    }
}
