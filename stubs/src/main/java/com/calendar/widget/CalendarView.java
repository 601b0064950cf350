// Stand-in for CalendarView of the Haibin CalendarView library (com.haibin:calendarview), which no
// registry here serves. Only the members the diary calendar calls, written from those calls: it
// draws a month (or, collapsed, a week) of days, selects a day on a tap, pages months, weeks and
// years, marks the days given to setSchemeDate and reports selection, month and view changes.
package com.calendar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import calendar.core.model.CalendarDay;

public class CalendarView extends LinearLayout {

    public interface OnViewChangeListener {
        void onViewChange(boolean isMonthView);
    }

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(CalendarDay calendar);

        void onCalendarSelect(CalendarDay calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    /** The shared state: the marked days (by CalendarDay.toString()) and the selected day. */
    public static class Delegate {
        public Map<String, CalendarDay> schemeDatesMap;
        public CalendarDay selectedCalendar;
    }

    private static final int MONTH = 0, WEEK = 1, YEAR = 2;
    /** Page 0 of every pager lies in this year. */
    private static final int MIN_YEAR = 1971;
    /** A Sunday: week pages start on Sundays counted from here. */
    private static final long FIRST_SUNDAY = epochDay(1970, 12, 27);

    public final Delegate delegate = new Delegate();
    public final Pager monthPager;
    public final Pager weekPager;
    public final Pager yearPager;

    private OnViewChangeListener viewChangeListener;
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;
    private final CalendarDay today;
    private int shownYear;
    private int shownMonth;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        Calendar now = Calendar.getInstance();
        today = new CalendarDay(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        delegate.selectedCalendar = new CalendarDay(today.year, today.month, today.day);
        shownYear = today.year;
        shownMonth = today.month;
        monthPager = new Pager(context, MONTH);
        weekPager = new Pager(context, WEEK);
        yearPager = new Pager(context, YEAR);
        weekPager.setVisibility(GONE);
        yearPager.setVisibility(GONE);
        addView(monthPager);
        addView(weekPager);
        addView(yearPager);
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        viewChangeListener = listener;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    /** Every day of the month in view. */
    public List<CalendarDay> getCurrentMonthCalendars() {
        List<CalendarDay> days = new ArrayList<>();
        for (int d = 1; d <= daysInMonth(shownYear, shownMonth); d++) {
            days.add(new CalendarDay(shownYear, shownMonth, d));
        }
        return days;
    }

    /** Marks the days of the map (keyed by CalendarDay.toString()). */
    public void setSchemeDate(Map<String, CalendarDay> map) {
        delegate.schemeDatesMap = map;
        monthPager.update();
        weekPager.update();
    }

    void showMonthView(boolean month) {
        if ((monthPager.getVisibility() == VISIBLE) == month) return;
        monthPager.setVisibility(month ? VISIBLE : GONE);
        weekPager.setVisibility(month ? GONE : VISIBLE);
        if (viewChangeListener != null) viewChangeListener.onViewChange(month);
    }

    /** Selects a day; the month in view follows it. */
    private void select(CalendarDay day, boolean isClick) {
        delegate.selectedCalendar = day;
        boolean monthChanged = day.year != shownYear || day.month != shownMonth;
        shownYear = day.year;
        shownMonth = day.month;
        monthPager.update();
        weekPager.update();
        yearPager.update();
        if (monthChanged && monthChangeListener != null) monthChangeListener.onMonthChange(day.year, day.month);
        if (selectListener != null) selectListener.onCalendarSelect(day, isClick);
    }

    /** The day a paged-to month opens on: today in this month, else the first. */
    private CalendarDay firstShown(int year, int month) {
        if (year == today.year && month == today.month) return new CalendarDay(year, month, today.day);
        return new CalendarDay(year, month, 1);
    }

    private static long epochDay(int year, int month, int day) {
        GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(year, month - 1, day);
        return c.getTimeInMillis() / 86400000L;
    }

    private static CalendarDay fromEpochDay(long epochDay) {
        GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(epochDay * 86400000L);
        return new CalendarDay(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    private static int daysInMonth(int year, int month) {
        return (int) (epochDay(month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1, 1) - epochDay(year, month, 1));
    }

    /** One page strip: the month in view, the week of the selected day, or the year in view. */
    public class Pager extends View {
        private final int mode;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float cell = 40 * getResources().getDisplayMetrics().density;

        Pager(Context context, int mode) {
            super(context);
            this.mode = mode;
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        }

        public int getCurrentItem() {
            if (mode == MONTH) return (shownYear - MIN_YEAR) * 12 + shownMonth - 1;
            if (mode == YEAR) return shownYear - MIN_YEAR;
            CalendarDay s = delegate.selectedCalendar;
            return (int) ((epochDay(s.year, s.month, s.day) - FIRST_SUNDAY) / 7);
        }

        /**
         * The smoothScroll argument is ignored and the page changes at once. The library's pagers
         * are ViewPagers that can scroll to the page with an animation and can also be swiped.
         * This stub handles no swipe, so a page changes only through this call.
         */
        public void setCurrentItem(int item, boolean smoothScroll) {
            int delta = item - getCurrentItem();
            if (delta == 0) return;
            if (mode == MONTH) {
                int months = shownYear * 12 + shownMonth - 1 + delta;
                select(firstShown(months / 12, months % 12 + 1), false);
            } else if (mode == YEAR) {
                select(firstShown(shownYear + delta, shownMonth), false);
            } else {
                CalendarDay s = delegate.selectedCalendar;
                select(fromEpochDay(epochDay(s.year, s.month, s.day) + 7L * delta), false);
            }
        }

        /** Redraws the marks and the selection. */
        public void update() {
            invalidate();
        }

        /** The year page keeps no marks of its own; it redraws. */
        public void clearSchemeCache() {
            invalidate();
        }

        /** The days shown, one per cell from Sunday of the first row; null for an empty cell. */
        private List<CalendarDay> cells() {
            List<CalendarDay> days = new ArrayList<>();
            if (mode == WEEK) {
                long first = FIRST_SUNDAY + getCurrentItem() * 7L;
                for (int i = 0; i < 7; i++) days.add(fromEpochDay(first + i));
            } else if (mode == MONTH) {
                // Weeks always start on Sunday here. The library lets the week start be set to
                // Monday or Saturday.
                int lead = (int) ((epochDay(shownYear, shownMonth, 1) - FIRST_SUNDAY) % 7);
                for (int i = 0; i < lead; i++) days.add(null);
                days.addAll(getCurrentMonthCalendars());
            }
            return days;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int rows = mode == YEAR ? 1 : 1 + (cells().size() + 6) / 7;
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (rows * cell));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth() / 7f;
            paint.setColor(Color.DKGRAY);
            // The year page draws only the year as a title. The library's year view draws a grid
            // of the year's months.
            if (mode == YEAR) {
                canvas.drawText(shownYear + "年", getWidth() / 2f, cell * 0.6f, paint);
                return;
            }
            for (int i = 0; i < 7; i++) {
                canvas.drawText(String.valueOf("日一二三四五六".charAt(i)), w * i + w / 2, cell * 0.6f, paint);
            }
            List<CalendarDay> days = cells();
            for (int i = 0; i < days.size(); i++) {
                CalendarDay d = days.get(i);
                if (d == null) continue;
                float cx = w * (i % 7) + w / 2;
                float cy = cell * (1 + i / 7) + cell / 2;
                CalendarDay s = delegate.selectedCalendar;
                boolean selected = d.year == s.year && d.month == s.month && d.day == s.day;
                if (selected) {
                    paint.setColor(Color.parseColor("#3592FE"));
                    canvas.drawCircle(cx, cy, cell * 0.4f, paint);
                }
                Map<String, CalendarDay> marks = delegate.schemeDatesMap;
                if (marks != null && marks.containsKey(d.toString())) {
                    paint.setColor(Color.parseColor("#FF5722"));
                    canvas.drawCircle(cx, cy + cell * 0.3f, cell * 0.06f, paint);
                }
                paint.setColor(selected ? Color.WHITE : d.month == shownMonth ? Color.BLACK : Color.GRAY);
                canvas.drawText(String.valueOf(d.day), cx, cy + paint.getTextSize() / 3, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (mode == YEAR) return false;
            if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
                int row = (int) (event.getY() / cell) - 1;
                int index = row * 7 + (int) (event.getX() / (getWidth() / 7f));
                List<CalendarDay> days = cells();
                // onCalendarOutOfRange is never called by this stub, and no upper year limit is
                // kept. The library bounds dates by its minimum and maximum range and reports taps
                // outside it through that callback.
                if (row >= 0 && index < days.size() && days.get(index) != null) select(days.get(index), true);
            }
            return true;
        }
    }
}
