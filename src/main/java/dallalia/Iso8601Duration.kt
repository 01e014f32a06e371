package dallalia

import java.util.regex.Pattern

/**
 * Simple class to contain and parse a very limited subset of iso8601 durations
 */
class Iso8601Duration private constructor(
    val years: Int,
    val months: Int,
    val weeks: Int,
    val days: Int,
    val hours: Int,
    val minutes: Int,
    val seconds: Int
) {

    /** Approximates the number of days represented by this duration */
    fun totalDays(): Int {
        // Date fields convert at fixed rates (a year is 365 days, a month 31, a week 7). Time
        // fields are summed in seconds and then floor-divided, so they add only whole days. For
        // P1Y2M, 365 + 2*31 = 427. For PT25H, 90000 / 86400 = 1.
        return years * DAYS_IN_A_YEAR +
                months * DAYS_IN_A_MONTH +
                weeks * DAYS_IN_A_WEEK +
                days +
                (hours * SECONDS_IN_A_HOUR +
                minutes * SECONDS_IN_A_MINUTE +
                seconds) / SECONDS_IN_A_DAY
    }

    companion object {
        private const val DAYS_IN_A_YEAR = 365
        private const val DAYS_IN_A_MONTH = 31
        private const val DAYS_IN_A_WEEK = 7
        private const val SECONDS_IN_A_MINUTE = 60
        private const val SECONDS_IN_A_HOUR = 60 * SECONDS_IN_A_MINUTE
        private const val SECONDS_IN_A_DAY = 24 * SECONDS_IN_A_HOUR

        /**
         * The lookahead after P needs at least one date field, so "P" alone or "PT1H" fails here.
         * The one after T needs at least one time field, so a bare trailing "T" is rejected.
         */
        private val periodPattern =
            Pattern.compile("^P(?=\\d+[YMWD])(\\d+Y)?(\\d+M)?(\\d+W)?(\\d+D)?(T(?=\\d+[HMS])(\\d+H)?(\\d+M)?(\\d+S)?)?$")
        private val timePattern =
            Pattern.compile("^PT(?=\\d+[HMS])(\\d+H)?(\\d+M)?(\\d+S)?$")

        /** The parser itself: [parse], [parsePeriod], [parseTime] and [parseOrThrow]. */
        val parser: Companion
            get() = this

        private fun parseField(group: String?): Int {
            if (group == null || group.isEmpty()) return 0
            // Drops the unit letter, for example "12H" gives 12. A missing optional group is null
            // and counts as 0.
            return group.substring(0, group.length - 1).toInt()
        }

        /** Parse a period (Y, M, W, D), optionally followed by time fields (H, M, S)  */
        fun parsePeriod(iso8601Duration: String): Iso8601Duration? {
            val m = periodPattern.matcher(iso8601Duration)
            if (!m.find()) {
                return null
            }

            val years = m.group(1)
            val months = m.group(2)
            val weeks = m.group(3)
            val days = m.group(4)
            // Group 5 is the whole optional T section, so the time fields start at group 6.
            val hours = m.group(6)
            val minutes = m.group(7)
            val seconds = m.group(8)

            try {
                return Iso8601Duration(
                    parseField(years),
                    parseField(months),
                    parseField(weeks),
                    parseField(days),
                    parseField(hours),
                    parseField(minutes),
                    parseField(seconds)
                )
            } catch (e: NumberFormatException) {
                // The regex allows only digits, so this catches values too large for Int.
                return null
            }
        }

        /** Parse a time duration, which is of the form "PT##H##M##S"  */
        fun parseTime(iso8601Duration: String): Iso8601Duration? {
            val m = timePattern.matcher(iso8601Duration)
            if (!m.find()) {
                return null
            }

            val hours = m.group(1)
            val minutes = m.group(2)
            val seconds = m.group(3)

            try {
                // years, months, weeks and days can only be 0 here
                return Iso8601Duration(
                    0, 0, 0, 0,
                    parseField(hours), parseField(minutes),
                    parseField(seconds)
                )
            } catch (e: NumberFormatException) {
                return null
            }
        }

        /**
         * Parses a simplified subset of the iso8601 duration definition. Only durations which do not have any fractional parts are parsed.
         *
         * @param iso8601Duration the ISO 8601 duration to parse (eg, "PT2H30M10S")
         * @return the parsed duration, or null if the duration string is null or could not be parsed.
         */
        @JvmStatic
        fun parse(iso8601Duration: String?): Iso8601Duration? {
            return if (iso8601Duration == null)
                null
            else
                if (iso8601Duration.startsWith("PT")) parseTime(
                    iso8601Duration
                ) else parsePeriod(
                    iso8601Duration
                )
        }

        /** Parse a provided duration, throwing an exception if it could not be parsed  */
        @JvmStatic
        @Throws(java.lang.IllegalStateException::class)
        fun parseOrThrow(iso8601Duration: String): Iso8601Duration {
            // Throws IllegalStateException for a string either parser rejects.
            return parse(iso8601Duration)
                ?: throw IllegalStateException("Unknown duration for iso8601Duration: $iso8601Duration")
        }
    }

}
