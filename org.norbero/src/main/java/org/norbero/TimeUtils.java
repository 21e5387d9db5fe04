package org.norbero;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * TimeUtils class provides utilities for data and time differences<br>
 * Time difference can be returned in readable form
 * 
 * */
public class TimeUtils
{
    private static final String SPACE = " ";
    private static final String COLON = ":";

    /**
     * Method helps to ignore hours and minutes -- compares two dates by days
     */
    public static boolean afterByDays(Date one, Date two)
    {
        Calendar oneCal = getCalendar(one);
        resetTime(oneCal);

        Calendar twoCal = getCalendar(two);
        resetTime(twoCal);

        return oneCal.after(twoCal);
    }

    public static boolean beforeByDays(Date one, Date two)
    {
        Calendar oneCal = getCalendar(one);
        resetTime(oneCal);

        Calendar twoCal = getCalendar(two);
        resetTime(twoCal);

        return oneCal.before(twoCal);
    }

    /**
     * Shifts the provided time stored in a Calendar object on units defined by timeUnit param
     * and amount specified by units param.
     */
    public static Calendar rewindTime(Calendar previousTime, int timeUnit, int units)
    {
        Calendar changedDateCalendar = Calendar.getInstance();
        changedDateCalendar.setTimeInMillis(previousTime.getTime().getTime());
        changedDateCalendar.add(timeUnit, units);

        return changedDateCalendar;
    }

    /**
     * Returns number of full days (24 hours period) stored in the passed Date object.
     * */
    public static int getCompleteDaysCount(Date d)
    {

        Date localDate = shiftRelativeUTC(d);

        return (int) ((localDate.getTime() - localDate.getTime() % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60 * 24));
    }

    /** RelativeUTC is a concept to deal with number of days. Is used to calculate number of days independent of Timezone. */
    private static Date shiftRelativeUTC(Date d)
    {
        Calendar sDate = Calendar.getInstance();
        sDate.setTime(d);
        sDate.add(Calendar.MILLISECOND, TimeZone.getDefault().getRawOffset());
        return sDate.getTime();
    }

    public static int daysBetween(final Date from, final Date to)
    {
        return getCompleteDaysCount(to) - getCompleteDaysCount(from);
    }

    public static Date addDays(final int noDays, final Date toDate)
    {
        return new Date(toDate.getTime() + noDays * 1000L * 60 * 60 * 24);
    }

    public static Calendar getCalendar(Date date)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public static void resetTime(Calendar calendar)
    {
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
    }

    /**
     * helper method for getting hours and minutes out of float
     * @param f float hours
     * @return
     */
    public static String getHoursMinutes(float f)
    {
        String result = "";

        BigDecimal bd = new BigDecimal(String.valueOf(f));
        result = bd.intValue() + SPACE + COLON + SPACE +
                        bd.subtract(new BigDecimal(bd.intValue())).multiply(new BigDecimal(60)).intValue();

        return result;
    }

    /**
     * helper method for getting hours and minutes labels out of float
     * @param f float hours
     * @return
     */
    public static String getHoursMinutesLabels(float f)
    {
        String result = "";

        BigDecimal bd = new BigDecimal(String.valueOf(f));
        result = bd.intValue() + SPACE + Messages.TimeUtils_0 + SPACE + SPACE +
                        bd.subtract(new BigDecimal(bd.intValue())).multiply(new BigDecimal(60)).intValue() + SPACE +
                        Messages.TimeUtils_1;

        return result;
    }

    /** Returns the time difference between the specified times including minutes and seconds. */
    public static String between(long fromTime, long toTime)
    {
        String result = "";
        long time = toTime - fromTime;
        time = (time < 0) ? time * (-1) : time;
        long days = time / (1000 * 60 * 60 * 24);
        long hours = (time - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minutes = (time - days * (1000 * 60 * 60 * 24) - (hours * (1000 * 60 * 60))) / (1000 * 60);
        long seconds = (time - days * (1000 * 60 * 60 * 24) - (hours * (1000 * 60 * 60)) - minutes * 1000 * 60) / 1000;

        result = (days > 0 ? days + SPACE + Messages.TimeUtils_2 + SPACE + SPACE : "") +
                        (hours > 0 ? hours : "00") + Messages.TimeUtils_0 + SPACE + SPACE +
                        (minutes > 0 ? minutes : "00") + SPACE + Messages.TimeUtils_1 + SPACE +
                        (seconds > 0 ? seconds : "00") + SPACE + Messages.TimeUtils_4;

        return result;
    }

    /**
     * For test purpose only
     * @param args
     */
    public static void main(String[] args)
    {
        Date now = new Date();
    }

}
