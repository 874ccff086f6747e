/*
 * Plain JUnit checks, without Robolectric, of the static helpers for dates, relative times, URL
 * query parsing, request signatures and pinyin initials. Fixed times are built in the default time
 * zone through localTime, so the expected strings hold on any machine. Tests about the present
 * read the clock themselves and use offsets from it. Each assertion pins one formatting or parsing
 * rule exactly, so a changed helper shows up as a mismatched string.
 */
package com.renrevo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * The display and parsing rules the screens rest on: server times (milliseconds) shown in each
 * format, relative times, url query parameters, the request signature and the school-name initials
 * used by the school search.
 */
public class UtilsRulesTest {

    private static final long MINUTE = 60 * 1000L;

    /** 2015-02-23 09:20:12.345 in this machine's time zone, as the app shows server times. */
    private static long localTime() {
        Calendar calendar = Calendar.getInstance();
        // clear empties every field first so nothing of the current time is left behind. The
        // millisecond is set on its own line because the six-argument set does not touch it.
        calendar.clear();
        calendar.set(2015, Calendar.FEBRUARY, 23, 9, 20, 12);
        calendar.set(Calendar.MILLISECOND, 345);
        return calendar.getTimeInMillis();
    }

    @Test
    public void serverTimesAreShownInEachFormat() {
        long time = localTime();
        // Each format truncates rather than rounds. 09:20:12.345 shows as 09:20 when only minutes
        // are kept, and as 09:20:12 in the full format.
        assertEquals("2015-02-23 09:20", DateUtils.getFormatTime_style1(time));
        assertEquals("02\u670823\u65e5 09:20", DateUtils.getFormatTime_style3(time));
        assertEquals("2015\u5e7402\u670823\u65e5 09:20", DateUtils.getFormatTime_style4(time));
        assertEquals("2015-02-23 09:20:12", DateUtils.getALLFormatTime(time));
        assertEquals("02\u670823\u65e5", DateUtils.getSponsorHomepagePublishTime(time));
    }

    @Test
    public void style4ParsesBackForTheTimePicker() {
        // The edit-time screen reads its text back with DateHelper to seed the picker.
        long time = localTime();
        Date parsed = DateHelper.stringCNToDateTime(DateUtils.getFormatTime_style4(time));
        Calendar expected = Calendar.getInstance();
        expected.setTimeInMillis(time);
        // style4 keeps only minutes, so parsing gives 09:20:00.000. The expected time must drop
        // the 12 seconds and 345 ms to match.
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        assertEquals(expected.getTimeInMillis(), parsed.getTime());
    }

    @Test
    public void todayStringChangesOnlyWithTheDay() {
        Calendar today = Calendar.getInstance();
        // Calendar counts months from 0, hence the + 1 for the printed month.
        String expected = String.format("%04d-%02d-%02d", today.get(Calendar.YEAR),
                today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        assertEquals(expected, DateUtils.getToDayString());
    }

    @Test
    public void relativeTimeCountsWholeUnitsBack() {
        long now = System.currentTimeMillis();
        // Both a time 30 seconds back and a time 5 minutes ahead must give the same just-now text.
        assertEquals("\u521a\u521a", DisplayTime.getRelativeTime(new Date(now - 30 * 1000L)));
        assertEquals("\u521a\u521a", DisplayTime.getRelativeTime(new Date(now + 5 * MINUTE)));
        // The extra 10 seconds or one minute keeps each case clear of a unit boundary. 5 min 10 s
        // back counts as 5 whole minutes, 3 h 1 min as 3 hours, and 2 days 1 min as 2 days.
        assertEquals("5\u5206\u949f\u524d", DisplayTime.getRelativeTime(new Date(now - 5 * MINUTE - 10 * 1000L)));
        assertEquals("3\u5c0f\u65f6\u524d", DisplayTime.getRelativeTime(new Date(now - 3 * 60 * MINUTE - MINUTE)));
        assertEquals("2\u5929\u524d", DisplayTime.getRelativeTime(new Date(now - 2 * 24 * 60 * MINUTE - MINUTE)));
        // A time from an earlier year falls back to the plain date, and null gives an empty
        // string.
        assertEquals("2015-02-23", DisplayTime.getRelativeTime(new Date(localTime())));
        assertEquals("", DisplayTime.getRelativeTime(null));
        // The millisecond form in DateUtils must give the same text as DisplayTime for the same
        // instant.
        assertEquals("5\u5206\u949f\u524d", DateUtils.getRelativeTime(now - 5 * MINUTE - 10 * 1000L));
    }

    @Test
    public void briefTimeShowsClockTodayAndDateBeforeThisYear() {
        Date now = new Date();
        // A time from today shows only the clock, while a date in an earlier year shows the full
        // date.
        assertEquals(new java.text.SimpleDateFormat("HH:mm").format(now), DisplayTime.getBriefTime(now));
        assertEquals("2015-02-23", DisplayTime.getBriefTime(new Date(localTime())));
        assertEquals("", DisplayTime.getBriefTime(null));
    }

    @Test
    public void queryParametersAreSplitAndKeptUndecoded() {
        // Pairs are split at &, then each pair at its first =. So "x=1=2" gives x as "1=2", "flag"
        // with no = gives "", and "type=" gives "". Percent escapes stay undecoded, giving 5
        // entries.
        Map<String, String> params = URlParseUtils.pasrurl(
                "http://www.app.example/mobi/actinfo.html?id=42&q=a%2Fb%3D&type=&flag&x=1=2");
        assertEquals("42", params.get("id"));
        assertEquals("a%2Fb%3D", params.get("q"));
        assertEquals("", params.get("type"));
        assertEquals("", params.get("flag"));
        assertEquals("1=2", params.get("x"));
        assertEquals(5, params.size());

        // A URL without ? gives an empty map, and a custom-scheme URL without a query has no type
        // key.
        assertTrue(URlParseUtils.pasrurl("http://www.app.example/mobi/").isEmpty());
        assertNull(URlParseUtils.pasrurl("xjy://operate/page").get("type"));
    }

    @Test
    public void urlBeanHoldsTheAddressBeforeTheQuery() {
        UrlBean bean = URlParseUtils.pasrurl2UrlBean(
                "http://www.app.example/needapp/credit-page?protocol=v1&open=my_invite_code");
        // The base URL is everything before ?, and the parameters come from the same split as in
        // pasrurl.
        assertEquals("http://www.app.example/needapp/credit-page", bean.getBaseUrl());
        assertEquals("v1", bean.getUrlParmMap().get("protocol"));
        assertEquals("my_invite_code", bean.getUrlParmMap().get("open"));

        UrlBean plain = URlParseUtils.pasrurl2UrlBean("http://www.app.example/a");
        assertEquals("http://www.app.example/a", plain.getBaseUrl());
        assertTrue(plain.getUrlParmMap().isEmpty());
    }

    @Test
    public void signatureIsMd5OfKeyTimestampAndValue() {
        // RFC 1321 test vector: MD5("abc").
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CommonUtils.generateSignature("a", "b", "c"));
        String signature = CommonUtils.generateSignature("SIGNATURE_SECRET_PLACEHOLDER", "2015-02-23 09:20:12",
                "13800000000");
        assertEquals("0720d6bbf854052f06d5b7b727f6996c", signature);
        // A timestamp one second later must change the signature, so a signature cannot be reused
        // for another second.
        assertNotEquals(signature, CommonUtils.generateSignature("SIGNATURE_SECRET_PLACEHOLDER",
                "2015-02-23 09:20:13", "13800000000"));
    }

    @Test
    public void schoolNamesGiveTheirPinyinInitials() {
        // Each character becomes the lower-case first letter of its reading, one letter per
        // character.
        assertEquals("bjdx", FirstLetterUtil.getJPLetter("\u5317\u4eac\u5927\u5b66"));
        assertEquals("qhdx", FirstLetterUtil.getJPLetter("\u6e05\u534e\u5927\u5b66"));
        assertEquals("xmdx", FirstLetterUtil.getJPLetter("\u53a6\u95e8\u5927\u5b66"));
        assertEquals("zq", FirstLetterUtil.getJPLetter("\u91cd\u5e86"));
        // Typed latin letters are lower-cased so "BJ" finds the same schools as "bj".
        assertEquals("bjdx", FirstLetterUtil.getJPLetter("BJ\u5927\u5b66"));
        // Digits and punctuation pass through unchanged.
        assertEquals("a1-", FirstLetterUtil.getJPLetter("a1-"));
    }
}
