/*
 * Models one doorbell camera for the app. It is filled from a server DTO, from a stored
 * DoorbellData record, or from a serial number alone, and is later refreshed in place through
 * update. The serial number drives most behaviour: its second character picks the DoorbellType,
 * which selects the settings class to deserialize and adds type-implied features on top of the
 * reported capabilities. Owners are kept in a map keyed by user ID and invitees in a set of
 * UserInfo. The membership and user-list methods read both, resolving full User objects from the
 * local database where they exist. As a ChannelConfig the object exposes its messaging protocol,
 * URL and channel, and equals and hashCode rest on the doorbell ID alone.
 */
package com.bradalia.luna.model.doorbell

import android.text.TextUtils
import androidx.annotation.Keep
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.model.AugDevice
import com.bradalia.luna.model.Chime
import com.bradalia.luna.model.Invitation
import com.bradalia.luna.model.User
import com.bradalia.luna.model.User.UserInfo
import com.bradalia.luna.model.doorbell.dto.DoorbellDto
import com.bradalia.luna.model.doorbell.settings.HydraSettings
import com.bradalia.luna.model.doorbell.settings.IDoorbellSettings
import com.bradalia.luna.model.doorbell.settings.Mars1Settings
import com.bradalia.luna.model.doorbell.settings.Mars2Settings
import com.bradalia.luna.model.intermediary.DoorbellData
import unnamed.AugustUtils
import unnamed.ChannelConfig
import unnamed.ChannelConfig.Protocol as Protocol2
import unnamed.EagleSettingsDto
import unnamed.EagleTelemetryDto
import unnamed.GsonProvider2
import unnamed.HtmlUtil
import unnamed.JsonObject
import unnamed.JsonParser
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.SerializedName
import java.util.ArrayList
import java.util.EnumSet
import java.util.HashSet
import java.util.Locale

/**
 * A device record built by one of three constructors. Afterwards only update, setName, setID and
 * disassociateLockForUiPurposes change its state from outside.
 */
class Doorbell : AugDevice, ChannelConfig {

    /**
     * Builds from a server response. Passing parseSettings as false skips the type-specific
     * doorbellSettings, but doorbellUserSettings is still read from the same settings JSON.
     */
    constructor(response: DoorbellDto, parseSettings: Boolean = true) : super() {
        users = response.users ?: emptyMap<String, UserInfo>().toMutableMap()
        houseID = response.HouseID
        houseName = response.HouseName
        locationName = response.locationName
        serialNumber = response.serialNumber
        firmwareVersion = response.firmwareVersion
        bridgeId = response.bridgeID
        name = HtmlUtil.unescapeHtml(response.name)
        lockId = response.LockID
        recentImage = response.recentImage ?: RecentImage()
        pubsubChannel = response.pubsubChannel
        mProtocol = Protocol2.fromString(response.messagingProtocol)
        mProtocolURL = response.messagingURL
        id = response.doorbellID
        kinesisChannelARN = response.kinesisChannelArn
        // Settings and telemetry are parsed only when present, so both may stay null. Their
        // classes depend on the DoorbellType taken from the serial assigned above.
        response.settings?.let {
            if (parseSettings) {
                doorbellSettings = this.parseSettings(serialNumber, it)
            }
            doorbellUserSettings = GsonProvider2.gson.fromJson(it, DoorbellUserSettings::class.java)
        }
        response.telemetry?.let {
            telemetry = parseTelemetry(serialNumber, it)
        }
        status = response.status
        // Invitations from the server carry only a phone number and a name, which
        // createInvitedUserSet turns into UserInfo entries.
        invitations = if (response.invitations != null) createInvitedUserSet(response.invitations) else setOf()
        val intellivisionCreds = response.intellivisionCreds
        // The deviceID is read only when the credentials object has that key. A missing or empty
        // value falls back to the doorbell ID on the next step.
        if (intellivisionCreds != null && intellivisionCreds.has("deviceID")) {
            intellivisionDeviceID = intellivisionCreds.get("deviceID").asString
        }
        if (intellivisionDeviceID.isNullOrEmpty()) {
            intellivisionDeviceID = id
        }
        // Each chime is stamped with this doorbell's ID before the list is stored, so the stored
        // chimes point back to their doorbell.
        response.chimes?.forEach {
            it.setDoorbellID(response.doorbellID)
        }
        chimes = response.chimes ?: emptyList()
        // Capability strings that fromString does not recognise are dropped. For example "WebRTC"
        // maps to WEBRTC, while any unknown string yields null and adds nothing.
        response.caps?.forEach { cap ->
            DoorbellFeature.fromString(cap)?.let {
                doorbellFeatures.add(it)
            }
        }
        // Runs after the reported caps are added, so type-implied features are merged on top of
        // them.
        hackAddCapabilities()
    }


    /**
     * Builds from a stored record. Users and invitations are given as ID lists and are resolved
     * through the local database.
     */
    constructor(data: DoorbellData) : super() {
        id = data.doorbellID
        houseID = data.houseID
        houseName = data.houseName
        locationName = data.locationName
        serialNumber = data.serialNumber
        firmwareVersion = data.firmwareVersion
        bridgeId = data.bridgeID
        name = data.name
        lockId = data.lockID
        pubsubChannel = data.pubsubChannel
        mProtocol = Protocol2.fromString(data.pubsubProtocol)
        mProtocolURL = data.pubsubURL
        // An owner missing from the database is still kept, as a new User built from the bare ID.
        data.userIDs.forEach { userId ->
            User.getFromDB(userId)?.let { users[userId] = it.toUserInfo() }
                ?: User(userId).let { users[userId] = it.toUserInfo() }
        }
        data.settings?.let {
            doorbellSettings = parseSettings(serialNumber, it)
            doorbellUserSettings = GsonProvider2.gson.fromJson(it, DoorbellUserSettings::class.java)
        }
        data.telemetry?.let {
            telemetry = parseTelemetry(serialNumber, it)
        }
        recentImage = RecentImage()
        recentImage.url = data.recentImageURL
        recentImage.timestamp = data.recentImageTimestamp
        // An invitee ID not found in the database is dropped, so the set can be smaller than
        // inviteIDs.
        invitations = HashSet<UserInfo>(data.inviteIDs.size)
        data.inviteIDs.forEach { inviteId ->
            User.getFromDB(inviteId)?.let { (invitations as HashSet<UserInfo>).add(it.toUserInfo()) }
        }
        kinesisChannelARN = data.kinesisChannelARN
        // The same fallback as the DTO constructor: a null or empty Intellivision ID becomes the
        // doorbell ID.
        intellivisionDeviceID = data.intellivisionDeviceID
        if (TextUtils.isEmpty(intellivisionDeviceID)) {
            intellivisionDeviceID = id
        }
        // This replaces the whole feature set. hackAddCapabilities must therefore run after it, or
        // the added features would be lost.
        doorbellFeatures = EnumSet.copyOf(data.features)
        status = data.status
        hackAddCapabilities()
        val chimeData = data.chimes
        chimes = ArrayList<Chime>(chimeData.size)
        chimeData.forEach {
            (chimes as ArrayList<Chime>).add(Chime(it))
        }
    }

    /**
     * Adds the features implied by the doorbell type, whatever capabilities were reported.
     */
    private fun hackAddCapabilities() {
        // For example, a Hydra gains both WEBRTC and TCP_WAKEUP, a Mars2 gains only WEBRTC, and
        // Mars1 or Unknown gain nothing.
        if (doorbellType == DoorbellType.Mars2
            || doorbellType == DoorbellType.Hydra
        ) {
            doorbellFeatures.add(DoorbellFeature.WEBRTC)

            if (doorbellType == DoorbellType.Hydra) {
                doorbellFeatures.add(DoorbellFeature.TCP_WAKEUP)
            }
        }
    }

    /**
     * Fixed at construction and never reassigned. setSerial throws, and update does not copy it.
     */
    private val serialNumber: String
    var status: String? = null
        private set
    var houseName: String? = null
        private set
    var locationName: String? = null
        private set
    var bridgeId: String? = null
        private set
    var lockId: String? = null
        private set
    var kinesisChannelARN: String? = null
        private set

    /**
     * Kept non-empty by both data constructors, which fall back to the doorbell ID.
     */
    private var intellivisionDeviceID: String? = null

    var recentImage: RecentImage = RecentImage()
    var telemetry: ITelemetry? = null
        private set
    var doorbellSettings: IDoorbellSettings? = null
        private set
    private var doorbellUserSettings: DoorbellUserSettings? = null
    /**
     * Owned by this object until update swaps in the other doorbell's set.
     */
    private var invitations: Set<UserInfo> = setOf()
    private var id: String? = null
    private var mProtocol: Protocol2 = Protocol2.PUBNUB
    private var mProtocolURL: String? = null
    private var pubsubChannel: String? = null
    /**
     * Owners keyed by user ID. isOwner and isOwnerOrInvited look up these keys.
     */
    private var users: MutableMap<String, UserInfo> = emptyMap<String, UserInfo>().toMutableMap()
    private var name: String? = null
    var houseID: String? = null
        private set
    var firmwareVersion: String? = null
        private set
    /**
     * Filled from reported caps plus hackAddCapabilities. supportsTcpWakeup and supportsWebRtc
     * only read it.
     */
    private var doorbellFeatures = EnumSet.noneOf(DoorbellFeature::class.java)
    var chimes: List<Chime> = emptyList()
        private set

    override val protocol: Protocol2
        get() = mProtocol

    override val protocolURL: String?
        get() = mProtocolURL

    override val channel: String
        get() = pubsubChannel!!

    @Keep
    constructor(serialNumber: String) : super() {
        this.serialNumber = serialNumber
    }

    /**
     * Chooses the settings class from the type encoded in the serial. Mars1 and Unknown both use
     * Mars1Settings, Mars2 uses Mars2Settings and Hydra uses HydraSettings.
     */
    private fun parseSettings(serialNumber: String, settingsEagle: JsonObject): IDoorbellSettings? {
        return when (DoorbellType.fromSerialNumber(serialNumber)) {
            DoorbellType.Mars1, DoorbellType.Unknown -> GsonProvider2.gson.fromJson(
                settingsEagle,
                Mars1Settings::class.java
            )

            DoorbellType.Mars2 -> GsonProvider2.gson.fromJson(settingsEagle, Mars2Settings::class.java)
            DoorbellType.Hydra -> GsonProvider2.gson.fromJson(
                settingsEagle,
                HydraSettings::class.java
            )

            else -> null
        }
    }

    /**
     * Every DoorbellType listed here deserializes into the same Telemetry class. The serial only
     * decides whether a result is produced at all.
     */
    private fun parseTelemetry(
        serialNumber: String,
        telemetryEagle: JsonObject
    ): ITelemetry? {
        return when (DoorbellType.fromSerialNumber(serialNumber)) {
            DoorbellType.Unknown,
            DoorbellType.Mars1, DoorbellType.Mars2,
            DoorbellType.Hydra -> GsonProvider2.gson.fromJson(telemetryEagle, Telemetry::class.java)

            else -> null
        }
    }

    /**
     * Clears the lock link so hasLock returns false. A later update sets lockId again from the
     * other doorbell, even when that value is null.
     */
    @Keep
    fun disassociateLockForUiPurposes() {
        lockId = null
    }

    /**
     * Evaluated once and fixed at false.
     */
    val isEagle: Boolean by lazy { false }

    /**
     * Computed on first access only. The debug line is logged at most once per instance, and the
     * result is always an empty string.
     */
    val modelNumber: String by lazy {
        doorbellType
        LOG.debug("Getting modelNumber for a non Eagle device")
        ""
    }

    fun hasLock(): Boolean {
        return lockId != null
    }

    override fun getSerial(): String {
        return serialNumber
    }

    override fun getDeviceType(): AugDeviceType = AugDeviceType.DOORBELL

    /**
     * Builds a new User from each invite's UserInfo without a database lookup. getAllUsers is the
     * method that prefers stored users.
     */
    fun getAllInvites(): Set<User> = invitations.fold(HashSet<User>()) { acc, invite ->
        acc.add(User(invite))
        acc
    }

    fun getAllOwners(): Set<User> = users.values.fold(HashSet<User>()) { acc, owner ->
        acc.add(User(owner))
        acc
    }

    /**
     * Returns owners and invitees in one set, presized to their combined count. For each entry a
     * User found in the database by its ID wins over one built from the UserInfo.
     */
    fun getAllUsers(): Set<User> {
        val userCount = users.size
        val inviteCount = invitations.size
        val out = HashSet<User>(userCount + inviteCount)
        if (userCount > 0) {
            users.values.forEach { userInfo ->
                User.getFromDB(userInfo.UserID)?.let { out.add(it) } ?: out.add(User(userInfo))
            }
        }
        if (inviteCount > 0) {
            invitations.forEach { info ->
                User.getFromDB(info.databaseIdentifer)?.let { out.add(it) } ?: out.add(User(info))
            }
        }
        return out
    }

    /**
     * When no user settings were parsed, each call returns a new default object. Changes made to
     * that default are not kept on the doorbell.
     */
    fun getDoorbellUserSettings(): DoorbellUserSettings {
        if (doorbellUserSettings != null) {
            return doorbellUserSettings!!
        }
        return DoorbellUserSettings()
    }

    val doorbellType: DoorbellType
        get() = DoorbellType.fromSerialNumber(serialNumber)

    /**
     * Falls back to the doorbell ID when the Intellivision ID is null.
     */
    val iVDeviceID: String?
        get() = intellivisionDeviceID ?: id

    override fun setName(name: String?) {
        this.name = name
    }

    /**
     * Unescapes HTML on every read. If unescaping throws, the raw stored name is returned and a
     * warning is logged.
     */
    override fun getName(): String {
        return try {
            HtmlUtil.unescapeHtml(name)
        } catch (e: Exception) {
            LOG.warn("Error unescaping Doorbell Name for {}", this, e)
            name!!
        }
    }

    override fun getID(): String? = id

    override fun setID(id: String) {
        this.id = id
    }

    /**
     * Always throws, because the serial is final and the DoorbellType depends on it.
     */
    @Keep
    override fun setSerial(serial: String) {
        throw IllegalStateException("Set serial on a doorbell should not be used - it's set in constructor")
    }

    /**
     * Only the exact Doorbell class compares equal, and only the ID is compared. Two doorbells
     * with null IDs are therefore equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (null == other || Doorbell::class.java != other.javaClass) {
            return false
        }
        val doorbell = other as Doorbell
        return id == doorbell.id
    }

    /**
     * Consistent with equals: a null ID hashes to 0.
     */
    override fun hashCode(): Int {
        return if (id != null) id.hashCode() else 0
    }

    /**
     * Matches invitees by phone number only. A user without a phone number is never reported as
     * invited.
     */
    fun isInvited(user: User): Boolean {
        val phone = user.phoneNumber ?: return false
        invitations.forEach { invite ->
            if (phone == invite.phoneNo) {
                return true
            }
        }
        return false
    }

    /**
     * True only for the exact online status string. A null or any other status counts as offline.
     */
    val isOnline: Boolean
        get() = if (status == null) {
            false
        } else status == "doorbell_call_status_online"

    fun isOwner(user: User): Boolean {
        return users.containsKey(user.userID)
    }

    /**
     * Uses the user's bestIdentifier as the ID. A user without one counts as neither owner nor
     * invited.
     */
    fun isOwnerOrInvited(user: User): Boolean {
        return user.bestIdentifier?.let { isOwnerOrInvited(it) } ?: false
    }

    /**
     * Checks owner keys first, then compares the ID against each invitation's UserID.
     */
    fun isOwnerOrInvited(userID: String): Boolean {
        if (users.containsKey(userID)) {
            return true
        } else {
            invitations.forEach { invite ->
                if (userID == invite.UserID) {
                    return true
                }
            }
        }
        return false
    }

    fun getUser(userID: String): User? {
        val userInfo = users[userID]
        return when {
            userInfo != null -> User(userInfo)
            else -> null
        }
    }

    fun supportsTcpWakeup(): Boolean {
        return doorbellFeatures.contains(DoorbellFeature.TCP_WAKEUP)
    }

    fun supportsWebRtc(): Boolean {
        return doorbellFeatures.contains(DoorbellFeature.WEBRTC)
    }

    /**
     * When telemetry is not an EagleTelemetry, including when it is null, every telemetry entry
     * renders as null.
     */
    override fun toString(): String {
        val eagleTelemetry = telemetry as? EagleTelemetry
        return """
            Name: $name,
            Serial: ${getSerial()},
            HouseId: $houseID,
            HouseName: $houseName,
            Telemetry: [
                batterySoc: ${eagleTelemetry?.batterySoc ?: "null"},
                wifiSignal: ${eagleTelemetry?.wifiSignal ?: "null"},
                wifiFreq: ${eagleTelemetry?.wifiFrequency ?: "null"},
                bssid: ${eagleTelemetry?.bssId},
                doorbell_low_battery: ${eagleTelemetry?.doorbellLowBattery}
                bssidManufacturer: ${eagleTelemetry?.bssidManufacturer}
            ]
        """.trimIndent()
    }

    /**
     * Merges a fresher copy into this instance. The ID, house ID, firmware, bridge, name, channel,
     * status, both settings and the Intellivision ID keep their old values when the other's value
     * is null. houseName, locationName, kinesisChannelARN and the serial are not touched.
     */
    @Keep
    fun update(other: Doorbell) {
        id = other.id ?: id
        houseID = other.houseID ?: houseID
        firmwareVersion = other.firmwareVersion ?: firmwareVersion
        bridgeId = other.bridgeId ?: bridgeId
        // These fields are replaced outright, even by null: lockId, recentImage, protocol,
        // protocol URL, users, telemetry, invitations, features and chimes.
        lockId = other.lockId
        name = HtmlUtil.unescapeHtml(other.name ?: name)
        recentImage = other.recentImage
        pubsubChannel = other.pubsubChannel ?: pubsubChannel
        mProtocol = other.mProtocol
        mProtocolURL = other.mProtocolURL
        // The users map and the feature set are assigned by reference, so both doorbells share the
        // same objects afterwards.
        users = other.users
        status = other.status ?: status
        doorbellSettings = other.doorbellSettings ?: doorbellSettings
        doorbellUserSettings = other.doorbellUserSettings ?: doorbellUserSettings
        telemetry = other.telemetry
        invitations = other.invitations
        intellivisionDeviceID = other.intellivisionDeviceID ?: intellivisionDeviceID
        doorbellFeatures = other.doorbellFeatures
        chimes = other.chimes
    }

    /**
     * The latest snapshot image. Gson fills timestamp and url from the created_at and secure_url
     * keys.
     */
    class RecentImage {
        var width: Int = 0
        var height: Int = 0

        @JvmField
        @SerializedName(value = "created_at")
        var timestamp: String? = null

        @JvmField
        @SerializedName(value = "secure_url")
        var url: String? = null
    }

    /**
     * The hardware generation. It is never stored, only derived from the serial each time it is
     * asked for.
     */
    enum class DoorbellType {
        Unknown,
        Mars1,
        Mars2,
        Hydra;

        companion object {
            fun fromSerialNumber(serial: String): DoorbellType {
                // Reads the numeric value of the serial's second character, so the serial must
                // have at least two characters. For example "x3" gives 3, which maps to Hydra.
                // Letters give values of 10 or more and map to Unknown.
                return when (Character.getNumericValue(serial[1])) {
                    1 -> Mars1
                    2 -> Mars2
                    3 -> Hydra
                    else -> Unknown
                }
            }
        }
    }

    enum class DoorbellFeature {
        WEBRTC, TCP_WAKEUP;

        companion object {
            /**
             * Matches the capability string case-insensitively after lowercasing it with the
             * default locale. Any other string returns null.
             */
            @JvmStatic
            fun fromString(capString: String): DoorbellFeature? {
                return when (capString.lowercase(Locale.getDefault())) {
                    "webrtc" -> WEBRTC
                    "tcp_wakeup" -> TCP_WAKEUP
                    else -> null
                }
            }
        }
    }

    companion object {
        const val DOORBELL_EXTRA = "com.bradalia.luna.extras.doorbell"
        const val HYDRA_DEFAULT_REQUIRED_MINIMUM_BATTERY_LEVEL = 10

        private val LOG: Logger4 = LoggerProvider.getLogger(Doorbell::class.java)

        /**
         * Builds one UserInfo per invite, always copying the phone number.
         */
        private fun createInvitedUserSet(invites: List<Invitation>?): Set<UserInfo> {
            if (invites.isNullOrEmpty()) {
                return setOf()
            } else {
                val out = HashSet<UserInfo>(invites.size)
                invites.forEach { invite ->
                    val userInfo = UserInfo()
                    userInfo.PhoneNo = invite.phoneNumber
                    // A non-empty name is split with SPACE_PATTERN. With more than one piece, the
                    // first two become first and last name and any later pieces are dropped. With
                    // one piece, the whole name becomes FirstName.
                    if (!TextUtils.isEmpty(invite.Name)) {
                        val name = AugustUtils.SPACE_PATTERN.split(invite.Name)
                        when {
                            name.size > 1 -> {
                                userInfo.FirstName = name[0]
                                userInfo.LastName = name[1]
                            }

                            else -> {
                                userInfo.FirstName = invite.Name
                            }
                        }
                    }
                    out.add(userInfo)
                }
                return out
            }
        }

        /**
         * For testing purpose only!
         */
        fun createMockDoorbell(
            type: DoorbellType = DoorbellType.Hydra,
            name: String = "My Camera",
            houseName: String = "House of the smurf",
            eagleSettingsDto: EagleSettingsDto? = null,
            status: String = "doorbell_call_status_online"
        ): Doorbell {
            // Picks a serial whose second character makes fromSerialNumber return the requested
            // type. For example Mars2 gives "x2".
            val serial = when(type){
                DoorbellType.Mars1 -> "x1"
                DoorbellType.Mars2 -> "x2"
                DoorbellType.Hydra -> "x3"
                else -> ""
            }
            // Serializes a supplied settings DTO to JSON, or else uses the built-in default
            // settings document. Either way the result goes through the same settings parsing as a
            // server response.
            val settings = if(eagleSettingsDto != null){
                GsonProvider2.gson.toJsonTree(eagleSettingsDto).asJsonObject
            }else{
                JsonParser.parseString("""{
                "device": {
                    "enabled": true,
                    "speakerVolume": 5,
                    "brightness": "medium",
                    "statusLEDEnabled": "normal"
                },
                "motionDetection": {
                    "enabled": true,
                    "human": false,
                    "pet": false,
                    "package": false,
                    "vehicle": false,
                    "sensitivity": "medium",
                    "endRecordingOnNoMotion": false
                },
                "video": {
                    "rotate180": false,
                    "motionRetriggerTime": 0,
                    "videoStreamingQuality": "high",
                    "recordingQuality": "high",
                    "clipLength": 10,
                    "recordSound": true,
                    "watermark": "time_logo",
                    "nightVisionEnabled": true,
                    "nightVisionColored": false,
                    "nightVisionInfraredLED": true,
                    "whiteLEDEnabled": false
                },
                "buttonpush_notifications": true,
                "motion_notifications": true,
                "notify_when_offline": false,
                "buttonpush_notifications_partners": false,
                "detectionZones": {
                    "resolution": [
                        9,
                        13
                    ],
                    "zones": []
                },
                "privacyZones": {
                    "resolution": [
                        9,
                        13
                    ],
                    "zones": []
                },
                "motion_notifications": true,
                "notify_when_offline": false,
                "notification_mode": "normal"
    }""").asJsonObject
            }
            // Telemetry always comes from the sample JSON, so toString and battery or Wi-Fi reads
            // have values to show.
            val telemetry = JsonParser.parseString(EagleTelemetryDto.sampleJson).asJsonObject
            return Doorbell(
                DoorbellDto(
                    serial,
                    "",
                    "0.2.0-D4+20220921092448",
                    name = name,
                    HouseName = houseName,
                    settings = settings,
                    recentImage = RecentImage().apply {
                        timestamp = "2023-01-27T16:34:13.142Z"
                    },
                    status = status,
                    telemetry = telemetry
                )
            )
        }
    }
}
