package unnamed

/**
 * Availability state of a feature module.
 */
enum class ModuleAvailability {
  /**
   * Declaration order sets each entry's ordinal, so reordering changes ordinal comparisons.
   */
  Available,
  WifiRequired,
  ModuleRequired,
  Unavailable;
}
