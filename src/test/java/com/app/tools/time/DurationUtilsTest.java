package com.app.tools.time;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DurationUtilsTest {

    @Test
    public void clockShowsHoursOnlyFromOneHour() {
        assertEquals("00:00", DurationUtils.formatClock(0));
        assertEquals("00:00", DurationUtils.formatClock(-5));
        assertEquals("01:05", DurationUtils.formatClock(65));
        assertEquals("1:01:01", DurationUtils.formatClock(3661));
        assertEquals("1:01:01", DurationUtils.formatClock(90061));
    }

    @Test
    public void durationInMillisecondsPadsSecondsOnly() {
        assertEquals("0:00", DurationUtils.formatDuration(0));
        assertEquals("1:05", DurationUtils.formatDuration(65_000));
        assertEquals("2:3:04", DurationUtils.formatDuration(7_384_000));
    }

    @Test
    public void clockTextParsesBackToSeconds() {
        assertEquals(Long.valueOf(125), DurationUtils.parseClock("2:05"));
        assertEquals(Long.valueOf(3723), DurationUtils.parseClock("1:02:03"));
        assertEquals(Long.valueOf(0), DurationUtils.parseClock("abc"));
        assertEquals(Long.valueOf(0), DurationUtils.parseClock(null));
    }

    @Test
    public void positionsAreWholeSecondsOfTheLength() {
        assertEquals(40, DurationUtils.percentage(4_999, 10_999));
        assertEquals(2000, DurationUtils.scaleMillis(25, 10_500));
    }

    @Test
    public void isoDurationMonthsComeBeforeTheTime() {
        IsoDuration duration = DurationUtils.parseIsoDuration("p1y2m3w4dT5M");

        assertEquals(Integer.valueOf(1), duration.getYears());
        assertEquals(Integer.valueOf(2), duration.getMonths());
        assertEquals(Integer.valueOf(3), duration.getWeeks());
        assertEquals(Integer.valueOf(4), duration.getDays());
    }

    @Test(expected = IllegalArgumentException.class)
    public void isoDurationWithoutComponentsIsRejected() {
        DurationUtils.parseIsoDuration("P");
    }
}
