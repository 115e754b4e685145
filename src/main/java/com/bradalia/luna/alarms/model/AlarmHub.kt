/*
 * Models one alarm hub as a parcelable set of settings held in vals, plus a nested Status snapshot
 * and a mutable Bluetooth link used to talk to the hub. A hub can be built in several ways: from
 * an AlarmEntity, where each missing field falls back to createDefault(); from a bare id; or
 * through copy(). None of these carries over bluetoothConnection, connectionCallback or randomId.
 * Callers subscribe to openBLConnection() first, which stores a LockBleAgent on the hub through
 * ConnectionCallback. sendWifiCredentials() then reads that stored link, and disconnectBluetooth()
 * hands it back to the Bluetooth manager. The nested area, sound, Wi-Fi and status types and the
 * enums each write and read themselves from a Parcel in one fixed field order.
 */
package com.bradalia.luna.alarms.model

import android.Manifest
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.RequiresPermission
import com.bradalia.ble2.LockBleAgent
import com.bradalia.ble2.AugustBluetoothManager
import com.bradalia.ble2.AugustBluetoothManager.BluetoothConnection
import com.bradalia.ble2.AugustBluetoothManager.ConnectionError
import com.bradalia.ble2.AugustBluetoothManager.ConnectionType
import com.bradalia.ble2.AugustBluetoothManager.GetConnectionCallback
import com.bradalia.ble2.exceptions.BluetoothException
import com.bradalia.luna.commons.model.AugDeviceType
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.util.UUID
import org.joda.time.DateTimeZone
import unnamed.AugustUtils
import unnamed.ChannelConfig
import unnamed.AlarmEntity
import unnamed.ArmState
import unnamed.Logger4
import unnamed.LoggerProvider

/**
 * The superclass receives deviceId in two argument positions, an empty string, and
 * AlarmDeviceStatus.default, while the hub keeps its own richer status field. ChannelConfig is met
 * by the channel, protocol and protocolURL getters further down.
 */
class AlarmHub (
        val deviceId: String,
        val deviceSerialNumber: String,
        val deviceLocation: String,
        val houseId: String,
        val areas: List<String>,
        val pubSubChannel: String,
        val timeZone: String,
        val rfJamDetection: Boolean,
        val rfSupervisoryEnabled: Boolean,
        val rfSupervisoryTime: Int,
        val rfKeypadQuickset: Boolean,
        val keyFobDisarmMode: String,
        val keypadDisarmMode: String,
        val chimeVolume: AlarmDeviceVolume,
        val troubleVolume: AlarmDeviceVolume,
        val sirenVolume: AlarmDeviceVolume,
        val cellEnabled: Boolean,
        val whiteLedEnabled: Boolean,
        val daylightSavings: Boolean,
        val tamperEnabled: Boolean,
        val wifiEnabled: Boolean,
        val wifiPassword: Boolean,
        val wifiSsid: String,
        val wifiSecurityProtocol: String,
        val status: Status,
        val updatedAt: String
) : AlarmDevice(
        deviceId,
        deviceSerialNumber,
        "",
        AugDeviceType.ALARM_HUB,
        deviceLocation,
        deviceId,
        areas,
        AlarmDeviceStatus.default
), ChannelConfig, Parcelable {

    /**
     * A new UUID is drawn for every instance, so each constructor call, copy() or parcel round
     * trip yields a different id. ConnectionCallback and the fallback release callback both report
     * this id from onGetConnectionId().
     */
    val randomId = UUID.randomUUID().toString()

    /**
     * Written in this code by ConnectionCallback on a successful connect and cleared by the
     * fallback callback in releaseConnectionDefaultDelay(). isConnected and
     * sendWifiCredentialsAsync() both depend only on whether it is null.
     */
    var bluetoothConnection: LockBleAgent? = null

    /** The requester the connection was obtained with: the manager's registry knows it by this object. */
    private var connectionCallback: GetConnectionCallback? = null

    /**
     * Builds a hub with the given id and every other field from createDefault(). Each reference
     * calls createDefault() anew, so one call of this constructor builds a separate default hub
     * per field it fills.
     */
    constructor(id: String)
            : this(
            deviceId = id,
            deviceSerialNumber = createDefault().deviceSerialNumber,
            deviceLocation = createDefault().deviceLocation,
            houseId = createDefault().houseId,
            areas = createDefault().areas,
            pubSubChannel = createDefault().pubSubChannel,
            timeZone = createDefault().timeZone,
            rfJamDetection = createDefault().rfJamDetection,
            rfSupervisoryEnabled = createDefault().rfSupervisoryEnabled,
            rfSupervisoryTime = createDefault().rfSupervisoryTime,
            rfKeypadQuickset = createDefault().rfKeypadQuickset,
            keyFobDisarmMode = createDefault().keyFobDisarmMode,
            keypadDisarmMode = createDefault().keypadDisarmMode,
            chimeVolume = createDefault().chimeVolume,
            troubleVolume = createDefault().troubleVolume,
            sirenVolume = createDefault().sirenVolume,
            cellEnabled = createDefault().cellEnabled,
            whiteLedEnabled = createDefault().whiteLedEnabled,
            daylightSavings = createDefault().daylightSavings,
            tamperEnabled = createDefault().tamperEnabled,
            wifiEnabled = createDefault().wifiEnabled,
            wifiPassword = createDefault().wifiPassword,
            wifiSsid = createDefault().wifiSsid,
            wifiSecurityProtocol = createDefault().wifiSecurityProtocol,
            status = createDefault().status,
            updatedAt =  ""
    )


    /**
     * Maps a stored AlarmEntity, taking each nullable field when present and the default's value
     * when null. wifiPassword, status and updatedAt ignore the entity and always take the
     * defaults. Volumes are parsed by enum name: null becomes "OFF", and a string that names no
     * constant makes valueOf throw, which is caught and also gives OFF. As a result, a bad volume
     * string never fails construction.
     */
    constructor(data: AlarmEntity)
            : this(
            deviceId = data.alarmId,
            deviceSerialNumber = data.serial ?: createDefault().deviceSerialNumber,
            deviceLocation = data.location ?: createDefault().deviceLocation,
            houseId = data.houseId ?: createDefault().houseId,
            areas = data.areas ?: createDefault().areas,
            pubSubChannel = data.pubsubChannel ?: createDefault().pubSubChannel,
            timeZone = data.timeZone ?: createDefault().timeZone,
            rfJamDetection = data.rfJamDetection ?: createDefault().rfJamDetection,
            rfSupervisoryEnabled = data.rfSupervisoryEnabled ?: createDefault().rfSupervisoryEnabled,
            rfSupervisoryTime = data.rfSupervisoryTime ?: createDefault().rfSupervisoryTime,
            rfKeypadQuickset = data.rfKeypadQuickset ?: createDefault().rfKeypadQuickset,
            keyFobDisarmMode = data.keyFobDisarmMode?: createDefault().keyFobDisarmMode,
            keypadDisarmMode = data.keypadDisarmMode ?: createDefault().keypadDisarmMode,
            chimeVolume = try { AlarmDeviceVolume.valueOf(data.chimeVolume ?: "OFF") } catch (e: Exception) { AlarmDeviceVolume.OFF },
            troubleVolume = try { AlarmDeviceVolume.valueOf(data.troubleVolume ?: "OFF") } catch (e: Exception) { AlarmDeviceVolume.OFF },
            sirenVolume = try { AlarmDeviceVolume.valueOf(data.sirenVolume ?: "OFF") } catch (e: Exception) { AlarmDeviceVolume.OFF },
            cellEnabled = data.cellEnabled ?: createDefault().cellEnabled,
            whiteLedEnabled = data.whiteLedEnabled ?: createDefault().whiteLedEnabled,
            daylightSavings = data.daylightSavings ?: createDefault().daylightSavings,
            tamperEnabled = data.tamperEnabled ?: createDefault().tamperEnabled,
            wifiEnabled = data.wifiEnabled ?: createDefault().wifiEnabled,
            wifiPassword = createDefault().wifiPassword,
            wifiSsid = data.wifiSsid ?: createDefault().wifiSsid,
            wifiSecurityProtocol = data.wifiSecurityProtocol ?: createDefault().wifiSecurityProtocol,
            status = createDefault().status,
            updatedAt = createDefault().updatedAt
    )

    /**
     * Recomputed on every read; the parsed zone is not cached.
     */
    val dateTimeZone: DateTimeZone
        get() {
            // An empty id skips parsing and uses the JVM default zone.
            return if (timeZone.isNotEmpty()) {
                try {
                    // A valid id such as "Europe/Paris" yields that zone, while an unknown id
                    // throws IllegalArgumentException.
                    DateTimeZone.forID(timeZone)
                } catch (e: IllegalArgumentException) {
                    // The bad id is logged and the default zone returned, so callers always get a
                    // usable zone.
                    LOGGER.b("Unable to parse timeZone $timeZone")
                    DateTimeZone.getDefault()
                }
            } else {
                DateTimeZone.getDefault()
            }
        }

    //Legacy stuff
    val isConnected: Boolean
        get() = bluetoothConnection != null

    /**
     * Named-argument copy in data-class style: omitted arguments keep this hub's values. The
     * result goes through the primary constructor, so it gets its own randomId and starts with no
     * bluetoothConnection or connectionCallback, even when this hub is connected.
     */
    fun copy (
            deviceId: String = this.deviceId,
            deviceSerialNumber: String = this.deviceSerialNumber,
            deviceLocation: String = this.deviceLocation,
            houseId: String = this.houseId,
            areas: List<String> = this.areas,
            pubSubChannel: String = this.pubSubChannel,
            timeZone: String = this.timeZone,
            rfJamDetection: Boolean = this.rfJamDetection,
            rfSupervisoryEnabled: Boolean = this.rfSupervisoryEnabled,
            rfSupervisoryTime: Int = this.rfSupervisoryTime,
            rfKeypadQuickset: Boolean = this.rfKeypadQuickset,
            keyFobDisarmMode: String = this.keyFobDisarmMode,
            keypadDisarmMode: String = this.keypadDisarmMode,
            chimeVolume: AlarmDeviceVolume = this.chimeVolume,
            troubleVolume: AlarmDeviceVolume = this.troubleVolume,
            sirenVolume: AlarmDeviceVolume = this.sirenVolume,
            cellEnabled: Boolean = this.cellEnabled,
            whiteLedEnabled: Boolean = this.whiteLedEnabled,
            daylightSavings: Boolean = this.daylightSavings,
            tamperEnabled: Boolean = this.tamperEnabled,
            wifiEnabled: Boolean = this.wifiEnabled,
            wifiPassword: Boolean = this.wifiPassword,
            wifiSsid: String = this.wifiSsid,
            wifiSecurityProtocol: String = this.wifiSecurityProtocol,
            status: Status = this.status,
            updatedAt:String = this.updatedAt
    ): AlarmHub = AlarmHub(
            deviceId = deviceId,
            deviceSerialNumber = deviceSerialNumber,
            deviceLocation = deviceLocation,
            houseId = houseId,
            areas = areas,
            pubSubChannel = pubSubChannel,
            timeZone = timeZone,
            rfJamDetection = rfJamDetection,
            rfSupervisoryEnabled = rfSupervisoryEnabled,
            rfSupervisoryTime = rfSupervisoryTime,
            rfKeypadQuickset = rfKeypadQuickset,
            keyFobDisarmMode = keyFobDisarmMode,
            keypadDisarmMode = keypadDisarmMode,
            chimeVolume = chimeVolume,
            troubleVolume = troubleVolume,
            sirenVolume = sirenVolume,
            cellEnabled = cellEnabled,
            whiteLedEnabled = whiteLedEnabled,
            daylightSavings = daylightSavings,
            tamperEnabled = tamperEnabled,
            wifiEnabled = wifiEnabled,
            wifiPassword = wifiPassword,
            wifiSsid = wifiSsid,
            wifiSecurityProtocol = wifiSecurityProtocol,
            status = status,
            updatedAt = updatedAt
    )

    /**
     * Exposes the hub's pub/sub channel name to ChannelConfig users.
     */
    override val channel: String
        get() = pubSubChannel
    /**
     * The protocol is fixed for every hub regardless of its settings.
     */
    override val protocol: ChannelConfig.Protocol
        get() = ChannelConfig.Protocol.PUBNUB
    /**
     * Always null; no custom endpoint is supplied.
     */
    override val protocolURL: String?
        get() = null

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes fields in primary-constructor order, and AlarmHubCreator reads them back purely by
     * position. Any added, removed or reordered field must therefore change both methods together.
     * randomId, bluetoothConnection and connectionCallback are never written, so a rebuilt hub is
     * always unconnected.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(deviceId)
        dest.writeString(deviceSerialNumber)
        dest.writeString(deviceLocation)
        dest.writeString(houseId)
        // Paired with createStringArrayList() on the read side, which yields an ArrayList of the
        // same strings.
        dest.writeStringList(areas)
        dest.writeString(pubSubChannel)
        dest.writeString(timeZone)
        // Booleans travel as ints, 1 for true and 0 for false.
        dest.writeInt(if (rfJamDetection) 1 else 0)
        dest.writeInt(if (rfSupervisoryEnabled) 1 else 0)
        dest.writeInt(rfSupervisoryTime)
        dest.writeInt(if (rfKeypadQuickset) 1 else 0)
        dest.writeString(keyFobDisarmMode)
        dest.writeString(keypadDisarmMode)
        // The three volumes go out in chime, trouble, siren order to match the constructor
        // parameters read back. AlarmSounds uses chime, siren, trouble for its own parcel instead.
        chimeVolume.writeToParcel(dest, flags)
        troubleVolume.writeToParcel(dest, flags)
        sirenVolume.writeToParcel(dest, flags)
        dest.writeInt(if (cellEnabled) 1 else 0)
        dest.writeInt(if (whiteLedEnabled) 1 else 0)
        dest.writeInt(if (daylightSavings) 1 else 0)
        dest.writeInt(if (tamperEnabled) 1 else 0)
        dest.writeInt(if (wifiEnabled) 1 else 0)
        dest.writeInt(if (wifiPassword) 1 else 0)
        dest.writeString(wifiSsid)
        dest.writeString(wifiSecurityProtocol)
        // Status writes size-prefixed lists, so its length varies, and updatedAt is read correctly
        // only if Status consumes exactly its own bytes.
        status.writeToParcel(dest,flags)
        dest.writeString(updatedAt)
    }

    /**
     * Rebuilds a hub by reading in the order writeToParcel wrote. Every string is asserted with
     * !!, which holds for parcels from writeToParcel because each written string comes from a
     * non-null property.
     */
    class AlarmHubCreator : Parcelable.Creator<AlarmHub> {
        override fun createFromParcel(parcel: Parcel): AlarmHub {
            return AlarmHub(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.createStringArrayList()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                AlarmDeviceVolume.CREATOR.createFromParcel(parcel),
                AlarmDeviceVolume.CREATOR.createFromParcel(parcel),
                AlarmDeviceVolume.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                Status.CREATOR.createFromParcel(parcel),
                parcel.readString()!!
            )
        }

        /**
         * Required by Parcelable.Creator; returns an array of null slots of the requested size for
         * the framework to fill.
         */
        override fun newArray(size: Int): Array<AlarmHub?> {
            return arrayOfNulls(size)
        }

    }

    /**
     * Compares every constructor property, including status and updatedAt, but not randomId or the
     * Bluetooth state. A connected hub therefore equals its unconnected copy().
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AlarmHub) return false

        if (deviceId != other.deviceId) return false
        if (deviceSerialNumber != other.deviceSerialNumber) return false
        if (deviceLocation != other.deviceLocation) return false
        if (houseId != other.houseId) return false
        if (areas != other.areas) return false
        if (pubSubChannel != other.pubSubChannel) return false
        if (timeZone != other.timeZone) return false
        if (rfJamDetection != other.rfJamDetection) return false
        if (rfSupervisoryEnabled != other.rfSupervisoryEnabled) return false
        if (rfSupervisoryTime != other.rfSupervisoryTime) return false
        if (rfKeypadQuickset != other.rfKeypadQuickset) return false
        if (keyFobDisarmMode != other.keyFobDisarmMode) return false
        if (keypadDisarmMode != other.keypadDisarmMode) return false
        if (chimeVolume != other.chimeVolume) return false
        if (troubleVolume != other.troubleVolume) return false
        if (sirenVolume != other.sirenVolume) return false
        if (cellEnabled != other.cellEnabled) return false
        if (whiteLedEnabled != other.whiteLedEnabled) return false
        if (daylightSavings != other.daylightSavings) return false
        if (tamperEnabled != other.tamperEnabled) return false
        if (wifiEnabled != other.wifiEnabled) return false
        if (wifiPassword != other.wifiPassword) return false
        if (wifiSsid != other.wifiSsid) return false
        if (wifiSecurityProtocol != other.wifiSecurityProtocol) return false
        if (status != other.status) return false
        if (updatedAt != other.updatedAt) return false

        return true
    }

    /**
     * Hashes only the alarmId inherited from AlarmDevice, not the fields that equals() compares.
     */
    override fun hashCode(): Int {
        return alarmId.hashCode()
    }



    /**
     * Lists every constructor property but leaves out randomId and the connection objects.
     */
    override fun toString(): String {
        return "AlarmHub(deviceId=$deviceId, deviceSerialNumber=$deviceSerialNumber, deviceLocation=$deviceLocation, houseId=$houseId, areas=$areas, pubSubChannel=$pubSubChannel, timeZone=$timeZone, rfJamDetection=$rfJamDetection, rfSupervisoryEnabled=$rfSupervisoryEnabled, rfSupervisoryTime=$rfSupervisoryTime, rfKeypadQuickset=$rfKeypadQuickset, keyFobDisarmMode=$keyFobDisarmMode, keypadDisarmMode=$keypadDisarmMode, chimeVolume=$chimeVolume, troubleVolume=$troubleVolume, sirenVolume=$sirenVolume, cellEnabled=$cellEnabled, whiteLedEnabled=$whiteLedEnabled, daylightSavings=$daylightSavings, tamperEnabled=$tamperEnabled, wifiEnabled=$wifiEnabled, wifiPassword=$wifiPassword, wifiSsid=$wifiSsid, wifiSecurityProtocol=$wifiSecurityProtocol, status=$status, updatedAt=$updatedAt)"
    }

    /**
     * When a connection is held, releases it through the manager and then cancels the manager's
     * scan; otherwise it only logs. This method does not null bluetoothConnection itself. In this
     * file, only the fallback callback passed by releaseConnectionDefaultDelay() does that.
     */
    fun disconnectBluetooth() {
        if (isConnected) {
            releaseConnectionDefaultDelay()
            getLegacyBluetooth().cancelScan2()
        } else {
            LOGGER.b("Already connection is " + "null")
        }
    }

    /**
     * Hands back the callback the connection was requested with, so the release refers to that
     * same request. If no callback was stored, an anonymous one is used instead; it reports the
     * same randomId and clears bluetoothConnection when called back.
     */
    private fun releaseConnectionDefaultDelay() {
        getLegacyBluetooth().releaseConnectionDefaultDelay(
            deviceId,
            connectionCallback ?: object : GetConnectionCallback {
                override fun onGetConnectionId(): String  = randomId


                // Ignores both arguments: any completion, success or error, drops the hub's link.
                override fun onGetConnectionFinished(
                    genericBluetoothConnection: BluetoothConnection?,
                    error: ConnectionError?
                ) {
                    bluetoothConnection = null
                }
            }
        )
    }

    /**
     * Returns a cold Flowable: nothing connects until a subscriber arrives, and each subscription
     * runs subscribeBluetoothConnection() again. At most one hub is emitted per subscription,
     * followed by completion or an error. LATEST only matters if the subscriber lags behind that
     * single item.
     */
    @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT])
    fun openBLConnection (): Flowable<AlarmHub> {
        LOGGER.y( "openBLConnection for lock {}", deviceId)
        return Flowable.create(
            { subscriber -> subscribeBluetoothConnection(this, subscriber) },
            BackpressureStrategy.LATEST
        )

    }

    /**
     * Looked up on every call rather than held in a field, so connect, release and scan cancel
     * each use whatever getInstance2() returns at that moment.
     */
    fun getLegacyBluetooth () : AugustBluetoothManager {
        return AugustBluetoothManager.getInstance2()
    }


    /**
     * Wraps sendWifiCredentialsAsync() in a Single built per subscription. It succeeds only after
     * openBLConnection() has emitted, because it reads the stored bluetoothConnection and fails if
     * it is null.
     */
    @RequiresPermission( Manifest.permission.BLUETOOTH_CONNECT)
    fun sendWifiCredentials(ssid : String, password : String) : Single<String> {
        return Single.create  ({
            subscriber -> sendWifiCredentialsAsync(this, ssid, password, subscriber)
        })
    }


    /**
     * Per-area alarm flag with an optional reason. reason is written and read as a nullable
     * string, while areaId is asserted non-null on read.
     */
    class AreaAlarmState(
        val areaId: String,
        val inAlarm: Boolean,
        val reason: String?
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        class AreaAlarmStateCreator : Parcelable.Creator<AreaAlarmState> {
            override fun createFromParcel(parcel: Parcel): AreaAlarmState {
                return AreaAlarmState(
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<AreaAlarmState?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * The field order here must match AreaAlarmStateCreator: areaId, the 1/0 flag, then
         * reason.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(areaId)
            dest.writeInt(if (inAlarm) 1 else 0)
            dest.writeString(reason)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AreaAlarmState> = AreaAlarmStateCreator()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AreaAlarmState) return false

            if (areaId != other.areaId) return false
            if (inAlarm != other.inAlarm) return false
            if (reason != other.reason) return false

            return true
        }

        /**
         * Uses the 31-based combine, and a null reason adds 0. Example: AreaAlarmState("a", false,
         * null) gives 97, then 31 * 97 + 1237 = 4244, then 31 * 4244 + 0 = 131564.
         */
        override fun hashCode(): Int {
            var result = areaId.hashCode()
            result = 31 * result + inAlarm.hashCode()
            result = 31 * result + (reason?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String =
            "AreaAlarmState(areaId=$areaId, inAlarm=$inAlarm, reason=$reason)"

    }

    /**
     * Area id paired with its ArmState; the state is parcelled by constant name.
     */
    class AreaArmState(
        val areaId: String,
        val state: ArmState
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        class AreaArmStateCreator : Parcelable.Creator<AreaArmState> {
            override fun createFromParcel(parcel: Parcel): AreaArmState {
                // valueOf throws IllegalArgumentException if the written name is not an ArmState
                // constant, so both ends need the same enum.
                return AreaArmState(
                    parcel.readString()!!,
                    ArmState.valueOf(parcel.readString()!!)
                )
            }

            override fun newArray(size: Int): Array<AreaArmState?> {
                return arrayOfNulls(size)
            }
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(areaId)
            dest.writeString(state.name)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AreaArmState> = AreaArmStateCreator()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AreaArmState) return false

            if (areaId != other.areaId) return false
            if (state != other.state) return false

            return true
        }

        override fun hashCode(): Int {
            var result = areaId.hashCode()
            result = 31 * result + state.hashCode()
            return result
        }

        override fun toString(): String {
            return "AreaArmState(areaId=$areaId, state=$state)"
        }
    }

    /**
     * Groups the three volumes. Its parcel order is chime, siren, trouble, and AlarmSoundsCreator
     * reads them back in that same order.
     */
    class AlarmSounds(
        val chime: AlarmDeviceVolume,
        val siren: AlarmDeviceVolume,
        val trouble: AlarmDeviceVolume
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            chime.writeToParcel(dest, flags)
            siren.writeToParcel(dest, flags)
            trouble.writeToParcel(dest, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AlarmSounds> = AlarmSoundsCreator()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AlarmSounds) return false

            if (chime != other.chime) return false
            if (siren != other.siren) return false
            if (trouble != other.trouble) return false

            return true
        }

        override fun hashCode(): Int {
            var result = chime.hashCode()
            result = 31 * result + siren.hashCode()
            result = 31 * result + trouble.hashCode()
            return result
        }

        override fun toString(): String =
            "AlarmSounds(chime=$chime, siren=$siren, trouble=$trouble)"

        class AlarmSoundsCreator : Parcelable.Creator<AlarmSounds> {
            override fun createFromParcel(parcel: Parcel): AlarmSounds {
                return AlarmSounds(
                    AlarmDeviceVolume.CREATOR.createFromParcel(parcel),
                    AlarmDeviceVolume.CREATOR.createFromParcel(parcel),
                    AlarmDeviceVolume.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<AlarmSounds?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Parcelled by constant name. The companion object is itself named CREATOR, which Kotlin
     * exposes as the static CREATOR field that Parcelable lookup needs.
     */
    enum class Fault : Parcelable {
        OK,
        LOW,
        FAULT,
        DISCONNECT;
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
        }

        companion object CREATOR : Parcelable.Creator<Fault> {
            override fun createFromParcel(parcel: Parcel): Fault {
                // Throws on a null name through !! and on an unknown name through valueOf.
                return valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<Fault?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Uses the same name-based parcel scheme as Fault. The hub's keyFobDisarmMode and
     * keypadDisarmMode fields are plain strings whose defaults spell DISARM_ANYTIME.
     */
    enum class DisarmMode : Parcelable {
        DISARM_ANYTIME,
        DISARM_ENTRY_TIME,
        DISARM_FORBIDDEN;

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
        }

        companion object CREATOR : Parcelable.Creator<DisarmMode> {
            override fun createFromParcel(parcel: Parcel): DisarmMode {
                return valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<DisarmMode?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Name-based parcelling like the other enums. Status.ethernetStatus holds such a value as a
     * String, defaulting to the ETHERNET_STATUS_UNPLUGGED name.
     */
    enum class EthernetStatus : Parcelable {
        ETHERNET_STATUS_DISABLED,
        ETHERNET_STATUS_UNPLUGGED,
        ETHERNET_STATUS_CONNECTED,
        ETHERNET_STATUS_10BASET_HALF_DUPLEX,
        ETHERNET_STATUS_10BASET_FULL_DUPLEX,
        ETHERNET_STATUS_100BASET_HALF_DUPLEX,
        ETHERNET_STATUS_100BASET_FULL_DUPLEX;

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
        }

        companion object CREATOR : Parcelable.Creator<EthernetStatus> {
            override fun createFromParcel(parcel: Parcel): EthernetStatus {
                return valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<EthernetStatus?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Parcelled by name; WifiInfo writes it inline right after the signal level.
     */
    enum class WifiStatus : Parcelable {
        WIFI_STATUS_DISABLED,
        WIFI_STATUS_CONNECTED,
        WIFI_STATUS_CONNECTING;

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
        }

        companion object CREATOR : Parcelable.Creator<WifiStatus> {
            override fun createFromParcel(parcel: Parcel): WifiStatus {
                return valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<WifiStatus?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Name-based parcelling. The hub's own wifiSecurityProtocol field is a String and defaults to
     * empty, which names none of these constants.
     */
    enum class WifiSecurityProtocol : Parcelable {
        WIFI_OPEN,
        WIFI_WPA2,
        WIFI_LEAP,
        WIFI_PEAP,
        WIFI_EAP_TLS;

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
        }

        companion object CREATOR : Parcelable.Creator<WifiSecurityProtocol> {
            override fun createFromParcel(parcel: Parcel): WifiSecurityProtocol {
                return valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<WifiSecurityProtocol?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Same name-based scheme as the other enums.
     */
    enum class CellularStatus : Parcelable {
        CELLULAR_STATUS_CONNECTED,
        CELLULAR_STATUS_DISABLED,
        CELLULAR_STATUS_CONFIGURED;

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
        }

        companion object CREATOR : Parcelable.Creator<CellularStatus> {
            override fun createFromParcel(parcel: Parcel): CellularStatus {
                return valueOf(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<CellularStatus?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Signal level plus WifiStatus, written as an int followed by the status name. WifiInfoCreator
     * reads them back in that order.
     */
    class WifiInfo(
        val signalLevel: Int,
        val status: WifiStatus,
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(signalLevel)
            status.writeToParcel(dest, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<WifiInfo> = WifiInfoCreator()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is WifiInfo) return false

            if (signalLevel != other.signalLevel) return false
            if (status != other.status) return false

            return true
        }

        /**
         * Combines the level and status with the same 31-based scheme used elsewhere in this file.
         */
        override fun hashCode(): Int {
            var result = signalLevel.hashCode()
            result = 31 * result + status.hashCode()
            return result
        }

        override fun toString(): String {
            return "WifiInfo(signalLevel=$signalLevel, status=$status)"
        }

        class WifiInfoCreator : Parcelable.Creator<WifiInfo> {
            override fun createFromParcel(parcel: Parcel): WifiInfo {
                return WifiInfo(
                    parcel.readInt(),
                   WifiStatus.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<WifiInfo?> {
                return arrayOfNulls(size)
            }
        }
    }



    /**
     * Snapshot of the hub's live state, carried inside AlarmHub and parcelled with it.
     * ethernetStatus, wifiStatus, cellularConnectionStatus and all the dates are plain strings, so
     * no parsing or validation happens here.
     */
    class Status (
        val batteryCharge: Int,
        val batteryStatus: Fault,
        val areaArmState: List<AreaArmState>,
        val areaAlarmState: List<AreaAlarmState>,
        val hubFirmwareVersion: String,
        val ethernetStatus: String,
        val wifiStatus: String,
        val wifiSignalLevel: Int,
        val cellularConnectionStatus: String,
        val cellularSignalLevel: Int,
        val testModeEnabled: Boolean,
        val connected: Boolean,
        val rfJamming: Boolean,
        val lastBatteryStatusChangeDate: String,
        val lastArmedStateChangeDate: String,
        val lastAlarmStateChangeDate: String,
        val firmwareUpdateInProgress: Boolean,
        val updatedAt: String
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Each list is written as its size followed by its elements. Example: two arm states and
         * no alarm states put 2, two areaId/name pairs, then 0. A size that did not match its
         * elements would shift every later field.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(batteryCharge)
            batteryStatus.writeToParcel(dest, flags)
            dest.writeInt(areaArmState.size)
            areaArmState.forEach { it.writeToParcel(dest, flags) }
            dest.writeInt(areaAlarmState.size)
            areaAlarmState.forEach { it.writeToParcel(dest, flags) }
            dest.writeString(hubFirmwareVersion)
            dest.writeString(ethernetStatus)
            dest.writeString(wifiStatus)
            dest.writeInt(wifiSignalLevel)
            dest.writeString(cellularConnectionStatus)
            dest.writeInt(cellularSignalLevel)
            dest.writeInt(if (testModeEnabled) 1 else 0)
            dest.writeInt(if (connected) 1 else 0)
            dest.writeInt(if (rfJamming) 1 else 0)
            dest.writeString(lastBatteryStatusChangeDate)
            dest.writeString(lastArmedStateChangeDate)
            dest.writeString(lastAlarmStateChangeDate)
            dest.writeInt(if (firmwareUpdateInProgress) 1 else 0)
            dest.writeString(updatedAt)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Status> = StatusCreator()
        }

        /**
         * Lists compare element by element through the nested equals() methods, so order matters.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Status) return false

            if (batteryCharge != other.batteryCharge) return false
            if (batteryStatus != other.batteryStatus) return false
            if (areaArmState != other.areaArmState) return false
            if (areaAlarmState != other.areaAlarmState) return false
            if (hubFirmwareVersion != other.hubFirmwareVersion) return false
            if (ethernetStatus != other.ethernetStatus) return false
            if (wifiStatus != other.wifiStatus) return false
            if (wifiSignalLevel != other.wifiSignalLevel) return false
            if (cellularConnectionStatus != other.cellularConnectionStatus) return false
            if (cellularSignalLevel != other.cellularSignalLevel) return false
            if (testModeEnabled != other.testModeEnabled) return false
            if (connected != other.connected) return false
            if (rfJamming != other.rfJamming) return false
            if (lastBatteryStatusChangeDate != other.lastBatteryStatusChangeDate) return false
            if (lastArmedStateChangeDate != other.lastArmedStateChangeDate) return false
            if (lastAlarmStateChangeDate != other.lastAlarmStateChangeDate) return false
            if (firmwareUpdateInProgress != other.firmwareUpdateInProgress) return false
            if (updatedAt != other.updatedAt) return false

            return true
        }

        /**
         * Uses the 31-based combine over all eighteen fields, in the same order that equals()
         * checks them.
         */
        override fun hashCode(): Int {
            var result = batteryCharge.hashCode()
            result = 31 * result + batteryStatus.hashCode()
            result = 31 * result + areaArmState.hashCode()
            result = 31 * result + areaAlarmState.hashCode()
            result = 31 * result + hubFirmwareVersion.hashCode()
            result = 31 * result + ethernetStatus.hashCode()
            result = 31 * result + wifiStatus.hashCode()
            result = 31 * result + wifiSignalLevel.hashCode()
            result = 31 * result + cellularConnectionStatus.hashCode()
            result = 31 * result + cellularSignalLevel.hashCode()
            result = 31 * result + testModeEnabled.hashCode()
            result = 31 * result + connected.hashCode()
            result = 31 * result + rfJamming.hashCode()
            result = 31 * result + lastBatteryStatusChangeDate.hashCode()
            result = 31 * result + lastArmedStateChangeDate.hashCode()
            result = 31 * result + lastAlarmStateChangeDate.hashCode()
            result = 31 * result + firmwareUpdateInProgress.hashCode()
            result = 31 * result + updatedAt.hashCode()
            return result
        }

        override fun toString(): String {
            return "Status(batteryCharge=$batteryCharge, batteryStatus=$batteryStatus, " +
                    "areaArmState=$areaArmState, areaAlarmState=$areaAlarmState, " +
                    "hubFirmwareVersion=$hubFirmwareVersion, ethernetStatus=$ethernetStatus, " +
                    "wifiStatus=$wifiStatus, wifiSignalLevel=$wifiSignalLevel, cellularConnectionStatus=" +
                    "$cellularConnectionStatus, cellularSignalLevel=$cellularSignalLevel, testModeEnabled=" +
                    "$testModeEnabled, connected=$connected, rfJamming=$rfJamming, lastBatteryStatusChangeDate=" +
                    "$lastBatteryStatusChangeDate, lastArmedStateChangeDate=$lastArmedStateChangeDate, " +
                    "lastAlarmStateChangeDate=$lastAlarmStateChangeDate, firmwareUpdateInProgress=" +
                    "$firmwareUpdateInProgress, updatedAt=$updatedAt)"
        }

        class StatusCreator : Parcelable.Creator<Status> {
            override fun createFromParcel(parcel: Parcel): Status {
                // Arguments are evaluated left to right, which keeps each read aligned with its
                // write. In List(n) { ... }, the lambda runs n times in index order and consumes
                // one element per call.
                return Status(
                    parcel.readInt(),
                    Fault.CREATOR.createFromParcel(parcel),
                    List<AreaArmState>(parcel.readInt()) { AreaArmState.CREATOR.createFromParcel(parcel) },
                    List<AreaAlarmState>(parcel.readInt()) { AreaAlarmState.CREATOR.createFromParcel(
                        parcel
                    ) },
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<Status?> {
                return arrayOfNulls(size)
            }
        }
    }


    /**
     * Holds the parcel CREATOR, the shared logger, the default factories and the helpers that
     * openBLConnection() and sendWifiCredentials() delegate to.
     */
    companion object {

         @JvmField
         val CREATOR: Parcelable.Creator<AlarmHub> = AlarmHubCreator()

        @JvmField
        val LOGGER: Logger4 = LoggerProvider.k(AlarmHub::class.java)
        /**
         * Baseline that every missing field falls back to: empty strings and lists, false flags,
         * OFF volumes, both disarm modes DISARM_ANYTIME, and a Status with battery FAULT and
         * ethernet unplugged. Each call builds a new hub with its own randomId.
         */
        fun createDefault () = AlarmHub(
            // Common
            deviceId ="",
            deviceSerialNumber ="",
            deviceLocation ="",
            houseId ="",
            areas = listOf(),
            pubSubChannel ="",
            timeZone ="",
            // Hub
            rfJamDetection = false,
            rfSupervisoryEnabled = false,
            rfSupervisoryTime = 0,
            rfKeypadQuickset = false,
            keyFobDisarmMode = "DISARM_ANYTIME",
            keypadDisarmMode ="DISARM_ANYTIME",
            chimeVolume = AlarmDeviceVolume.OFF,
            troubleVolume = AlarmDeviceVolume.OFF,
            sirenVolume = AlarmDeviceVolume.OFF,
            cellEnabled = false,
            whiteLedEnabled = false,
            daylightSavings = false,
            tamperEnabled = false,
            wifiEnabled = false,
            wifiPassword = false,
            wifiSsid ="",
            wifiSecurityProtocol ="",
            status = Status(
                batteryCharge = 0, batteryStatus = Fault.FAULT,
                areaArmState = listOf(), areaAlarmState = listOf(),
                hubFirmwareVersion = "", ethernetStatus = "ETHERNET_STATUS_UNPLUGGED", wifiStatus = "", wifiSignalLevel = 0, cellularConnectionStatus = "", cellularSignalLevel = 0,
                testModeEnabled = false, connected = false, rfJamming = false,
                lastBatteryStatusChangeDate = "", lastArmedStateChangeDate = "", lastAlarmStateChangeDate = "",
                firmwareUpdateInProgress = false, updatedAt = ""),
            updatedAt = ""
        )

        /**
         * Creates a placeholder hub that carries only the given serial number.
         */
        fun createWithSerialNumber(serialNumber: String) = AlarmHub(
            // Common
            deviceId ="",
            deviceSerialNumber =serialNumber,
            deviceLocation ="",
            houseId ="",
            areas = listOf(),
            pubSubChannel ="",
            timeZone ="",
            // Hub
            rfJamDetection = false,
            rfSupervisoryEnabled = false,
            rfSupervisoryTime = 0,
            rfKeypadQuickset = false,
            keyFobDisarmMode = "DISARM_ANYTIME",
            keypadDisarmMode ="DISARM_ANYTIME",
            chimeVolume = AlarmDeviceVolume.OFF,
            troubleVolume = AlarmDeviceVolume.OFF,
            sirenVolume = AlarmDeviceVolume.OFF,
            cellEnabled = false,
            whiteLedEnabled = false,
            daylightSavings = false,
            tamperEnabled = false,
            wifiEnabled = false,
            wifiPassword = false,
            wifiSsid ="",
            wifiSecurityProtocol ="",
            status = Status(
                batteryCharge = 0, batteryStatus = Fault.FAULT,
                areaArmState = listOf(), areaAlarmState = listOf(),
                hubFirmwareVersion = "", ethernetStatus = "ETHERNET_STATUS_UNPLUGGED", wifiStatus = "", wifiSignalLevel = 0, cellularConnectionStatus = "", cellularSignalLevel = 0,
                testModeEnabled = false, connected = false, rfJamming = false,
                lastBatteryStatusChangeDate = "", lastArmedStateChangeDate = "", lastAlarmStateChangeDate = "",
                firmwareUpdateInProgress = false, updatedAt = ""),
            updatedAt = ""
        )


        /**
         * Emits the hub at once when it already holds a link; otherwise asks the manager for an
         * ALARM_HUB connection and leaves emission to ConnectionCallback. The callback is stored
         * in connectionCallback before getConnection2() runs, so a later release can pass back
         * that same object. Each subscription that is not yet connected overwrites the stored
         * callback.
         */
        private fun subscribeBluetoothConnection(alarmHub: AlarmHub, subscriber: FlowableEmitter<AlarmHub>) {
            // User has a bluetooth connection? They don't need to create a new one if it already exists
            LOGGER.s("Getting Bluetooth connection from openBLConnection Observable for lock {}",
                AugustUtils.asIdentity(alarmHub.deviceId))

            // Inside apply, isConnected, getLegacyBluetooth(), deviceId and connectionCallback all
            // refer to alarmHub.
            alarmHub.apply {
                if (isConnected) {
                    subscriber.onNext(this)
                    subscriber.onComplete()
                } else  {
                    getLegacyBluetooth().getConnection2(
                        deviceId,
                        AugustBluetoothManager.GetConnectionOptions(ConnectionType.ALARM_HUB),
                        ConnectionCallback(subscriber, alarmHub).also { connectionCallback = it }
                    )
                }

            }

        }

        // Sends the Wi-Fi credentials over the hub's open Bluetooth connection
        fun sendWifiCredentialsAsync(alarmHub: AlarmHub, ssid: String, password: String, subscriber: SingleEmitter<String>) {
            // The field is read once into a local, so the null check and the send use the same
            // connection.
            val connection = alarmHub.bluetoothConnection
            if (connection != null) {
                try {
                    // Runs synchronously within the subscription, and the returned string becomes
                    // the Single's value.
                    subscriber.onSuccess(connection.setupWifiWithoutResponse(ssid, password))
                } catch (e: BluetoothException) {
                    // Only BluetoothException is caught and routed to onError here.
                    subscriber.onError(e)
                }
            } else {
                // Fails instead of connecting on its own; openBLConnection() must have emitted
                // beforehand.
                subscriber.onError(Throwable("No bluetooth connection available, call openBLConnection() first."))
            }
        }
    }
}
