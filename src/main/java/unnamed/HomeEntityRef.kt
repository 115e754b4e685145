/*
 * Pairs a HomeManagerImpl with an entity id string, both exposed as plain JVM fields.
 */
package unnamed

class HomeEntityRef(
    @JvmField val homeManager: HomeManagerImpl,
    @JvmField val entityId: String,
)
