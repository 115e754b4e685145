/*
 * Two access scopes, each carrying an internal string identifier.
 */
package unnamed

enum class AccessScope(internal val id: String) {
    App("app"), User("user")
}
