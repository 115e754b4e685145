/*
 * Two-value outcome type; callers branch on COMPLETED versus DISMISSED.
 */
package unnamed

public enum class DismissalResult { COMPLETED, DISMISSED }
