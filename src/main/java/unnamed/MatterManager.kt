/*
 * Handles Matter setup for a device: putting its external module into discovery, building manual
 * pairing codes, reading a unique ID, and deciding whether the device qualifies for Matter.
 * Commands go over the seamless connection from DeviceConnectionService, while capability and
 * firmware data come from DeviceDataProvider. In the two Result-returning methods, failures from
 * device calls are first gathered into one Result and then wrapped once in an AugustException that
 * carries the original error as its cause. getMatterUniqueId reads the unique ID before the setup
 * payload, which is either passed in or read as a QR code and parsed by parseQrCode.
 */
package unnamed

import com.tallevo.device.communication.command.ExtModuleCommand
import com.tallevo.device.communication.command.GetMatterProvisioningCommand
import com.tallevo.device.communication.exception.DeviceOperationException
import com.tallevo.device.communication.notification.ExtModuleStatusNotification
import com.tallevo.device.core.model.Capability
import com.tallevo.device.core.model.Chipset
import com.tallevo.device.core.model.DeviceId
import com.tallevo.device.core.model.MatterUniqueId
import com.tallevo.device.core.model.property.FirmwareVersions
import com.tallevo.foundation.exception.AugustException
import com.tallevo.matter.model.MatterSetupPayload
import kotlinx.coroutines.TimeoutCancellationException
import java.util.concurrent.CancellationException

class MatterManager(
    private val deviceDataProvider: DeviceDataProvider,
    private val deviceConnectionService: DeviceConnectionService
) {

    suspend fun enableDiscoveryMode(
        deviceId: DeviceId,
        force: Boolean = false
    ): Result<Unit, AugustException> {
        val connection = deviceConnectionService.getSeamlessConnectionOf(deviceId)

        // Anything thrown inside the try, including getOrThrow failures and a failed cast to
        // ExtModuleStatusNotification, becomes an ErrResult, so the code after the try checks one
        // result.
        val result: Result<Unit, Throwable> = try {
            val module = connection.send(3) {
                ExtModuleCommand(ExtModuleCommand.ExtModuleAction.GetStatus)
            }.getOrThrow()
                as ExtModuleStatusNotification

            // This return and the one below leave the whole function, skipping the wrapping
            // further down, so callers get the DeviceOperationException and its status directly.
            if (module.moduleType != ConnectivityType2.MATTER) {
                return ErrResult(
                    DeviceOperationException(
                        "Module type is not Matter",
                        status = "WRONG_MODULE_TYPE"
                    )
                )
            }

            // Without force a module that has already joined is rejected; with force it is
            // unregistered first, so the Register below rejoins it.
            if (!force) {
                if (module.moduleStatus == ExtModuleMode.JOINED) {
                    return ErrResult(
                        DeviceOperationException(
                            "Matter module is already joined",
                            status = "ALREADY_JOINED"
                        )
                    )
                }
            } else {
                connection
                    .execute(ExtModuleCommand(ExtModuleCommand.ExtModuleAction.Unregister))
                    .getOrThrow()
            }

            connection
                .execute(ExtModuleCommand(ExtModuleCommand.ExtModuleAction.Register))
                .getOrThrow()

            Ok(Unit)
        } catch (error: Throwable) {
            // Cancellation is propagated; a timeout is reported as a failure
            if (error is CancellationException && error !is TimeoutCancellationException) throw error
            ErrResult(error)
        }

        // Every failure caught above is wrapped here, with the original error kept as the cause.
        if (result.isFailure) {
            return ErrResult(
                AugustException(
                    "Error enabling Matter device discovery ",
                    result.error
                )
            )
        }
        // Only Ok(Unit) reaches this point, so the cast changes nothing but the error type.
        @Suppress("UNCHECKED_CAST")
        return result as Result<Unit, AugustException>
    }

    fun formatManualCode(
        payload: MatterSetupPayload,
        type: PreviewLength,
    ): String {
        val vendorId = payload.vendorId
        val productId = payload.productId
        val discriminator = payload.discriminator
        val passcode = payload.passcode

        // Short maps to the standard action source and Long to the custom one; all five payload
        // fields are then handed to ManualPairingCode to build the text.
        val actionSource = when (type) {
            PreviewLength.Short -> ActionSource.Standard
            PreviewLength.Long -> ActionSource.Custom
        }

        val code = ManualPairingCode(
            discriminator,
            passcode,
            actionSource,
            vendorId,
            productId
        )

        return code.toManualCode()
    }

    /**
     * Gives the same constant for every device; deviceId is never read.
     */
    suspend fun getDiscoveryTimeout(
        deviceId: DeviceId
    ): Int {
        return 4125
    }

    suspend fun getMatterUniqueId(
        deviceId: DeviceId,
        payload: MatterSetupPayload? = null,
    ): Result<MatterUniqueId, AugustException> {
        val connection = deviceConnectionService.getSeamlessConnectionOf(
            deviceId
        )

        // Uses the given payload, or reads the QR code from the device
        suspend fun getPayload(): Result<MatterSetupPayload, Throwable> {
            if (payload != null) {
                return Ok(payload)
            }

            val provisioning = connection
                .execute(
                    GetMatterProvisioningCommand(
                        GetMatterProvisioningCommand.DataType.QrCode
                    )
                )
            // A success whose element is not a QrCode, or whose text parseQrCode rejects, is
            // caught here and returned as a failure.
            if (provisioning.isSuccess) {
                return try {
                    val (description) = provisioning.value
                    val qrCode = (description as PairingElement.QrCode).text
                    Ok(parseQrCode(qrCode))
                } catch (error: Throwable) {
                    ErrResult(error)
                }
            }
            // A failed provisioning read is passed on with its error unchanged; only the value
            // type is recast.
            @Suppress("UNCHECKED_CAST")
            return provisioning as Result<MatterSetupPayload, Throwable>
        }

        // The unique ID is read first, and the payload is fetched only if that read succeeds, so a
        // failed ID read sends no QR command.
        val response = connection
            .execute(
                GetMatterProvisioningCommand(
                    GetMatterProvisioningCommand.DataType.UniqueId
                )
            )

        // result ends as the failed ID response, the failed payload result, or the Ok built from
        // both.
        var result: Result<*, *> = response
        if (response.isSuccess) {
            val (uniqueId) = response.value
            val uniqueIdValue = uniqueId as PairingElement.UniqueId

            val setupPayload = getPayload()
            result = setupPayload
            if (setupPayload.isSuccess) {
                // Vendor and product IDs come from the payload, so when a payload is passed in,
                // only one command is sent.
                result = Ok(
                    MatterUniqueId(
                        uniqueIdValue.id,
                        setupPayload.value.vendorId,
                        setupPayload.value.productId
                    )
                )
            }
        }

        // The error is cast to Throwable because result is typed with star projections.
        if (result.isFailure) {
            return ErrResult(
                AugustException(
                    "Error getting Matter Unique ID",
                    result.error as Throwable
                )
            )
        }
        @Suppress("UNCHECKED_CAST")
        return result as Result<MatterUniqueId, AugustException>
    }

    suspend fun isMatterSupported(
        deviceId: DeviceId
    ): Boolean {
        val device = deviceDataProvider.getDeviceCapabilities(deviceId)

        // With this developer setting on, the device qualifies whenever its chipset list contains
        // MATTER; the Matter capability and firmware minimums are not consulted.
        if (DeveloperSettings.defaultInstance.ignoreMatterCapabilityCheck()) {
            return device.getCapability(Capability.Chipsets::class.java)
                .getOrThrow()
                .contains(Chipset.MATTER)
        }

        val matterCapability = device.findCapability(Capability.Matter::class.java)
            ?: return false

        // An empty minimum map means any firmware qualifies, so firmware versions are not read.
        if (matterCapability.minFirmwareVersions.isEmpty()) {
            return true
        }

        val firmwareVersions = deviceDataProvider.getDeviceInfo(deviceId)
            .properties
            .requireProperty(FirmwareVersions::class.java)
            .getOrThrow()

        // Every listed chipset must meet its minimum; for example, if a chipset runs a version
        // that compares below its minimum, compareTo is negative and the device does not qualify.
        for (entry in matterCapability.minFirmwareVersions) {
            val chipset = entry.key
            val minVersion = entry.value
            // The chipset's running version, as AccessControlDriverProvider reads it; a chipset the
            // device does not report fails the check.
            val currentVersion = firmwareVersions.versions.values.firstOrNull { it.chipset == chipset }?.version
                ?: return false
            if (currentVersion.compareTo(minVersion) < 0) {
                return false
            }
        }

        return true
    }

    /**
     * Only codes starting with MT: are accepted; the remainder goes to Base38Decoder.decode. A
     * decode failure throws AugustException with the error text, and any other prefix throws
     * IllegalArgumentException.
     */
    fun parseQrCode(code: String): MatterSetupPayload {
        if (code.startsWith("MT:")) {
            val trimmed = code.removePrefix("MT:")
            val decoded = Base38Decoder.decode(trimmed)
            if (!decoded.isSuccess) {
                throw AugustException("Unable to parse Matter QR code: ${decoded.error}")
            }
            return decoded.value
        }

        throw IllegalArgumentException("Unexpected prefix")
    }

    companion object
}
