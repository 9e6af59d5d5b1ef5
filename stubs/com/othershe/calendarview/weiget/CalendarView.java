/*
 * Stand-in for the CalendarView library (com.othershe.calendarview), which no registry here serves: only the
 * members this app calls, written from its callers.
 */
package com.othershe.calendarview.weiget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.othershe.calendarview.bean.DateBean;
import com.othershe.calendarview.listener.OnPagerChangeListener;
import com.othershe.calendarview.listener.OnSingleChooseListener;

import java.util.Calendar;

/**
 * A month grid, one month at a time within the start and end months. Days outside the enabled range are grey and
 * refuse taps; a tap on another day selects it and tells the listener. Dates are written "yyyy.M.d" ("yyyy.M" for
 * months).
 */
public class CalendarView extends LinearLayout {

    private int[] startMonth = {1900, 1};
    private int[] endMonth = {2100, 12};
    private int[] disableBefore;
    private int[] disableAfter;
    private int[] shownMonth;
    private int[] selected;
    private OnPagerChangeListener pagerChangeListener;
    private OnSingleChooseListener singleChooseListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    private static int[] parse(String date) {
        if (date == null || date.isEmpty()) {
            return null;
        }
        String[] parts = date.split("\\.");
        int[] result = new int[]{Integer.parseInt(parts[0]), 1, 1};
        for (int i = 1; i < parts.length && i < 3; i++) {
            result[i] = Integer.parseInt(parts[i]);
        }
        return result;
    }

    private static int compare(int[] a, int[] b) {
        return (a[0] * 12 + a[1]) * 40 + a[2] - ((b[0] * 12 + b[1]) * 40 + b[2]);
    }

    public CalendarView setStartEndDate(String start, String end) {
        startMonth = parse(start);
        endMonth = parse(end);
        return this;
    }

    public CalendarView setDisableStartEndDate(String start, String end) {
        disableBefore = parse(start);
        disableAfter = parse(end);
        return this;
    }

    public CalendarView setInitDate(String date) {
        shownMonth = parse(date);
        return this;
    }

    public CalendarView setSingleDate(String date) {
        selected = parse(date);
        return this;
    }

    public void setOnPagerChangeListener(OnPagerChangeListener listener) {
        pagerChangeListener = listener;
    }

    public void setOnSingleChooseListener(OnSingleChooseListener listener) {
        singleChooseListener = listener;
    }

    public void init() {
        if (shownMonth == null) {
            Calendar now = Calendar.getInstance();
            shownMonth = new int[]{now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, 1};
        }
        showMonth();
    }

    public void lastMonth() {
        move(-1);
    }

    public void nextMonth() {
        move(1);
    }

    /**
     * Months change only through lastMonth and nextMonth here; the library's CalendarView is a
     * ViewPager, so its months also change by swiping.
     */
    private void move(int delta) {
        int index = shownMonth[0] * 12 + shownMonth[1] - 1 + delta;
        int[] target = {index / 12, index % 12 + 1, 1};
        if (compare(target, new int[]{startMonth[0], startMonth[1], 1}) < 0
                || compare(target, new int[]{endMonth[0], endMonth[1], 1}) > 0) {
            return;
        }
        shownMonth = target;
        showMonth();
        if (pagerChangeListener != null) {
            pagerChangeListener.onPagerChanged(new int[]{target[0], target[1], 1});
        }
    }

    private boolean enabled(int[] day) {
        return (disableBefore == null || compare(day, disableBefore) >= 0)
                && (disableAfter == null || compare(day, disableAfter) <= 0);
    }

    private void showMonth() {
        removeAllViews();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(shownMonth[0], shownMonth[1] - 1, 1);
        int offset = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout row = null;
        for (int cell = 0; cell < offset + days; cell++) {
            if (cell % 7 == 0) {
                row = new LinearLayout(getContext());
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, 16, 0, 16);
            row.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            if (cell < offset) {
                continue;
            }
            final int[] day = {shownMonth[0], shownMonth[1], cell - offset + 1};
            text.setText(String.valueOf(day[2]));
            boolean isSelected = selected != null && compare(day, selected) == 0;
            text.setBackgroundColor(isSelected ? Color.rgb(30, 120, 230) : Color.TRANSPARENT);
            text.setTextColor(!enabled(day) ? Color.LTGRAY : isSelected ? Color.WHITE : Color.BLACK);
            if (enabled(day)) {
                text.setOnClickListener(v -> {
                    selected = day;
                    showMonth();
                    if (singleChooseListener != null) {
                        DateBean bean = new DateBean();
                        bean.setSolar(day[0], day[1], day[2]);
                        singleChooseListener.onSingleChoose(v, bean);
                    }
                });
            }
        }
        while (row != null && row.getChildCount() < 7) {
            row.addView(new TextView(getContext()), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
