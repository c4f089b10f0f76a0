/*
 * Bundles the calendar fields of one moment as shorts, stored exactly as given with no range or
 * consistency checks.
 */
package com.zebra.rfid.api3;

/**
 * A point in time split into its calendar fields.
 */
public class SYSTEMTIME {
    public short Year;
    public short Month;
    public short DayOfWeek;
    public short Day;
    public short Hour;
    public short Minute;
    public short Second;
    public short Milliseconds;

    /**
     * Leaves every field 0 for the caller to fill in.
     */
    public SYSTEMTIME() {
    }

    public SYSTEMTIME(short year, short month, short dayOfWeek, short day, short hour, short minute,
                      short second, short milliseconds) {
        Year = year;
        Month = month;
        DayOfWeek = dayOfWeek;
        Day = day;
        Hour = hour;
        Minute = minute;
        Second = second;
        Milliseconds = milliseconds;
    }
}
