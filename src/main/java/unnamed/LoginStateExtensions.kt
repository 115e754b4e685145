/*
 * Gives a negated login check so callers can test for a logged-out state directly.
 */
package unnamed

val AppState.isNotLoggedIn: Boolean
    inline get() = !isLoggedIn
