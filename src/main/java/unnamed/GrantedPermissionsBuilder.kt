/*
 * Builds the Structure trait for an object. It reads the object's supported-types attributes,
 * turns each trait entry into connectivity info, and asks a TraitRegistry for that trait. It
 * throws HomeException if the attributes or the trait are missing.
 */
package unnamed

import com.google.home.HomeException

object GrantedPermissionsBuilder : Any() {
  @JvmStatic
  fun buildGrantedPermissions(
    objectData: ObjectData,
    homeManager: HomeManagerImpl,
  ): Structure {
    val supportedTypes = ObjectAttributes.EMPTY.get(objectData) as ObjectAttributes?
    if (supportedTypes == null) {
      throw HomeException.o("For GrantedPermissionsTrait ${objectData.a()} found no SupportedTypesTrait.")
    }

    // Each entry's value pairs backing hubs, taken from its connectivity state, with a transport
    // type, taken from its data source locality. The keys are then wrapped in Id.
    val connectivity = supportedTypes.supportedTraitInfos
      .mapValues { (_, info) ->
        ConnectivityContainer.SourceConnectivityHolder(
          SourceConnectivity(
            info.connectivityState.toBackingHubs(),
            info.dataSourceLocality.toTransportType(),
          )
        )
      }
      .mapKeys { (key, _) -> Id(key) }
    return TraitRegistry(
      objectData,
      connectivity,
      homeManager.interactionClientProvider,
      setOf(Structure),
    ).getTrait(Structure)
        ?: throw HomeException.o("For GrantedPermissions ${objectData.a()} found no GrantedPermissionsTrait.")
  }
}
