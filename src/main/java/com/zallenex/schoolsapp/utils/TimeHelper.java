package com.zallenex.schoolsapp.utils;

import android.content.Context;

import com.zallenex.schoolsapp.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A helper class containing all time and date formatting utilities.
 */
public class TimeHelper {

    /**
     * Captured once at construction, so later differences are measured from that moment, not the
     * current time.
     */
    public Calendar calendar = Calendar.getInstance();
    public Context context;

    public TimeHelper(Context context) {
        if (context == null) {
            throw new RuntimeException("Context supplied to TimeHelper must not be null");
        }
        this.context = context;
    }

    private String getString(int res) {
        return context.getString(res);
    }

    /**
     * Returns a String representation the difference in time from now and a specified future time.
     * The difference in time will be shown as number of days, hours, minutes or seconds.
     * @param date the date representing that future time.
     * @return a String representing the relative difference in time.
     */
    public String getFutureTimeDifference(Date date) {
        return date == null ? "" : getFutureTimeDifference(date.getTime());
    }

    /**
     * Returns a String representation the difference in time from now and a specified future time.
     * The difference in time will be shown as number of days, hours, minutes or seconds.
     * @param time the time in milliseconds representing that future time.
     * @return a String representing the relative difference in time.
     */
    public String getFutureTimeDifference(long time) {
        // Past or equal times give "0 seconds". Below a day the result is truncated (59999 ms
        // gives 59 seconds); from a day up it is rounded, so 1.5 days gives 2 days.
        long diff = time - calendar.getTimeInMillis();
        if (diff <= 0) {
            return 0 + " " + getString(R.string.seconds);
        }
        else if (diff < 60000) {
            diff /= 1000;
            return diff + " " + getString(diff == 1 ? R.string.second : R.string.seconds);
        }
        else if (diff < 3600000) {
            diff /= 60000;
            return diff + " " + getString(diff == 1 ? R.string.minute : R.string.minutes);
        } else if (diff < 86400000) {
            diff /= 3600000;
            return diff + " " + getString(diff == 1 ? R.string.hour : R.string.hours);
        }
        else {
            diff = Math.round(diff / 86400000f);
            return diff + " " + getString(diff == 1 ? R.string.day : R.string.days);
        }
    }

    private static String format(Date date, String format) {
        // A new SimpleDateFormat each call, since that class is not thread-safe. Locale.US keeps
        // month names in English.
        return date == null ? "" : new SimpleDateFormat(format, Locale.US).format(date);
    }

    public static String formatStandardDate(Date date) {
        return format(date, "MM/dd/yyyy");
    }

    public static String getLongDateFormatted(Date date) {
        return format(date, "h:mm a \u00B7 MMM dd, yy");
    }

    public static String getDayOfMonthSuffix(final int n) {
        // Teens are special: 11, 12 and 13 give "th", while 21 gives "st".
        if (n >= 11 && n <= 13) {
            return "th";
        }else {
            switch (n % 10) {
                case 1:  return "st";
                case 2:  return "nd";
                case 3:  return "rd";
                default: return "th";
            }
        }
    }

    private static int getYear(Calendar calendar) {
        return calendar.get(Calendar.YEAR);
    }

    private static String getMonth(Calendar calendar) {
        return calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US);
    }

    private static int getDay(Calendar calendar) {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    private static String getDayOfWeek(Calendar calendar) {
        return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.US);
    }

    private static String getTime(Calendar calendar) {
        // HOUR is 0 to 11, and 0 is shown as 12 for both noon and midnight.
        int hour = calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR);
        int minute = calendar.get(Calendar.MINUTE);
        String meridiem = calendar.getDisplayName(Calendar.AM_PM, Calendar.SHORT, Locale.US);

        String minuteString = "" + minute;

        // Pads single digits: 5 becomes "05". Zero minutes drop the ":mm" part, giving "3PM".
        if (minute > 0 && minute < 10) {
            minuteString = "0" + minute;
        }
        if (minute == 0) {
			return hour + meridiem;
		} else {
			return hour + ":" + minuteString + meridiem;
		}
    }

    /**
     * Returns "" if either argument is null. Only the day of month is compared inside one year, so
     * a date from a later day also falls to the week branch.
     */
    public static String getFormattedSentAt(Date sentAtDate, Calendar now) {
        if (now != null && sentAtDate != null) {
            Calendar sentAt = Calendar.getInstance();
            sentAt.setTime(sentAtDate);

            boolean isNotSameYear = now.get(Calendar.YEAR) != sentAt.get(Calendar.YEAR);
            if (isNotSameYear) {
                return getMonth(sentAt) + " " + getDay(sentAt) + ", " + getYear(sentAt);
            } else {
                int nowDay = now.get(Calendar.DAY_OF_MONTH);
                int sentAtDay = sentAt.get(Calendar.DAY_OF_MONTH);
                // For example, now the 15th and sent the 8th gives 7, so the month and day are
                // shown.
                boolean diffTooBigInDays = nowDay - sentAtDay >= 7;
                boolean isNotSameMonth = now.get(Calendar.MONTH) != sentAt.get(Calendar.MONTH);

                if (diffTooBigInDays || isNotSameMonth) {
                    // diff >= 7 OR !same month
                    return getMonth(sentAt) + " " + getDay(sentAt);
                } else {
                    // different dates, times
                    if (nowDay != sentAtDay) {
                        return getDayOfWeek(sentAt) + " " + getTime(sentAt);
                    } else {
                        // same date, different times
                        long diff = now.getTimeInMillis() - sentAt.getTimeInMillis();
                        // diff < 2 minutes
                        if (diff < 120000) {
                            return "Now";
                        } else if (diff < 3600000) {
                            return diff / 60000 + " minutes ago";
                        } else {
                            return getTime(sentAt);
                        }
                    }
                }
            }
        }
        return "";
    }

    public static String getDisplaySentAt(Date sentAtDate) {
        Calendar now = Calendar.getInstance();
        return getDisplaySentAt(sentAtDate, now);
    }

    public static String getDisplaySentAt(Date sentAtDate, Calendar now) {
        return getFormattedSentAt(sentAtDate, now);
    }


}
