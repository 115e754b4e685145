/*
 * Names the two user taps: the got-it button or the scrim itself.
 */
package unnamed

enum class ScrimEvent {
    GOT_IT_BUTTON_CLICKED,
    SCRIM_CLICKED,
}
