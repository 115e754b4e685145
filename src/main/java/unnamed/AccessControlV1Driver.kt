package unnamed

import android.content.Context
import com.bradalia.luna.accessControl.SupportedCredentialTypesProvider
import com.bradalia.luna.accessControl.model.CredentialInfo
import com.bradalia.luna.accessControl.model.Schedule
import com.bradalia.luna.accessControl.model.UserApiType
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.tallevo.device.communication.command.ClearKeycodeCommand
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.device.core.model.Capability
import com.tallevo.device.core.model.DeviceId

/**
 * The driver of locks without the V2 user API (AccessControlDriverProvider picks it when the lock
 * lacks AccessControlV2): each credential is a legacy PIN keycode in its own slot with its
 * schedule, and the lock keeps no users. Over BLE the keycodes are written here; over Wi-Fi the
 * bridge syncs them (AccessControlDriver.syncCredentials).
 */
class AccessControlV1Driver(
  override val deviceId: DeviceId,
  override val context: Context,
  override val apiClient: AugustAPIClientWrapper,
  override val dispatcher: AugustDeviceDataProvider,
  override val webCredentialStore: RoutingChannelClient,
  override val deviceConnectionService: DeviceConnectionService,
  override val sessionStore: SupportedCredentialTypesProvider,
  override val clock: DisplayDateFormatter,
) : AccessControlDriver() {
  companion object {
    private val log = LunaLoggerFactory.getLogger("AccessControlV1Driver")
  }

  override val logger get() = log

  override val connectionTypes = listOf(ConnectionType.BLE, ConnectionType.WIFI)

  /** New credentials are loaded with the V1 user API; other intents keep the credential's own. */
  override fun getApiType(intent: CredentialIntent): UserApiType? = when (intent) {
    CredentialIntent.LOAD -> UserApiType.V1
    else -> null
  }

  /**
   * There are no lock users to give access to: the schedule is stored with each keycode, and
   * changeAccessLevelAndSchedule updates the user's credentials with it afterwards.
   */
  override suspend fun hasAccess(user: AccessUser, schedule: Schedule.IsKnown): Boolean = false

  override suspend fun sendIntent(
    intent: CredentialIntent,
    credentialInfo: CredentialInfo,
    isManualMode: Boolean,
    onProgress: (RegistrationState) -> Unit,
  ) {
    val credential = credentialInfo.credential
    log.info("$intent credential: ${credential.describeFields()} @ $deviceId...")
    if (credential.type != CredentialType.Pin) {
      throw UnsupportedOperationException("Unsupported credential type: ${credential.type}")
    }
    val connection = deviceConnectionService.getUntypedConnectionOf(deviceId, ConnectionType.BLE)
    when (intent) {
      CredentialIntent.LOAD, CredentialIntent.UPDATE, CredentialIntent.ENABLE -> {
        val capabilities = dispatcher.getDeviceCapabilities(deviceId)
        if (!capabilities.contains(Capability.PinSlot::class.java)) {
          error("Device doesn't support PIN slots")
        }
        PinSlotWriter.writePin(connection, credential, credentialInfo.schedule, getTimeZoneId()) { capabilities }
      }

      CredentialIntent.DELETE, CredentialIntent.DISABLE -> {
        val pin = checkNotNull(credential.data) { "Credential data is null" }
        connection.execute(ClearKeycodeCommand(credential.slot, pin)).getOrThrow()
      }
    }
  }

  fun interface DriverFactory {
    fun create(lockId: DeviceId): AccessControlV1Driver
  }
}
