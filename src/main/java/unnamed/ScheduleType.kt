/*
 * Enumerates the two schedule kinds, fixed period and fixed delay.
 */
package unnamed

enum class ScheduleType { FIXED_PERIOD, FIXED_DELAY }
