package unnamed

/**
 * Class to represent the different time boundaries - the start time and end time.
 */
enum class TimeBound {
    /**
     * Declaration order fixes the ordinals: START_TIME is 0 and END_TIME is 1.
     */
    START_TIME, END_TIME
}
