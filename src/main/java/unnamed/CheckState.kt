/*
 * A three-valued check state; INDETERMINATE stands apart from both checked and unchecked.
 */
package unnamed

enum class CheckState {
    CHECKED,
    UNCHECKED,
    INDETERMINATE
}
