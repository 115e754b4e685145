/*
 * Ties each action source to a stable integer, e.g. UserIntent to 1.
 */
package unnamed

enum class ActionSource(val value: Int) {
    Standard(0),
    UserIntent(1),
    Custom(2);
}
