/*
 * Enumerates the two commit modes, INTENT and COMMIT.
 */
package unnamed

enum class CommitMode {
    INTENT, COMMIT
}
