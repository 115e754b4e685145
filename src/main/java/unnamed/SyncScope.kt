package unnamed

import com.tallevo.device.core.model.DeviceType

public abstract class SyncScope(
  /** The minimum access level required for this scope */
  public val requiredAccessLevel: AccessLevel3 = AccessLevel3.Normal,
  /** Scopes that must sync before this one */
  public val dependsOn: Set<SyncScope> = emptySet(),
  /** Whether this scope is included in automatic sync */
  public val autoSync: Boolean? = true,
) {
  // Base data scopes
  public data object Keys : SyncScope(requiredAccessLevel = AccessLevel3.Admin)

  public data object DateTime : SyncScope()

  public data object Parameters : SyncScope()

  public data object UnityHostLockInfo : SyncScope()

  public data object FirmwareVersions : SyncScope()

  // Dependent scopes
  public data object FirmwareUpdates :
    SyncScope(dependsOn = setOf(FirmwareVersions))

  public data object Credentials : SyncScope()

  public data object EventLog : SyncScope()

  public companion object {
    // Marker scopes without an autoSync setting
    private val ALL: SyncScope = object : SyncScope(autoSync = null) {
      // Anonymous objects lack the data-object toString, so the marker supplies its own readable
      // name.
      override fun toString(): String = "ALL"
    }

    /**
     * The markers are anonymous objects, so they equal only themselves and never appear in
     * allScopes.
     */
    private val DEFAULTS: SyncScope = object : SyncScope(autoSync = null) {
      override fun toString(): String = "DEFAULTS"
    }

    /** All available sync scopes */
    public val all: SyncScope
      get() = ALL

    /** Default sync scopes */
    public val defaults: SyncScope
      get() = DEFAULTS

    /** Get applicable scopes for a device type */
    public fun forDeviceType(deviceType: DeviceType): Set<SyncScope> {
      return when (deviceType) {
        // Only LOCK gets scopes; every other device type gets an empty set, so nothing applies to
        // it.
        DeviceType.LOCK -> allScopes
        else -> emptySet()
      }
    }

    /**
     * Built on first use, so the nested data objects are fully initialized before this set
     * collects them.
     */
    private val allScopes: Set<SyncScope> by lazy {
      setOf(
        Keys,
        DateTime,
        Parameters,
        UnityHostLockInfo,
        FirmwareVersions,
        FirmwareUpdates,
        Credentials,
        EventLog,
      )
    }
  }
}
