/*
 * Watches the current client's homes and, when there is exactly one home with object data, builds
 * its structure and records which device types it holds. Each device resolves to a catalog type
 * or, failing that, a placeholder, so every device adds to the set.
 */
package unnamed

import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map

class StructureConsent(private val homeManager: HomeManagerImpl) {
    /**
     * flatMapLatest drops the previous client's home stream when a new client arrives, and
     * launchIn starts collecting in the config scope as soon as this object is built.
     */
    val consentJob = homeManager.interactionClientProvider.flatMapLatest { client ->
        client.clientRoot.prefReader
            .fetchHomes()
            .map { homes -> homes.singleOrNull()?.objectData }
            .filterNotNull()
            .map(::structureOf)
            .map(::consentOf)
    }.launchIn(homeManager.homeConfig.scope())

    private fun structureOf(objectData: ObjectData) =
        GrantedPermissionsBuilder.buildGrantedPermissions(objectData, homeManager)

    private fun consentOf(structure: Structure): ConsentRecord? {
        val structureUid = structure.objectId()
        // The null record is still emitted downstream, since nothing after this map filters it
        // out.
        if (structureUid == null) {
            AppLogger.get().warn().log("Structure object id is empty")
            return null
        }
        val typeUids = structure
            .devices()
            .map { device ->
                val deviceTypeIid = device.getDeviceType2()?.id
                // Every device with a missing type id gets a placeholder with the same fixed text.
                if (deviceTypeIid == null) {
                    AppLogger.get().warn().log("Device type id is null")
                    UnknownDeviceType("Unknown device type")
                } else {
                    // A key that is absent from the catalog becomes a placeholder carrying that
                    // key.
                    deviceTypeKey(deviceTypeIid)
                        .let { key ->
                            homeManager.homeConfig.deviceTypeCatalog().find(key)
                                ?: run {
                                    AppLogger.get().warn().log("DeviceType was not loaded: '%s'", key)
                                    UnknownDeviceType(key)
                                }
                        }
                }
            }
            .filterNotNull()
            .toSet()
            .also {
                AppLogger.get().debug().log("Consented device types for structure %s: %s", structure.objectId(), it)
            }

        return ConsentRecord(StructureId(structureUid), typeUids)
    }

    private companion object {
        // Upper and lower 16 bits of the id, each as four hex digits.
        private fun deviceTypeKey(iid: UInt): String {
            // E.g. iid 0x00010016 gives high "0001" and low "0016", so the key is
            // home.matter.0001.types.0016.
            val high = (iid shr 16).toUShort().toString(16).padStart(4, '0')
            val low = iid.toUShort().toString(16).padStart(4, '0')
            return "home.matter.$high.types.$low"
        }
    }
}
