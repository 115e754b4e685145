/*
 * Builds the per-device parts of a Wi-Fi setup flow, choosing each by the connected device's
 * ProductType2 (DOORBELL, LOCK or VENUS). toDeviceInfo wraps a ConnectedDevice into the DeviceInfo
 * that every create method then reads, using the device's type, id, address, bridge id and lock.
 * From it come a BridgeManager with creation, update and removal delegates, a ConnectionMonitor, a
 * SignalStrengthCollector and a DeviceConnector. The repositories and mApi are field-injected in
 * init, before any method can run. A missing doorbell, lock or bridge ends in an
 * IllegalStateException or a failed null assertion.
 */
package unnamed

import android.content.Context
import android.os.Build
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.wifi.setup.model.impl.ConnectedDevice
import com.bradalia.luna.wifi.setup.model.impl.ConnectionAuthenticationImpl
import com.bradalia.luna.wifi.setup.model.impl.DeviceIdentificationImpl
import com.bradalia.luna.wifi.setup.model.impl.DeviceInfoImpl
import com.bradalia.luna.wifi.setup.model.impl.NoEncryptionEncrypter
import com.bradalia.luna.wifi.setup.model.intf.ConnectedDeviceIntf
import com.bradalia.luna.wifi.setup.model.intf.DeviceInfo
import javax.inject.Inject
import unnamed.SignalStrengthCollector.DoorbellSignalStrengthCollector
import unnamed.SignalStrengthCollector.TitanSignalStrengthCollector
import unnamed.SignalStrengthCollector.VenusSignalStrengthCollector

class DeviceComponentFactory {
    init {
        // All lateinit fields below are filled here; reading one before injection would throw
        // UninitializedPropertyAccessException.
        AppComponent.getInstance().inject(this)
    }

    @Inject
    lateinit var mApi: AugustAPIClientWrapper

    @Inject
    lateinit var mBridgeRepository: BridgeRepository

    @Inject
    lateinit var mLockRepository: LockRepository

    @Inject
    lateinit var mDoorbellRepository: DoorbellRepository

    @Inject
    lateinit var mRxDataStreamMediator: RoutingChannelClient

    /**
     * The lock id is attached through withLockId, connectivity comes from getConnectionType, and
     * transport is always WIFI with password-text authentication and no encryption.
     */
    @Throws(IllegalStateException::class)
    fun toDeviceInfo(device: ConnectedDevice, associatedLockId: String?): DeviceInfo = DeviceInfoImpl(
        deviceIdentification = DeviceIdentificationImpl(connectedDevice = device.withLockId(lockId = associatedLockId)),
        connectivityType = getConnectionType(device),
        transportType = TransportType2.WIFI,
        authentication = ConnectionAuthenticationImpl(
            authenticationMethod = AuthenticationMethod.PASSWORD_TEXT,
            encrypter = NoEncryptionEncrypter()
        )
    )

    fun createDeviceBundle(deviceInfo: DeviceInfo): BridgeManager = when (deviceInfo.deviceIdentification.connectedDevice.type) {
        ProductType2.DOORBELL -> {
            val encryptionModifier = EncryptionModifier(api = mApi)
            BridgeManager(
                creationDelegate = if (deviceInfo.deviceIdentification.connectedDevice.address != null) {
                    DoorbellBridgeCreationDelegate(mApi = mApi, mDummyDoorbellBridgeCreationDelegate = encryptionModifier)
                } else {
                    encryptionModifier
                },
                updateDelegate = BridgeInfoRepository(mApi = mApi),
                removalDelegate = BridgeRemovalDelegate(mApi = mApi)
            )
        }
        ProductType2.LOCK -> {
            // One update delegate serves both lock branches; only the creation and removal
            // delegates differ.
            val updateDelegate = BridgeUpdateDelegate(api = mApi, bridgeRepository = mBridgeRepository)
            // Locks without a bridge go through the API, bridged locks use the local delegates
            if (deviceInfo.deviceIdentification.connectedDevice.bridgeId == null) {
                BridgeManager(
                    creationDelegate = DeviceInfoRepository(mApi = mApi),
                    updateDelegate = updateDelegate,
                    removalDelegate = BridgeRemovalDelegate(mApi = mApi)
                )
            } else {
                BridgeManager(
                    creationDelegate = BridgedDeviceInfoRepository(),
                    updateDelegate = updateDelegate,
                    removalDelegate = BridgedBridgeRemovalDelegate()
                )
            }
        }
        // Venus always uses the API-backed delegates, with bridge creation tied to
        // ServerType.CONNECT.
        ProductType2.VENUS -> BridgeManager(
            creationDelegate = BridgeCreationDelegate(mApi = mApi, mBridgeModel = ServerType.CONNECT),
            updateDelegate = BridgeUpdateDelegate(api = mApi, bridgeRepository = mBridgeRepository),
            removalDelegate = BridgeRemovalDelegate(mApi = mApi)
        )
    }

    fun createDeviceSession(deviceInfo: DeviceInfo): ConnectionMonitor = when (deviceInfo.deviceIdentification.connectedDevice.type) {
        ProductType2.DOORBELL -> {
            // The doorbell is looked up by the connected device's id, and a failed lookup is
            // reported as IllegalStateException.
            val doorbell = mDoorbellRepository.getDoorbell(deviceInfo.deviceIdentification.connectedDevice.id)
                ?: throw IllegalStateException("The doorbell could not be found")
            DoorbellConnectionMonitor(
                mDataStream = mRxDataStreamMediator,
                mDoorbellRepository = mDoorbellRepository,
                mDoorbell = doorbell
            )
        }
        // The lock is checked before its bridge, so a missing lock gives the lock message even
        // when the bridge is also absent.
        ProductType2.LOCK, ProductType2.VENUS -> {
            val lock = deviceInfo.deviceIdentification.lock
                ?: throw IllegalStateException("The associated lock cannot be null")

            val bridge = lock.bridge
                ?: throw IllegalStateException("The associated bridge cannot be null")

            BridgeConnectionMonitor(
                lockRepository = mLockRepository,
                bridgeRepository = mBridgeRepository,
                lock = lock,
                bridge = bridge
            )
        }
    }

    /**
     * Unlike createDeviceSession, missing data here fails through !!, so a null id, doorbell or
     * lock throws NullPointerException.
     */
    fun createDeviceSetupTask(deviceInfo: DeviceInfo): SignalStrengthCollector = when (deviceInfo.deviceIdentification.connectedDevice.type) {
        ProductType2.DOORBELL -> DoorbellSignalStrengthCollector(
            mApi = mApi,
            mDoorbellRepository = mDoorbellRepository,
            mDoorbell = mDoorbellRepository.getDoorbell(deviceInfo.deviceIdentification.connectedDevice.id!!)!!
        )
        ProductType2.LOCK -> TitanSignalStrengthCollector(
            mApi = mApi,
            mLock = deviceInfo.deviceIdentification.lock!!
        )
        ProductType2.VENUS -> VenusSignalStrengthCollector(mApi = mApi, mLock = deviceInfo.deviceIdentification.lock!!)
    }

    // Below API 29 the legacy Wi-Fi connection path is used
    private fun createConnection(context: Context, connectionInterfaceFactory: NetworkMapper): DeviceConnector = when {
        // A device on API 28 takes the legacy path, while API 29 and above take the modern one.
        Build.VERSION.SDK_INT < 29 -> createLegacyConnection(context = context, connectionInterfaceFactory = connectionInterfaceFactory)
        else -> createModernConnection(context = context, connectionInterfaceFactory = connectionInterfaceFactory)
    }

    fun createConnectionForDevice(
        context: Context,
        deviceInfo: DeviceInfo
    ): DeviceConnector = when (deviceInfo.deviceIdentification.connectedDevice.type) {
        // Doorbell and Venus share the SDK split and differ only in the NetworkMapper handed down;
        // locks use the BLE connector whatever the SDK level.
        ProductType2.DOORBELL -> createConnection(
            context = context,
            connectionInterfaceFactory = BridgeConnectionFactory()
        )
        ProductType2.LOCK -> ConnectionPushService(
            mDeviceStateArchiver = DummyDeviceStateStore(),
            mDeviceDiscoveryAgent = LockFormConnector(),
            mDeviceConnectionDelegate = NonSdkBleDeviceConnectionDelegate()
        )
        ProductType2.VENUS -> createConnection(
            context = context,
            connectionInterfaceFactory = NetworkBridgeFactory()
        )
    }

    /**
     * The modern path keeps no device state, using DummyDeviceStateStore, and prepares the
     * connection through ModernConnectionPreparer.
     */
    private fun createModernConnection(context: Context, connectionInterfaceFactory: NetworkMapper): DeviceConnector = ConnectionPushService(
        mDeviceStateArchiver = DummyDeviceStateStore(),
        mDeviceDiscoveryAgent = ModernConnectionPreparer(context = context),
        mDeviceConnectionDelegate = WifiDeviceConnector(mContext = context, mConnectionInterfaceFactory = connectionInterfaceFactory)
    )

    /**
     * The legacy path records Wi-Fi state through WifiStateHandler, unlike the modern one.
     */
    private fun createLegacyConnection(context: Context, connectionInterfaceFactory: NetworkMapper): DeviceConnector = ConnectionPushService(
        mDeviceStateArchiver = WifiStateHandler(mContext = context),
        mDeviceDiscoveryAgent = WifiDeviceConnector2(context),
        mDeviceConnectionDelegate = WifiConnector(mContext = context, mConnectionInterfaceFactory = connectionInterfaceFactory)
    )

    companion object {
        // Lives in the companion so toDeviceInfo and other callers can use it without injection;
        // doorbells and Venus give WIFI_AP, locks give BLE.
        fun getConnectionType(device: ConnectedDeviceIntf): ConnectivityType = when (device.type) {
            ProductType2.DOORBELL, ProductType2.VENUS -> ConnectivityType.WIFI_AP
            ProductType2.LOCK -> ConnectivityType.BLE
        }
    }
}
