/*
 * Stand-in for the CalendarView library (com.othershe.calendarview), which no registry here serves: only the
 * members this app calls, written from its callers.
 */
package com.othershe.calendarview.listener;

/** Told the month now shown: {year, month, 1}. */
public interface OnPagerChangeListener {
    void onPagerChanged(int[] date);
}
