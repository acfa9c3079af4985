/*
 * Converts between wall-clock milliseconds and seconds counted from a fixed reference instant. It
 * also formats such second counts as dates, times, and hour-minute-second durations.
 */
package ldata.co.il.sensorstester.LDB;

import java.util.Calendar;

public class LDTime
{
    int YearS = 31536000;
    int MonthS = 2592000;
    int DayS = 86400;
    int HourS = 3600;
    int MinuteS = 60;
    double cTicksSecs = (double)10000000;
    public long RelativePoint;
    /**
     * Shared by every instance; each constructor resets it to the same reference instant before
     * reading the milliseconds back.
     */
    static Calendar calendar = Calendar.getInstance();
    public LDTime()
    {
        calendar.set(2000,1,1,0,0,0);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND,0);
        RelativePoint = calendar.getTimeInMillis();
        calendar.get(Calendar.YEAR);
        calendar.get(Calendar.MONTH);
        calendar.get(Calendar.DAY_OF_MONTH);
        calendar.get(Calendar.HOUR);
        calendar.get(Calendar.MINUTE);
        calendar.get(Calendar.SECOND);
    }

    double Get(long Millis)
    {
        long delta = Millis - RelativePoint;
        return delta / 1000d;
    }
    public String GetDurationStringWithMS(double duration)
    {
        // Splits seconds into whole hours, minutes, seconds and milliseconds: 3725.5 gives 1, 2, 5
        // and 500, formatted as 01:02:05:500, and the millisecond part is not padded.
        int h = (int)(duration / HourS);
        double d1 = duration - (h * HourS);
        int m = (int)(d1 / MinuteS);
        double d2 = duration - (h * HourS) - (m * MinuteS);
        int s = (int)(duration - (h * HourS) - (m * MinuteS));
        double d3 = duration - (h * HourS) - (m * MinuteS) - s;
        int ms = (int)(d3 * 1000);
        String st = GetTimeWith(h) + ":" + GetTimeWith(m) + ":" + GetTimeWith(s) + ":"+ms;
        return st;
    }
    public String GetDurationString(double duration)
    {
        // Same split without milliseconds, so 3725.5 becomes 01:02:05.
        int h = (int)(duration / HourS);
        double d1 = duration - (h * HourS);
        int m = (int)(d1 / MinuteS);
        double d2 = duration - (d1 * HourS) - (m * MinuteS);
        int s = (int)(duration - (h * HourS) - (m * MinuteS));
        String st = GetTimeWith(h) + ":" + GetTimeWith(m) + ":" + GetTimeWith(s);
        return st;
    }    
    public String GetDateTimeString(double Seconds)
    {
        Calendar c = ToDateTime(Seconds);
        String ret = "";
        ret= ret + c.get(Calendar.DATE) + ".";
        // Calendar months are zero-based, hence the +1; the day and year are written without
        // padding.
        ret= ret + GetTimeWith(c.get(Calendar.MONTH)+1) + ".";
        ret= ret + c.get(Calendar.YEAR) + " ";
        ret= ret + GetTimeWith(c.get(Calendar.HOUR_OF_DAY)) + ":";
        ret= ret + GetTimeWith(c.get(Calendar.MINUTE)) + ":";
        ret= ret + GetTimeWith(c.get(Calendar.SECOND));
        return ret;
    }
    public String GetTimeString(double Seconds)
    {
        Calendar c = ToDateTime(Seconds);
        String ret = "";
        ret= ret + GetTimeWith(c.get(Calendar.HOUR_OF_DAY)) + ":";
        ret= ret + GetTimeWith(c.get(Calendar.MINUTE)) + ":";
        ret= ret + GetTimeWith(c.get(Calendar.SECOND));
        return ret;        
    }
    public String GetDateString(double Seconds)
    {
        Calendar c = ToDateTime(Seconds);
        String ret = "";
        ret= ret + c.get(Calendar.DATE) + ".";
        ret= ret + GetTimeWith(c.get(Calendar.MONTH)+1) + ".";
        ret= ret + c.get(Calendar.YEAR) + " ";
        return ret;
    }    
    public String GetTimeWith(int time)
    {
        String ret = "" + time;
        // Pads only one-character results, so 7 becomes 07 while 12 and -5 stay as they are.
        if (ret.length() == 1) { ret = "0" + ret; }
        return ret;
    }
    public double ToSecondUnits(long Millis) 
    {
        // Seconds since RelativePoint, negative for earlier instants; LDBServer stamps actions and
        // checks timeouts with these values.
        double ret = ((double)Millis - (double)RelativePoint) /1000d;
        return ret; 
    }
    public Calendar ToDateTime(double secs)
    {
        Calendar ret = Calendar.getInstance();          
        // r is always zero, so secs maps back to RelativePoint plus secs times 1000 milliseconds,
        // reversing ToSecondUnits to the millisecond; 90.5 becomes RelativePoint + 90500.
        double r = ToSecondUnits(RelativePoint);
        ret.setTimeInMillis(RelativePoint + (long)((secs - r) *1000d));
        return ret;
    }
}
