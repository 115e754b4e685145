/*
 * Names three timer modes: off, instant and timed.
 */
package unnamed

enum class TimerMode {
    Off,
    Instant,
    Timed,
}
