/*
 * Immutable ISO 8601 duration: a sign plus seven optional components, where null means the
 * component was absent from the parsed text rather than zero. Outside this package, instances come
 * only from IsoDurationBuilder, since the constructor is package-private.
 * DurationUtils.parseIsoDuration fills the builder from regex groups and calls build.
 */
package com.app.tools.time;

public class IsoDuration {

    private final boolean negative;
    private final Integer years;
    private final Integer months;
    private final Integer weeks;
    private final Integer days;
    private final Integer hours;
    private final Integer minutes;
    private final Integer seconds;

    /**
     * Arguments are stored as given, with no range or null checks.
     */
    IsoDuration(boolean negative, Integer years, Integer months, Integer weeks, Integer days, Integer hours, Integer minutes, Integer seconds) {
        this.negative = negative;
        this.years = years;
        this.months = months;
        this.weeks = weeks;
        this.days = days;
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
    }

    public Integer getYears() {
        return years;
    }

    public Integer getMonths() {
        return months;
    }

    public Integer getWeeks() {
        return weeks;
    }

    public Integer getDays() {
        return days;
    }

    /**
     * Fields start as false and null, so any component that is not set stays absent. Each setter
     * returns the builder for chaining and may be called again to overwrite.
     */
    public static class IsoDurationBuilder {

        private boolean negative;
        private Integer years;
        private Integer months;
        private Integer weeks;
        private Integer days;
        private Integer hours;
        private Integer minutes;
        private Integer seconds;

        public IsoDurationBuilder setNegative(boolean negative) {
            this.negative = negative;
            return this;
        }

        public IsoDurationBuilder setYears(Integer years) {
            this.years = years;
            return this;
        }

        public IsoDurationBuilder setMonths(Integer months) {
            this.months = months;
            return this;
        }

        public IsoDurationBuilder setWeeks(Integer weeks) {
            this.weeks = weeks;
            return this;
        }

        public IsoDurationBuilder setDays(Integer days) {
            this.days = days;
            return this;
        }

        public IsoDurationBuilder setHours(Integer hours) {
            this.hours = hours;
            return this;
        }

        public IsoDurationBuilder setMinutes(Integer minutes) {
            this.minutes = minutes;
            return this;
        }

        public IsoDurationBuilder setSeconds(Integer seconds) {
            this.seconds = seconds;
            return this;
        }

        /**
         * Each call creates a new instance from the current values, so one builder can produce
         * several durations.
         */
        public IsoDuration build() {
            return new IsoDuration(negative, years, months, weeks, days, hours, minutes, seconds);
        }

    }

}
