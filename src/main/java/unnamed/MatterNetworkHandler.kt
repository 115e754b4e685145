/*
 * Loads the Matter fabrics a device has joined and turns them into network items for display,
 * reporting progress and each failure kind through the constructor's callbacks. loadNetworks calls
 * onStartLoading, then, in a coroutine on the given scope, checks the device's extension module
 * status and stops early unless the module is Matter and joined. It then calls fetchNetworks,
 * which reads the fabric entries from the device through readDeviceFabrics and looks up vendor
 * details for them through the API client. Server and device failures stay apart so the matching
 * callback can be chosen.
 */
package unnamed

import androidx.collection.ArraySet
import com.bradalia.luna.accessControl.Outcome
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.tallevo.device.communication.command.ExtModuleCommand
import com.tallevo.device.communication.command.GetMatterFabricInfoCommand
import com.tallevo.device.communication.exception.DeviceCommandException
import com.tallevo.device.core.model.DeviceId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Every callback runs inside the launched coroutine, so its thread depends on the dispatcher of
 * the supplied scope.
 */
data class MatterNetworkHandler(
    private val deviceId: DeviceId,
    private val coroutineScope: CoroutineScope,
    private val deviceConnectionService: DeviceConnectionService,
    private val apiClient: AugustAPIClientWrapper,
    private val onStartLoading: () -> Unit,
    private val onLoadNetworkSuccess: (networks: List<MatterNetworkItem>) -> Unit,
    private val onLoadNetworkServerFailure: () -> Unit,
    private val onLoadNetworkConnectivityFailure: () -> Unit,
    private val onUnexpectedModuleTypeFailure: () -> Unit,
    private val onNoNetworksFailure: () -> Unit,
    private val onUnexpectedModuleStatusFailure: () -> Unit,
) {
    companion object {
        private val logger = AppLogging.getLogger(javaClass)
    }

    fun loadNetworks() {
        onStartLoading()
        // Only onStartLoading runs synchronously; all other callbacks fire later, at most one per
        // call.
        coroutineScope.launch {
            val deviceConnection = deviceConnectionService.getSeamlessConnectionOf(deviceId)

            val extModuleStatus = deviceConnection.execute(ExtModuleCommand(ExtModuleCommand.ExtModuleAction.GetStatus))
            if (extModuleStatus.isFailure) {
                onLoadNetworkConnectivityFailure()
                return@launch
            }
            // An outcome that is neither failure nor success ends the load without any callback.
            if (!extModuleStatus.isSuccess) {
                return@launch
            }

            val status = extModuleStatus.value!!
            if (status.moduleType != ConnectivityType2.MATTER) {
                onUnexpectedModuleTypeFailure()
                return@launch
            }

            // An unjoined module is reported as having no networks rather than as a status error.
            if (status.moduleStatus == ExtModuleMode.UNJOINED) {
                onNoNetworksFailure()
                return@launch
            }

            // Any mode other than UNJOINED or JOINED falls through to the generic status failure.
            if (status.moduleStatus != ExtModuleMode.JOINED) {
                onUnexpectedModuleStatusFailure()
                return@launch
            }

            val networksResult = fetchNetworks()
            if (networksResult.isFailure) {
                // Only the server-failure error is told apart; any other error is reported as a
                // connectivity failure.
                if (networksResult.error == MatterNetworkError.UNABLE_TO_LOAD_NETWORKS_SERVER_FAILURE) {
                    onLoadNetworkServerFailure()
                } else {
                    onLoadNetworkConnectivityFailure()
                }
            }
            if (networksResult.isSuccess) {
                onLoadNetworkSuccess(networksResult.value)
            }
        }
    }

    suspend fun fetchNetworks(): Outcome<List<MatterNetworkItem>, MatterNetworkError> {
        val deviceFabricsResult = readDeviceFabrics()

        val networks: Outcome<List<MatterNetworkItem>, MatterNetworkError> = if (deviceFabricsResult.isSuccess) {
            val deviceFabrics = deviceFabricsResult.value
            logger.debug("Matter fabrics: $deviceFabrics")
            // ArraySet drops duplicate vendor ids, so fabrics with vendors 10, 10 and 20 lead to
            // one request for {10, 20}. With zero fabrics the request still goes out with an empty
            // set.
            val vendorIds = ArraySet<Int>().apply { deviceFabrics.forEach { add(it.vendorId) } }
            val vendorResult = apiClient.getMatterVendorInfo(vendorIds)

            if (vendorResult.isSuccess) {
                val vendorInfo = vendorResult.value
                // Each fabric becomes its own item, even when several share a vendor; a fabric
                // whose vendor is missing from the response gets a null name and URL.
                val networks = deviceFabrics.map {
                    val fabricVendor = vendorInfo
                        .firstOrNull { vendor -> vendor.vendorId == it.vendorId }
                    val networkItem = MatterNetworkItem(
                        fabricVendor?.vendorDisplayName,
                        fabricVendor?.heroUrl,
                        setOf(it.fabricIndex),
                        fabricVendor?.vendorId == 24582
                    )
                    networkItem
                }
                Outcome.Success(networks)
            } else {
                Outcome.Failure(MatterNetworkError.UNABLE_TO_LOAD_NETWORKS_SERVER_FAILURE)
            }
        } else {
            // Any device exception is turned into the connectivity error; the exception itself is
            // dropped.
            Outcome.Failure(MatterNetworkError.UNABLE_TO_LOAD_NETWORKS_CONNECTIVITY_FAILURE)
        }
        if (networks.isFailure) {
            logger.error("Can't get vendor info", networks.error)
        }
        return networks
    }

    private suspend fun readDeviceFabrics(): Outcome<List<FabricEntry>, DeviceCommandException> {
        val deviceConnection = deviceConnectionService.getSeamlessConnectionOf(deviceId)

        val fabricTable =
            deviceConnection.execute(
                GetMatterFabricInfoCommand(
                    GetMatterFabricInfoCommand.DataType.TableInfo
                )
            )
        if (!fabricTable.isSuccess) {
            return Outcome.Failure(fabricTable.error!!)
        }
        // Destructuring takes the first component of the table response as its data.
        val (fabricTableData) = fabricTable.value!!
        val numberOfFabricsFound = fabricTableData.fabricCount

        return when {
            // A zero count returns an empty success without issuing any per-fabric command.
            numberOfFabricsFound == 0 -> Outcome.Success(emptyList())
            else -> {
                val fabricVendors = mutableListOf<FabricEntry>()
                // Fabrics are read by position, one command each, so a count of 3 queries indices
                // 0, 1 and 2. The first failing read ends the loop and discards the entries
                // already collected.
                for (i in 0 until numberOfFabricsFound) {
                    val result =
                        deviceConnection.execute(
                            GetMatterFabricInfoCommand(
                                GetMatterFabricInfoCommand.DataType.FabricInfo(i)
                            )
                        )
                    if (result.isFailure) {
                        return Outcome.Failure(result.error!!)
                    }
                    val fabricData = result.getOrThrow().data
                    fabricVendors.add(
                        FabricEntry(
                            fabricIndex = fabricData.fabricIndex,
                            vendorId = fabricData.vendorId
                        )
                    )
                }
                Outcome.Success(fabricVendors)
            }
        }
    }

    data class FabricEntry(val fabricIndex: Int, val vendorId: Int)
}
