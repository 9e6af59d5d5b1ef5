/*
 * Stand-in for the CalendarView library (com.othershe.calendarview), which no registry here serves: only the
 * members this app calls, written from its callers.
 */
package com.othershe.calendarview.listener;

import android.view.View;

import com.othershe.calendarview.bean.DateBean;

/** Told the day the user picked. */
public interface OnSingleChooseListener {
    void onSingleChoose(View view, DateBean date);
}
