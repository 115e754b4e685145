/*
 * Two action kinds, each carrying the lowercase string it stands for.
 */
package unnamed

enum class ActionKind(val value: String) {
    Lock("lock"),
    Alarm("alarm")
}
