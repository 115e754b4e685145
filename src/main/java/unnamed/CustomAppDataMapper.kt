/*
 * Builds a CustomAppDataTrait from object data. It parses the supported-trait attributes and turns
 * each entry's connectivity state and data-source locality into connectivity keyed by ComponentId.
 * It then looks the trait up in a registry built from that map, and throws HomeException if either
 * step finds nothing.
 */
package unnamed

import com.google.home.HomeException

fun toCustomAppDataTrait(customAppDataData: ObjectData, homeManager: HomeManagerImpl): CustomAppDataTrait {
  val supportedTypesTrait =
    ObjectAttributes.parse(customAppDataData)
      ?: throw HomeException.o("For CustomAppData ${customAppDataData.id} Found no SupportedTypesTrait.")

  val connectivityContainer = supportedTypesTrait.supportedTraitInfos
    .mapValues { (_, value) ->
      ConnectivityContainer.SourceConnectivityHolder(
        SourceConnectivity(
          value.connectivityState.convert(),
          value.dataSourceLocality.toTransportType()
        )
      )
    }.mapKeys { (componentId, _) -> ComponentId(componentId) }

  // Only CustomAppDataTrait is passed as a trusted trait for this registry.
  return TraitRegistry(
    objectData = customAppDataData,
    connectivityContainer = connectivityContainer,
    interactionClientProvider = homeManager.interactionClientProvider,
    trustedTraits = setOf(CustomAppDataTrait)
  ).lookup(CustomAppDataTrait)
    ?: throw HomeException.o("For CustomAppData ${customAppDataData.id} Found no CustomAppDataTrait.")
}
