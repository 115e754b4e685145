package unnamed

import com.bradalia.luna.ui.settings.matter.settings.network.MatterNetworkData
import com.tallevo.device.communication.command.GetMatterFabricInfoCommand
import com.tallevo.device.communication.command.RemoveMatterFabricCommand
import com.tallevo.device.communication.exception.DeviceCommandException
import com.tallevo.device.core.model.DeviceId

/**
 * Removes Matter networks from a lock: each fabric of each network is removed with its own
 * command (the lock's users stay), then the fabric table is read for the fabrics left. The first
 * failing command ends the removal.
 */
class RemoveMatterNetworkUseCase(private val deviceConnectionService: DeviceConnectionService) {

    data class RemovedNetworks(val remainingFabricCount: Int)

    suspend fun removeNetworks(
        deviceId: DeviceId,
        networkData: List<MatterNetworkData>,
        onFabricRemoved: (fabricIndex: Int) -> Unit = {},
    ): Result<RemovedNetworks, DeviceCommandException> {
        val deviceConnection = deviceConnectionService.getSeamlessConnectionOf(deviceId)
        for (fabricIndex in networkData.flatMap { it.fabricIndices }) {
            val removed = deviceConnection.execute(RemoveMatterFabricCommand(fabricIndex, keepUsers = true))
            if (removed.isFailure) {
                return failure(removed.error)
            }
            onFabricRemoved(fabricIndex)
        }
        val fabricTable = deviceConnection.execute(
            GetMatterFabricInfoCommand(GetMatterFabricInfoCommand.DataType.TableInfo)
        )
        if (fabricTable.isFailure) {
            return failure(fabricTable.error)
        }
        val (fabricTableData) = fabricTable.value
        return success(RemovedNetworks(fabricTableData.fabricCount))
    }
}
