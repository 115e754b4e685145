/*
 * Sealed OAuth step type whose only case, Redirect, carries a URL.
 */
package unnamed

sealed class OAuthStep {
    class Redirect(val url: String): OAuthStep()
}
