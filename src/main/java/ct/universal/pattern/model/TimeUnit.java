/*
 * Defines time units from nanoseconds to hours plus a non-real-time STEP unit, each carrying
 * singular, plural and short names and a seconds multiplier. toEnumerator parses any of a unit's
 * three names case-insensitively through checkTimeUnitAttributes. DEFAULT, read through
 * getDefault, starts as MILLISECOND.
 */
package ct.universal.pattern.model;

import java.math.BigDecimal;

public enum TimeUnit {
    NANOSECOND(true,  "Nanosecond", "Nanoseconds", "ns",    new BigDecimal("0.000000001")),
    MICROSECOND(true, "Microsecond", "Microseconds", "\u00b5s", new BigDecimal("0.000001")),
    MILLISECOND(true, "Millisecond", "Milliseconds", "ms",   new BigDecimal("0.001")),
    SECOND(true,      "Second", "Seconds", "s",              BigDecimal.ONE),
    MINUTE(true,      "Minute", "Minutes", "min",            new BigDecimal("60")),
    HOUR(true,        "Hour", "Hours", "h",                  new BigDecimal("3600")),
    /**
     * STEP is the only unit with isRealTime false and the only one without a multiplier, which is
     * therefore null.
     */
    STEP(false,       "Step", "Steps", "steps",              null);

    // the default is milliseconds
    public static TimeUnit DEFAULT = MILLISECOND;

    private final boolean realTime;
    private final String longNameSingular;
    private final String longNamePlural;
    private final String shortName;
    /**
     * Seconds in one unit, e.g. HOUR 3600 and MILLISECOND 0.001, so 250 ms times 0.001 gives 0.25
     * s; null for STEP.
     */
    private BigDecimal multiplierAgainstSeconds;

    TimeUnit(boolean realTime,
             String longNameSingular, String longNamePlural, String shortName,
             BigDecimal multiplierAgainstSeconds) {
        this.realTime = realTime;
        this.longNameSingular = longNameSingular;
        this.longNamePlural = longNamePlural;
        this.shortName = shortName;
        this.multiplierAgainstSeconds = multiplierAgainstSeconds;
    }

    public boolean isRealTime() {
        return realTime;
    }

    /**
     * Null for STEP, the one unit whose isRealTime is false, so testing isRealTime first avoids a
     * null.
     */
    public BigDecimal getMultiplierAgainstSeconds() {
        return multiplierAgainstSeconds;
    }

    public String getFullNameSingular() {
        return longNameSingular;
    }

    public String getFullNamePlural() {
        return longNamePlural;
    }

    public String getShortName() {
        return shortName;
    }

    /**
     * No two units share a name, so the check order changes only cost, not the result: "Minutes"
     * and "min" both give MINUTE, "ms" gives MILLISECOND, and the micro unit matches "µs" but not
     * "us"; unmatched text or null throws with the text quoted.
     */
    public static TimeUnit toEnumerator(String shortName) {
        if (checkTimeUnitAttributes(shortName, MINUTE)) {
            return MINUTE;
        }
        if (checkTimeUnitAttributes(shortName, HOUR)) {
            return HOUR;
        }
        if (checkTimeUnitAttributes(shortName, STEP)) {
            return STEP;
        }
        if (checkTimeUnitAttributes(shortName, NANOSECOND)) {
            return NANOSECOND;
        }
        if (checkTimeUnitAttributes(shortName, MICROSECOND)) {
            return MICROSECOND;
        }
        if (checkTimeUnitAttributes(shortName, MILLISECOND)) {
            return MILLISECOND;
        }
        if (checkTimeUnitAttributes(shortName, SECOND)) {
            return SECOND;
        }
        throw new IllegalArgumentException(String.format("Unknown time unit name: '%s'!", shortName));
    }

    /**
     * True when the value equals the unit's short, plural or singular name ignoring case; a null
     * value never matches.
     */
    private static boolean checkTimeUnitAttributes(String value, TimeUnit timeUnit) {
        if (timeUnit.getShortName().equalsIgnoreCase(value)) {
            return true;
        }
        if (timeUnit.getFullNamePlural().equalsIgnoreCase(value)) {
            return true;
        }
        if (timeUnit.getFullNameSingular().equalsIgnoreCase(value)) {
            return true;
        }
        return false;
    }

    /**
     * Returns whatever DEFAULT currently holds, initially MILLISECOND.
     */
    public static TimeUnit getDefault() {
        return DEFAULT;
    }
}
