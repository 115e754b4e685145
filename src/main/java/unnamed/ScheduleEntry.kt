/*
 * An entry at an hour and minute, with optional user and label.
 */
package unnamed

interface ScheduleEntry {
    val userIndex : UserIndex?
    val hour : Hour
    val minute : Minute
    val label : String?
}
