/*
 * Enumerates lock features, currently a removable module and entry-code management.
 */
package unnamed

enum class LockFeature {
  /* device features */
  YALE_REMOVABLE_MODULE,
  ENTRY_CODE_MANAGEMENT,
}
