/*
 * Stand-in for the CalendarView library (com.othershe.calendarview), which no registry here serves: only the
 * members this app calls, written from its callers.
 */
package com.othershe.calendarview.bean;

/** A day of the calendar: solar = {year, month, day}. */
public class DateBean {
    private int[] solar;

    public int[] getSolar() {
        return solar;
    }

    public void setSolar(int year, int month, int day) {
        solar = new int[]{year, month, day};
    }
}
