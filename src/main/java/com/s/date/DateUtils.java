/*
 * Validates and compares calendar dates limited to the years 2000 to 2099, checking month ranges
 * and days per month with a leap-year rule for February. Dates also travel as three packed-decimal
 * bytes (year within the century, month, day); compareEncodedDates unpacks them and compareDates
 * orders them, throwing ValidationException on invalid input. currentDate passes today as a yymmdd
 * integer to DateEncoder, and isValidDateString checks a string against one fixed pattern.
 */
package com.s.date;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public abstract class DateUtils {

    public static boolean isValidFullDate(int year, int month, int day) {
        return isValidYear(year) && isValidMonth(month) && isValidDate(year, month, day);
    }

    public static boolean isLeapYear(int year) {
        // Gregorian rule: divisible by 4, except centuries not divisible by 400, so 2000 is leap
        // and 2100 is not.
        return (year % 4 == 0) && ((year % 100 != 0) || (year % 400 == 0));
    }

    /**
     * Serves as the February check and ignores the month: 29 days in leap years, 28 otherwise.
     */
    public static boolean isValidDayInMonth(int day, int year) {
        return isLeapYear(year) ? day > 0 && day <= 29 : day > 0 && day <= 28;
    }

    public static boolean isValidDate(int year, int month, int date) {
        // Months outside the listed 31-day set and February, including invalid ones, get the
        // 30-day limit; a 31-day month with an out-of-range day falls through to that limit and
        // still fails.
        if ((month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) && isValidDay31(date)) {
            return true;
        } else if (month == 2) {
            return isValidDayInMonth(date, year);
        } else {
            return isValidDay(date);
        }
    }

    public static boolean isValidYear(int year) {
        return (year >= 2000 && year <= 2099);
    }

    public static boolean isValidDay(int day) {
        return (day > 0 && day <= 30);
    }

    public static boolean isValidDay31(int day) {
        return (day > 0 && day <= 31);
    }

    public static boolean isValidMonth(int month) {
        return (month > 0 && month <= 12);
    }

    public static byte[] currentDate() throws com.s.validation.ValidationException {
        Calendar cal = Calendar.getInstance();
        // Only the year within the century is kept, so a year before 2000 is rejected.
        int year = cal.get(Calendar.YEAR) - 2000;
        if (year < 0) throw new com.s.validation.ValidationException(" Year < 0");
        int month = cal.get(Calendar.MONTH) + 1;
        // Packs year offset, month and day as decimal digits yymmdd: year times 10000 plus month
        // times 100 plus day.
        return DateEncoder.encode(year * 10000 + month * 100 + cal.get(Calendar.DATE));
    }

    public static boolean isValidDateString(String date, DatePattern format) throws ParseException, com.s.validation.ValidationException {
        if (date == null || format == null) {
            throw new com.s.validation.ValidationException("Date is Null");
        }
        DateFormat df = new SimpleDateFormat(format.pattern());
        // Strict parsing rejects out-of-range fields such as month 13 instead of rolling them
        // over; any mismatch throws ParseException, so the method either returns true or throws.
        df.setLenient(false);
        df.parse(date);
        return true;
    }

    public enum DatePattern {
        MMYY("MMyy"), YYMMDD("yyMMdd");

        DatePattern(String pattern) {
            this.pattern = pattern;
        }

        private String pattern;

        public final String pattern() {
            return pattern;
        }

    }

    // Dates are three BCD bytes: year within the century, month, day.
    public static byte compareEncodedDates(final byte[] firstDate, final byte[] secondDate) throws com.s.validation.ValidationException {

        if (firstDate == null || secondDate == null || firstDate.length != 3 || secondDate.length != 3)
            throw new com.s.validation.ValidationException("Invalid dates");
        final byte[] dates = firstDate;
        byte yy = dates[0], mm = dates[1], dd = dates[2];
        // Each byte holds two decimal digits, with the high nibble as tens: 0x25 decodes to 25.
        int firstYear = 10 * ((yy >> 4) & 0x0F) + (yy & 0x0F);
        int firstMonth = 10 * ((mm >> 4) & 0x0F) + (mm & 0x0F);
        int firstDay = 10 * ((dd >> 4) & 0x0F) + (dd & 0x0F);

        final byte[] date = secondDate;
        yy = date[0];
        mm = date[1];
        dd = date[2];
        final int secondYear = 10 * ((yy >> 4) & 0x0F) + (yy & 0x0F);
        final int secondMonth = 10 * ((mm >> 4) & 0x0F) + (mm & 0x0F);
        final int secondDay = 10 * ((dd >> 4) & 0x0F) + (dd & 0x0F);

        return (byte) compareDates(firstYear, firstMonth, firstDay, secondYear, secondMonth, secondDay);
    }

    public static byte compareDates(int firstYear, int firstMonth, int firstDay, int secondYear, int secondMonth, int secondDay) throws com.s.validation.ValidationException {

        // Adding 2000 restores full years so the 2000 to 2099 range check applies.
        firstYear += 2000;
        secondYear += 2000;
        if (!isValidFullDate(firstYear, firstMonth, firstDay) || !DateUtils.isValidFullDate(secondYear, secondMonth, secondDay)) {
            throw new com.s.validation.ValidationException("Invalid Date provided for comparison");
        }
        // Compares year, then month, then day, returning 1, -1 or 0.
        if (firstYear > secondYear) return 1;
        else if (firstYear < secondYear) return -1;
        else {
            if (firstMonth > secondMonth) return 1;
            else if (firstMonth < secondMonth) return -1;
            else {
                if (firstDay > secondDay) return 1;
                else if (firstDay < secondDay) return -1;
                else return 0;
            }
        }
    }
}
