/*
 * Enumerates three commit modes: only intent, only commit, or both.
 */
package unnamed

enum class CommitMode2 {
  ONLY_INTENT,
  ONLY_COMMIT,
  INTENT_COMMIT
}
