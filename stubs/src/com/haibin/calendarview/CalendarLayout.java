// Stand-in for haibin CalendarView's com.haibin.calendarview.CalendarLayout (library not served):
// a plain vertical container for the calendar and the content below it (no folding).
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
