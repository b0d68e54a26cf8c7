// Stand-in for haibin CalendarView's com.haibin.calendarview.CalendarView (library not served):
// one month as a week-day header and a grid of day TextViews (weeks start on Sunday); a tapped day is
// selected and reported (the selected one also when the listener is set), scheme dates are shown in red,
// scrollToNext/scrollToPre change the month.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CalendarView extends LinearLayout {

    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    private final int curYear;
    private final int curMonth;
    private final int curDay;
    private int showYear;
    private int showMonth;
    private int selectedKey;
    private final Set<Integer> schemeKeys = new HashSet<>();
    private final TextView[] cells = new TextView[42];
    private OnDateSelectedListener dateSelectedListener;
    private OnMonthChangeListener monthChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar today = java.util.Calendar.getInstance();
        curYear = showYear = today.get(java.util.Calendar.YEAR);
        curMonth = showMonth = today.get(java.util.Calendar.MONTH) + 1;
        curDay = today.get(java.util.Calendar.DAY_OF_MONTH);
        selectedKey = key(curYear, curMonth, curDay);
        for (int row = -1; row < 6; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int col = 0; col < 7; col++) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setPadding(0, 16, 0, 16);
                if (row < 0) {
                    cell.setText(WEEK[col]);
                } else {
                    cells[row * 7 + col] = cell;
                    cell.setOnClickListener(v -> onDayClick((TextView) v));
                }
                line.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        showMonth();
    }

    public int getCurYear() {
        return curYear;
    }

    public int getCurMonth() {
        return curMonth;
    }

    public int getCurDay() {
        return curDay;
    }

    public void scrollToNext() {
        moveMonth(1);
    }

    public void scrollToPre() {
        moveMonth(-1);
    }

    /** As the library does, the listener is told at once of the selected day (not a click). */
    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.dateSelectedListener = listener;
        if (listener != null) {
            Calendar calendar = new Calendar();
            calendar.setYear(selectedKey / 10000);
            calendar.setMonth(selectedKey / 100 % 100);
            calendar.setDay(selectedKey % 100);
            listener.onDateSelected(calendar, false);
        }
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        this.monthChangeListener = listener;
    }

    public void setSchemeDate(List<Calendar> mSchemeDate) {
        schemeKeys.clear();
        for (Calendar calendar : mSchemeDate) {
            schemeKeys.add(key(calendar.getYear(), calendar.getMonth(), calendar.getDay()));
        }
        showMonth();
    }

    private static int key(int year, int month, int day) {
        return (year * 100 + month) * 100 + day;
    }

    /**
     * No year range limits the moves here. The library keeps the shown month within its set
     * minimum and maximum year.
     */
    private void moveMonth(int delta) {
        int index = showYear * 12 + showMonth - 1 + delta;
        showYear = index / 12;
        showMonth = index % 12 + 1;
        showMonth();
        if (monthChangeListener != null) {
            monthChangeListener.onMonthChange(showYear, showMonth);
        }
    }

    private void onDayClick(TextView cell) {
        if (cell.getText().length() == 0) {
            return;
        }
        Calendar calendar = new Calendar();
        calendar.setYear(showYear);
        calendar.setMonth(showMonth);
        calendar.setDay(Integer.parseInt(cell.getText().toString()));
        selectedKey = key(showYear, showMonth, calendar.getDay());
        showMonth();
        if (dateSelectedListener != null) {
            dateSelectedListener.onDateSelected(calendar, true);
        }
    }

    private void showMonth() {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(showYear, showMonth - 1, 1);
        int offset = first.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.length; i++) {
            TextView cell = cells[i];
            int day = i - offset + 1;
            boolean inMonth = day >= 1 && day <= days;
            // Cells outside the month are left blank here, and onDayClick ignores taps on them. By
            // default the library fills those cells with the neighbouring months' days and lets
            // them be selected.
            cell.setText(inMonth ? String.valueOf(day) : "");
            int key = key(showYear, showMonth, day);
            boolean selected = inMonth && key == selectedKey;
            cell.setSelected(selected);
            cell.setBackgroundColor(selected ? Color.LTGRAY : Color.TRANSPARENT);
            cell.setTextColor(inMonth && schemeKeys.contains(key) ? Color.RED : Color.BLACK);
        }
    }
}
