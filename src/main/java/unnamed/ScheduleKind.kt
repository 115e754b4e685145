package unnamed

/** The two kinds of lock user schedule: one repeating on weekdays, one between two dates. */
enum class ScheduleKind {
    WeekDay,
    YearDay,
}
