package unnamed

/**
 * Holds the access-control [SyncScope]s.
 *
 * @see getAccessControls for the complete list of such scopes.
 */
class AccessControl {
  /** Access-control scope for users; it compares and prints under its own fixed values. */
  object AccessControlUsers : SyncScope(autoSync = true) {
    /**
     * Any AccessControlUsers instance equals this one, not only the same reference.
     */
    override fun equals(other: Any?): Boolean = this === other || other is AccessControlUsers

    /**
     * A fixed hash keeps hashing consistent with equals for every instance.
     */
    override fun hashCode(): Int = -409230018

    override fun toString(): String = "AccessControl:Users"
  }

  /** Access-control scope for syncing, granted from the guest role. */
  data object AccessControlSync : SyncScope(requiredAccessLevel = AccessLevel3.Guest, autoSync = false)

  /** Access-control scope for testing, granted from the guest role. */
  data object AccessControlTest : SyncScope(requiredAccessLevel = AccessLevel3.Guest, autoSync = false)

  /** Access-control scope for clearing access. */
  data object AccessControlClear : SyncScope(autoSync = false)

  companion object Companion {
    /**
     * Set membership relies on each scope's equals and hashCode.
     */
    private val ALL_ACCESS_CONTROLS: Set<SyncScope> =
      setOf(AccessControlUsers, AccessControlSync, AccessControlTest, AccessControlClear)

    /** Gets all known access-control scopes. */
    public fun getAccessControls(): Set<SyncScope> = ALL_ACCESS_CONTROLS
  }
}
