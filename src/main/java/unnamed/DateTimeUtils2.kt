package unnamed

import biweekly.util.DayOfWeek
import java.text.DateFormatSymbols
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/**
 * The locale and zone helpers the schedule and smart alert texts use (the callers name them
 * several ways: each name below is one of DateTimeUtils' rules). A time shows its zone only when
 * the zone isn't the phone's own; day names are the short weekday names of a locale.
 */
object DateTimeUtils2 {
    /**
     * The locale the user's schedule texts are written in (User.getAugLocale()); the user's
     * language and country, as the server stores them, replace its parts.
     */
    class AppLocale(locale: Locale) {
        var locale: Locale = locale
            private set

        fun setLanguage(language: String) {
            locale = Locale(language, locale.country)
        }

        fun setCountry(country: String) {
            locale = Locale(locale.language, country)
        }
    }

    @JvmStatic
    fun currentLocale(): Locale = Locale.getDefault()

    @JvmStatic
    fun getCurrentLocale(): Locale = currentLocale()

    @JvmStatic
    fun shouldShowZone(zone: DateTimeZone): Boolean = DateTimeUtils.shouldShowTimeZone(zone)

    @JvmStatic
    fun shouldShowTimezone(zone: DateTimeZone): Boolean = shouldShowZone(zone)

    @JvmStatic
    fun isWideFormat(zone: DateTimeZone): Boolean = shouldShowZone(zone)

    @JvmStatic
    fun timeFormatFor(zone: DateTimeZone): Boolean = shouldShowZone(zone)

    @JvmStatic
    fun timeFormatFor(dateTime: DateTime): Boolean = shouldShowZone(dateTime.zone)

    @JvmStatic
    fun isWideFormatAt(dateTime: DateTime): Boolean = shouldShowZone(dateTime.zone)

    @JvmStatic
    fun dayLabel(day: DayOfWeek): String = DateTimeUtils.getDayOfWeek(day)

    @JvmStatic
    fun getDayLabel(day: DayOfWeek): String = dayLabel(day)

    /** Each weekday's short name in [appLocale], as AbstractSchedule.getAccessString takes them. */
    @JvmStatic
    fun localeFormat(appLocale: AppLocale): Map<DayOfWeek, String> {
        val names = DateFormatSymbols.getInstance(appLocale.locale).shortWeekdays
        return DayOfWeek.values().associateWith { names[it.calendarConstant] }
    }

    @JvmStatic
    fun toLocale(appLocale: AppLocale): Map<DayOfWeek, String> = localeFormat(appLocale)
}
