/*
 * Plain JUnit tests of Util's static helpers: cookie parsing and expiry, date and time formatting
 * and parsing, day and hour gaps, and checks for phone numbers, plates and numbers. Times are
 * built with at() in the JVM's default time zone, so the formatters are expected to use that same
 * zone.
 */
package cn.com.do1.freeride.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class UtilTest {

    /**
     * Builds epoch millis for a local date and time. clear() zeroes the seconds and milliseconds,
     * and month is 1-based here but 0-based in Calendar, hence month - 1. For example, at(1970, 1,
     * 1, 9, 5) is 9:05 local time on 1 January 1970.
     */
    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, minute);
        return c.getTimeInMillis();
    }

    @Test
    public void theStoredSetCookieSplitsIntoItsPairsAndAttributes() {
        HashMap<String, String> map = Util.getCookieMap("JSESSIONID=abc123; Path=/; HttpOnly");
        assertEquals("abc123", map.get("JSESSIONID"));
        assertEquals("/", map.get("Path"));
        // A bare attribute such as HttpOnly maps to an empty string, and an empty header gives
        // null instead of an empty map.
        assertEquals("", map.get("HttpOnly"));
        assertNull(Util.getCookieMap(""));
    }

    @Test
    public void aCookieIsExpiredOnlyWhenItsExpiresDateHasPassed() {
        // Both the comma-spaced and the dash-separated date forms are parsed, and the attribute
        // name is matched in either case; a cookie with no Expires is not expired.
        assertTrue(Util.isExpired(Util.getCookieMap("JSESSIONID=a; Expires=Thu, 01 Jan 2015 00:00:00 GMT; Path=/")));
        assertFalse(Util.isExpired(Util.getCookieMap("JSESSIONID=a; expires=Fri, 01-Jan-2100 00:00:00 GMT")));
        assertFalse(Util.isExpired(Util.getCookieMap("JSESSIONID=a; Path=/")));
    }

    @Test
    public void timesFormatAsTheBookingScreensReadThemFromLongIntAndLong() {
        long nineFive = at(1970, 1, 1, 9, 5);
        assertEquals("09:05", Util.date5(nineFive));
        assertEquals("09:05", Util.date5(Long.valueOf(nineFive)));
        // A 1970 time of day is at most about a day of millis, far below Integer.MAX_VALUE, so the
        // int cast keeps the value.
        assertEquals("09:05", Util.date5((int) nineFive));
        assertEquals("09", Util.date9(nineFive));
        // The result is parsed as a number, so "0905" and "905" both pass as 905.
        assertEquals(905, Integer.parseInt(Util.date11((int) nineFive)));
        assertEquals("2017-03-08", Util.date10(at(2017, 3, 8, 23, 59)));
    }

    @Test
    public void aPickedHourMinuteComesBackAsTheSameTimeOfDay() throws Exception {
        // An hour without a leading zero is accepted, and formatting the parsed Date gives back
        // 09:05.
        Date picked = Util.stringtoDate("9:05");
        assertEquals("09:05", Util.date5(picked.getTime()));
    }

    @Test
    public void dayAndHourGapsCountWholeUnitsFromStartToEnd() {
        Date start = Util.transferLongToDate(at(2017, 1, 30, 10, 0));
        // From 30 Jan to 2 Mar 2017 at the same hour is 1 + 28 + 2 = 31 days, since February 2017
        // has 28 days.
        assertEquals(31, Util.getDiscrepantDays(start, new Date(at(2017, 3, 2, 10, 0))));
        // 10:00 to 9:00 the next day is 23 hours, which counts as 0 because only whole days count.
        assertEquals(0, Util.getDiscrepantDays(start, new Date(at(2017, 1, 31, 9, 0))));
        // 9:00 to 12:30 is 3.5 hours, which is truncated to 3.
        assertEquals(3, Util.getDiscrepantH(new Date(at(1970, 1, 1, 9, 0)), new Date(at(1970, 1, 1, 12, 30))));
    }

    @Test
    public void phoneAndPlateChecks() {
        assertTrue(Util.checkPhone("13800000000"));
        // Ten digits fail, and so does an eleven-digit number that starts with 2.
        assertFalse(Util.checkPhone("1380000000"));
        assertFalse(Util.checkPhone("23800000000"));
        assertTrue(Util.isPlateNumber("粤B12345"));
        // A lower-case plate without a province character passes; one that starts with digits
        // fails.
        assertTrue(Util.isPlateNumber("b12345"));
        assertFalse(Util.isPlateNumber("12345B"));
        assertTrue(Util.isNumeric("0123"));
        assertFalse(Util.isNumeric("12a"));
        // The value is rounded to two decimals, so 0.8500001 gives 0.85.
        assertEquals("0.85", Util.getDecimalFormat("0.8500001"));
    }
}
