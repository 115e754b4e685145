/*
 * Converts alarm data in both directions between the objects exchanged with the server and the
 * domain models in com.bradalia.luna.alarms.model. There is one extension function per direction
 * for the hub, each device kind, areas, houses and device status. Reading replaces every nullable
 * DTO value with a fixed default (empty string, false, 0, empty list, a named enum constant or
 * AlarmDeviceStatus.default), so domain objects hold non-null values. Writing turns enum fields
 * back into their names and device types into server strings via AugDeviceType.toServerString.
 * Every device mapper hands its status to toDeviceStatus or toDeviceStatusData, so a round trip
 * loses whatever those two drop.
 */
package unnamed

import com.bradalia.luna.alarms.model.AlarmDeviceStatus
import com.bradalia.luna.alarms.model.AlarmDeviceVolume
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.alarms.model.AlarmKeypad
import com.bradalia.luna.alarms.model.BreakInSensor
import com.bradalia.luna.alarms.model.Button
import com.bradalia.luna.alarms.model.DoorContact
import com.bradalia.luna.alarms.model.KeyFob
import com.bradalia.luna.alarms.model.PirAlarmDevice
import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.alarms.model.Siren
import com.bradalia.luna.alarms.model.SmokeSensor
import com.bradalia.luna.alarms.model.UserHouse
import com.bradalia.luna.commons.model.AugDeviceType
import java.time.ZonedDateTime

/**
 * Keeps only the device type and id of an area member; toSecurityArea calls it for each entry of
 * SecurityAreaDto.devices.
 */
fun SecurityAreaDto.AlarmAreaDevice.toAreaDevice(): SecurityArea.AlarmAreaDevice =
    SecurityArea.AlarmAreaDevice(
        alarmDeviceType,
        id
    )

/**
 * A missing flag reads as false and a missing temperature as 0, so a null status field cannot be
 * told apart from a reported false or 0. A null connection quality becomes UNKNOWN, but a non-null
 * name that is not a ConnectionQuality constant makes valueOf throw IllegalArgumentException,
 * because this call has no catch.
 */
fun StatusDto.toDeviceStatus(): AlarmDeviceStatus =
    AlarmDeviceStatus(
        firmwareVersion.orEmpty(),
        online ?: false,
        fault ?: false,
        lowBattery ?: false,
        tamperOpen ?: false,
        contactOpen ?: false,
        supervisionTimeout ?: false,
        temperature ?: 0,
        AlarmDeviceStatus.ConnectionQuality.valueOf(connectionQuality ?: "UNKNOWN")
    )

/**
 * Builds the domain hub, replacing each null scalar with an empty string, false or 0 and each null
 * list with an empty list; areas?.map { it } gives the hub a new list instead of sharing the
 * DTO's. When alarmStatus is null, the whole nested Status is built from defaults: batteryCharge
 * 0, batteryStatus OK and no area states. batteryStatus has no try/catch, unlike the volumes, so
 * an unknown name there aborts the conversion.
 */
fun AlarmHubDto.toAlarmHub(): AlarmHub =
    AlarmHub(
        alarmId.orEmpty(),
        serial.orEmpty(),
        location.orEmpty(),
        houseId,
        areas?.map { it } ?: emptyList(),
        pubsubChannel.orEmpty(),
        timeZone.orEmpty(),
        rfJamDetection ?: false,
        rfSupervisoryEnabled ?: false,
        rfSupervisoryTime ?: 0,
        rfKeypadQuickset ?: false,
        // Unknown disarm modes fall back to DISARM_ANYTIME
        try {
            // The keyfob mode is checked against DisarmMode and stored as its name, while
            // keypadDisarmMode on the next argument is copied as whatever string the server sent.
            AlarmHub.DisarmMode.valueOf(keyfobDisarmMode ?: "DISARM_ANYTIME").name
        } catch (e: Exception) {
            "DISARM_ANYTIME"
        },
        keypadDisarmMode ?: "DISARM_ANYTIME",
        try { AlarmDeviceVolume.valueOf(chimeVolume ?: "OFF") } catch (e: Exception) { AlarmDeviceVolume.OFF },
        try { AlarmDeviceVolume.valueOf(troubleVolume ?: "OFF") } catch (e: Exception) { AlarmDeviceVolume.OFF },
        try { AlarmDeviceVolume.valueOf(sirenVolume ?: "OFF") } catch (e: Exception) { AlarmDeviceVolume.OFF },
        cellEnabled ?: false,
        whiteLedEnabled ?: false,
        daylightSavings ?: false,
        tamperEnabled ?: false,
        wifiEnabled ?: false,
        wifiPassword ?: false,
        wifiSsid.orEmpty(),
        wifiSecurityProtocol.orEmpty(),
        AlarmHub.Status(
            alarmStatus?.batteryCharge ?: 0,
            alarmStatus?.batteryStatus?.let { AlarmHub.Fault.valueOf(it) } ?: AlarmHub.Fault.OK,
            alarmStatus?.areaArmState?.map {
                // ArmState.valueOf has no fallback here, so one unknown state name in any area
                // makes the whole hub conversion throw.
                AlarmHub.AreaArmState(
                    it.areaId,
                    ArmState.valueOf(it.state)
                )
            } ?: emptyList(),
            alarmStatus?.areaAlarmState?.map {
                // Area alarm states are copied field by field without conversion, so inAlarm and
                // reason keep the server's values.
                AlarmHub.AreaAlarmState(
                    it.areaId,
                    it.inAlarm,
                    it.reason
                )
            } ?: emptyList(),
            alarmStatus?.hubFirmwareVersion.orEmpty(),
            alarmStatus?.ethernetStatus.orEmpty(),
            alarmStatus?.wifiStatus.orEmpty(),
            alarmStatus?.wifiSignalLevel ?: 0,
            alarmStatus?.cellularConnectionStatus.orEmpty(),
            alarmStatus?.cellularSignalLevel ?: 0,
            alarmStatus?.testModeEnabled ?: false,
            alarmStatus?.connected ?: false,
            alarmStatus?.rfJamming ?: false,
            alarmStatus?.lastBatteryStatusChangeDate.orEmpty(),
            alarmStatus?.lastArmedStateChangeDate.orEmpty(),
            alarmStatus?.lastAlarmStateChangeDate.orEmpty(),
            alarmStatus?.firmwareUpdateInProgress ?: false,
            alarmStatus?.updatedAt.orEmpty()
        ),
        updatedAt.orEmpty()
    )

/**
 * Converts each hub in order; if one hub fails to parse its enums, the exception escapes map and
 * no list is returned.
 */
fun List<AlarmHubDto>.toAlarmHubs(): List<AlarmHub> = map { it.toAlarmHub() }

/**
 * The image createdAt string goes through ZonedDateTime.parse, which expects ISO-8601 text with an
 * offset and throws DateTimeParseException otherwise. The other image fields are copied unchanged.
 */
fun UserHouseInfoDto.toUserHouse(): UserHouse =
    UserHouse(
        houseId,
        houseName,
        UserHouse.HouseImage(
            imageInfo.height,
            imageInfo.width,
            imageInfo.format,
            ZonedDateTime.parse(imageInfo.createdAt),
            imageInfo.secureUrl,
            imageInfo.url,
            imageInfo.etag
        )
    )

/**
 * Arguments are positional, so their order must follow the AlarmHubDto constructor exactly.
 * Several Booleans sit side by side, and swapping two of them would compile and quietly exchange
 * values. status.connected is written both inside AlarmStatus and at the top level. After a read
 * through toAlarmHub, an unknown volume comes back as OFF and an unknown keyfob disarm mode as
 * DISARM_ANYTIME, because those values were replaced on the way in.
 */
fun AlarmHub.toAlarmHubData(): AlarmHubDto =
    AlarmHubDto(
        serial,
        id,
        location,
        areas.map { it },
        chimeVolume.name,
        houseId,
        keyFobDisarmMode,
        keypadDisarmMode,
        pubSubChannel,
        rfJamDetection,
        tamperEnabled,
        rfKeypadQuickset,
        cellEnabled,
        daylightSavings,
        rfSupervisoryEnabled,
        rfSupervisoryTime,
        sirenVolume.name,
        AlarmHubDto.AlarmStatus(
            name,
            id,
            status.areaAlarmState.map {
                // Area alarm states are copied back unchanged, mirroring the read side.
                AlarmHubDto.AreaAlarmState(
                    it.areaId,
                    it.inAlarm,
                    it.reason
                )
            },
            status.areaArmState.map {
                // Arm states are written as enum names; for example, a state read as
                // ARM_STATE_UNSET is sent back as ARM_STATE_UNSET.
                AlarmHubDto.AreaArmState(
                    it.areaId,
                    it.state.name
                )
            },
            status.cellularConnectionStatus,
            status.cellularSignalLevel,
            status.ethernetStatus,
            status.hubFirmwareVersion,
            status.wifiSignalLevel,
            status.wifiStatus,
            status.connected,
            status.rfJamming,
            status.testModeEnabled,
            status.batteryCharge,
            status.batteryStatus.name,
            status.lastBatteryStatusChangeDate,
            status.lastArmedStateChangeDate,
            status.lastAlarmStateChangeDate,
            status.firmwareUpdateInProgress,
            status.updatedAt
        ),
        timeZone,
        troubleVolume.name,
        wifiSecurityProtocol,
        wifiSsid,
        wifiPassword,
        whiteLedEnabled,
        status.connected,
        wifiEnabled,
        updatedAt
    )

/**
 * The device type is always ALARM_KEYPAD, whatever the DTO holds, and a null status becomes
 * AlarmDeviceStatus.default.
 */
fun AlarmKeypadDto.toAlarmKeypad(): AlarmKeypad =
    AlarmKeypad(
        AugDeviceType.ALARM_KEYPAD,
        name,
        serialNumber.orEmpty(),
        id.orEmpty(),
        alarmId.orEmpty(),
        location.orEmpty(),
        status?.toDeviceStatus() ?: AlarmDeviceStatus.default,
        tamperEnabled ?: false,
        rfSupervisionEnabled ?: false,
        proximityWakeupEnabled ?: false
    )

/**
 * deviceType is written through AugDeviceType.toServerString, the same conversion the door contact
 * and PIR readers compare against when choosing the indoor or outdoor type.
 */
fun AlarmKeypad.toAlarmKeypadData(): AlarmKeypadDto =
    AlarmKeypadDto(
        name,
        id,
        alarmId,
        location,
        proximityWakeupEnabled,
        rfSupervisionEnabled,
        serial,
        status.toDeviceStatusData(),
        tamperEnabled,
        AugDeviceType.toServerString(deviceType)
    )

/**
 * areaId?.filterNotNull() drops null entries and also turns a null list into an empty one; for
 * example, [a, null, b] becomes [a, b]. fullArmMode has no default and goes straight to valueOf,
 * while a null partArmMode becomes OFF. chime, exitZone, sensitivity and the exit flags pass
 * through as they are.
 */
fun BreakInSensorDto.toBreakInSensor(): BreakInSensor =
    BreakInSensor(
        name,
        id.orEmpty(),
        AugDeviceType.BREAK_IN_SENSOR,
        serialNumber.orEmpty(),
        location.orEmpty(),
        alarmId ?: "",
        areaId?.filterNotNull() ?: emptyList(),
        chime,
        updatedAt.orEmpty(),
        exitZone,
        finalExitEnabled,
        followerEnabled,
        ArmMode.valueOf(fullArmMode),
        ArmMode.valueOf(partArmMode ?: "OFF"),
        reedEnabled ?: false,
        rfSupervisionEnabled ?: false,
        sensitivity,
        silentAlarmEnabled ?: false,
        status?.toDeviceStatus() ?: AlarmDeviceStatus.default,
        tamperEnabled ?: false,
        unsetArmMode ?: false
    )

/**
 * Both arm modes are written as enum names, and the device type as its server string.
 */
fun BreakInSensor.toBreakInSensorData(): BreakInSensorDto =
    BreakInSensorDto(
        name,
        id,
        updatedAt,
        alarmId,
        deviceAreaId,
        chime,
        exitZone,
        finalExitEnabled,
        followerEnabled,
        fullArmMode.name,
        location,
        partArmMode.name,
        reedEnabled,
        rfSupervisionEnabled,
        sensitivity,
        serial,
        silentAlarmEnabled,
        status.toDeviceStatusData(),
        tamperEnabled,
        AugDeviceType.toServerString(deviceType),
        unsetArmMode
    )

/**
 * The domain id comes from the DTO id. A null chime and a null activation time become 0.
 */
fun ButtonDto.toButton(): Button =
    Button(
        name.orEmpty(),
        id.orEmpty(),
        serialNumber.orEmpty(),
        AugDeviceType.BUTTON,
        location.orEmpty(),
        alarmId.orEmpty(),
        deviceAreaId ?: emptyList(),
        chime ?: 0,
        updatedAt.orEmpty(),
        panicAlarmEnabled ?: false,
        rfSupervisionEnabled ?: false,
        silentAlarmEnabled ?: false,
        status?.toDeviceStatus() ?: AlarmDeviceStatus.default,
        tamperEnabled ?: false,
        timeForActivation ?: 0
    )

/**
 * Writes the button back field by field; after a read through toButton, a null chime or activation
 * time comes back as 0, not null.
 */
fun Button.toButtonData(): ButtonDto =
    ButtonDto(
        name,
        id,
        updatedAt,
        alarmId,
        deviceAreaId,
        chime,
        location,
        panicAlarmEnabled,
        rfSupervisionEnabled,
        serial,
        silentAlarmEnabled,
        status.toDeviceStatusData(),
        tamperEnabled,
        timeForActivation,
        AugDeviceType.toServerString(deviceType)
    )

/**
 * The type comes from a single comparison with the indoor contact's server string, so any other
 * value, including null or an unknown type, gives OUTDOOR_CONTACT. Both arm modes become OFF when
 * null, but a non-null unknown name throws from valueOf.
 */
fun DoorContactDto.toDoorContact(): DoorContact =
    DoorContact(
        name,
        id.orEmpty(),
        if (type != AugDeviceType.toServerString(AugDeviceType.INDOOR_CONTACT)) {
            AugDeviceType.OUTDOOR_CONTACT
        } else {
            AugDeviceType.INDOOR_CONTACT
        },
        serialNumber.orEmpty(),
        location.orEmpty(),
        alarmId.orEmpty(),
        areaId ?: emptyList(),
        chime ?: 0,
        updatedAt.orEmpty(),
        finalExitEnabled ?: false,
        followerEnabled ?: false,
        ArmMode.valueOf(fullArmMode ?: "OFF"),
        ArmMode.valueOf(partArmMode ?: "OFF"),
        rfSupervisionEnabled ?: false,
        silentAlarmEnabled ?: false,
        status?.toDeviceStatus() ?: AlarmDeviceStatus.default,
        tamperEnabled ?: false,
        unsetArmMode ?: false
    )

fun DoorContact.toDoorContactData(): DoorContactDto =
    DoorContactDto(
        name,
        id,
        updatedAt,
        alarmId,
        deviceAreaId,
        chime,
        finalExitEnabled,
        followerEnabled,
        fullArmMode.name,
        location,
        partArmMode.name,
        rfSupervisionEnabled,
        serial,
        silentAlarmEnabled,
        status.toDeviceStatusData(),
        tamperEnabled,
        AugDeviceType.toServerString(deviceType),
        unsetArmMode
    )

/**
 * Reads from KeyFobData. The type is fixed to KEYFOB, a null area list becomes empty, userId is
 * kept as it is and a null stickToAllAreas means false.
 */
fun KeyFobData.toKeyFob(): KeyFob =
    KeyFob(
        name,
        id.orEmpty(),
        AugDeviceType.KEYFOB,
        serial.orEmpty(),
        location.orEmpty(),
        alarmId.orEmpty(),
        areaIds ?: emptyList(),
        status?.toDeviceStatus() ?: AlarmDeviceStatus.default,
        userId,
        stickToAllAreas ?: false
    )

/**
 * Mirrors toKeyFob, so each field defaulted on reading is written as that default; for example, a
 * fob read with no areaIds is sent with an empty list.
 */
fun KeyFob.toKeyFobData(): KeyFobData =
    KeyFobData(
        name,
        id,
        alarmId,
        deviceAreaId,
        location,
        serial,
        status.toDeviceStatusData(),
        AugDeviceType.toServerString(deviceType),
        userId,
        stickToAllAreas
    )

/**
 * Indoor or outdoor is chosen as for door contacts: only an exact match with the indoor PIR server
 * string gives ALARM_PIR_INDOOR, and anything else gives ALARM_PIR_OUTDOOR. A null sensitivity
 * becomes MID. fullArmMode has no default, unlike partArmMode.
 */
fun PirAlarmDeviceData.toPirAlarmDevice(): PirAlarmDevice =
    PirAlarmDevice(
        name,
        id.orEmpty(),
        if (type != AugDeviceType.toServerString(AugDeviceType.ALARM_PIR_INDOOR)) {
            AugDeviceType.ALARM_PIR_OUTDOOR
        } else {
            AugDeviceType.ALARM_PIR_INDOOR
        },
        serial.orEmpty(),
        location.orEmpty(),
        alarmId.orEmpty(),
        areaIds ?: emptyList(),
        status?.toDeviceStatus() ?: AlarmDeviceStatus.default,
        tamperEnabled ?: false,
        rfSupervisionEnabled ?: false,
        unsetArmMode ?: false,
        ArmMode.valueOf(partArmMode ?: "OFF"),
        ArmMode.valueOf(fullArmMode),
        finalExitEnabled,
        chime,
        silentAlarmEnabled ?: false,
        followerEnabled,
        PirAlarmDevice.Sensitivity.valueOf(sensitivity ?: "MID")
    )

/**
 * Sensitivity and both arm modes are written as enum names, so a sensitivity that defaulted to MID
 * on reading is sent as MID.
 */
fun PirAlarmDevice.toPirAlarmDeviceData(): PirAlarmDeviceData =
    PirAlarmDeviceData(
        name,
        id,
        alarmId,
        deviceAreaId,
        chime,
        finalExitEnabled,
        followerEnabled,
        fullArmMode.name,
        location,
        partArmMode.name,
        rfSupervisionEnabled,
        sensitivity.name,
        serial,
        silentAlarmEnabled,
        status.toDeviceStatusData(),
        tamperEnabled,
        AugDeviceType.toServerString(deviceType),
        unsetArmMode
    )

/**
 * A null delay becomes 0, and each of the seven sounds becomes OFF when it is null or not an
 * AlarmDeviceVolume name. A null armState reads as ARM_STATE_UNSET, but an unknown one throws.
 * Devices are reduced to type and id through toAreaDevice.
 */
fun SecurityAreaDto.toSecurityArea(): SecurityArea =
    SecurityArea(
        alarmId,
        areaId,
        hubFirmwareAreaId,
        name,
        fullSetEntryDelay ?: 0,
        partSetEntryDelay ?: 0,
        fullSetExitDelay ?: 0,
        partSetExitDelay ?: 0,
        try { AlarmDeviceVolume.valueOf(fullSetExitDelaySound ?: "OFF") } catch (e: Exception) { AlarmDeviceVolume.OFF },
        try { AlarmDeviceVolume.valueOf(partSetExitDelaySound ?: "OFF") } catch (e: Exception) { AlarmDeviceVolume.OFF },
        try { AlarmDeviceVolume.valueOf(fullSetEntryDelaySound ?: "OFF") } catch (e: Exception) { AlarmDeviceVolume.OFF },
        try { AlarmDeviceVolume.valueOf(partSetEntryDelaySound ?: "OFF") } catch (e: Exception) { AlarmDeviceVolume.OFF },
        try { AlarmDeviceVolume.valueOf(fullSetConfirmationSound ?: "OFF") } catch (e: Exception) { AlarmDeviceVolume.OFF },
        try { AlarmDeviceVolume.valueOf(partSetConfirmationSound ?: "OFF") } catch (e: Exception) { AlarmDeviceVolume.OFF },
        try { AlarmDeviceVolume.valueOf(unsetConfirmationSound ?: "OFF") } catch (e: Exception) { AlarmDeviceVolume.OFF },
        ArmState.valueOf(armState ?: "ARM_STATE_UNSET"),
        devices?.map { it.toAreaDevice() } ?: emptyList()
    )

/**
 * The type depends on the strobe and comfort LED fields: if either is non-null the siren is
 * EXTERNAL_SIREN, otherwise INTERNAL_SIREN. For example, strobe null and comfort false gives
 * external. A null or unknown volume becomes LOW, not OFF as elsewhere. location,
 * rfSupervisionEnabled and tamperEnabled pass through unchanged.
 */
fun SirenDto.toSiren(): Siren =
    Siren(
        name,
        id.orEmpty(),
        // Only external sirens report strobe or comfort LED settings
        if(strobeEnabled != null || comfortLedEnabled != null) {
            AugDeviceType.EXTERNAL_SIREN
        } else AugDeviceType.INTERNAL_SIREN,
        serialNumber.orEmpty(),
        location,
        alarmId.orEmpty(),
        areaId ?: emptyList(),
        rfSupervisionEnabled,
        status?.toDeviceStatus() ?: AlarmDeviceStatus.default,
        tamperEnabled,
        comfortLedEnabled,
        strobeEnabled,
        entryExitToneEnabled,
        try { AlarmDeviceVolume.valueOf(volume ?: "LOW") } catch (e: Exception) { AlarmDeviceVolume.LOW }
    )

/**
 * The written type is recomputed with the same strobe and comfort rule instead of taken from the
 * stored deviceType, so changing either field between null and non-null changes the type that is
 * sent. A null rfSupervisionEnabled is written as false.
 */
fun Siren.toSirenData(): SirenDto =
    SirenDto(
        name,
        id,
        alarmId,
        deviceAreaId,
        location,
        rfSupervisionEnabled ?: false,
        serial,
        status.toDeviceStatusData(),
        tamperEnabled,
        if(strobeEnabled != null || comfortLedEnabled != null) {
            AugDeviceType.toServerString(AugDeviceType.EXTERNAL_SIREN)
        } else AugDeviceType.toServerString(AugDeviceType.INTERNAL_SIREN),
        volume.name,
        strobeEnabled,
        comfortLedEnabled,
        entryExitToneEnabled
    )

/**
 * The type is fixed to SMOKE_SENSOR; null strings, flags and area lists get the usual empty, false
 * and empty-list defaults.
 */
fun SmokeSensorDto.toSmokeSensor(): SmokeSensor =
    SmokeSensor(
        name,
        id.orEmpty(),
        serialNumber.orEmpty(),
        AugDeviceType.SMOKE_SENSOR,
        location.orEmpty(),
        alarmId.orEmpty(),
        areaId ?: emptyList(),
        rfSupervisionEnabled ?: false,
        status?.toDeviceStatus() ?: AlarmDeviceStatus.default
    )

/**
 * Same shape as the other device writers: the type goes through toServerString and the status
 * through toDeviceStatusData.
 */
fun SmokeSensor.toSmokeSensorData(): SmokeSensorDto =
    SmokeSensorDto(
        name,
        id,
        alarmId,
        deviceAreaId,
        location,
        rfSupervisionEnabled,
        serial,
        status.toDeviceStatusData(),
        AugDeviceType.toServerString(deviceType)
    )

// Only firmware, connection quality and temperature are carried over; the flags get fixed values.
fun AlarmDeviceStatus.toDeviceStatusData(): StatusDto =
    StatusDto(
        firmwareVersion,
        connectionQuality.name,
        temperature,
        false,
        false,
        false,
        false,
        true,
        false
    )
