package unnamed

/** Which end of a temporary schedule's date range a row or picker edits. */
enum class DateBound {
    START_DATE,
    END_DATE,
}
