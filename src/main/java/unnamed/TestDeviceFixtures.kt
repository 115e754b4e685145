/*
 * Holds ready-built alarm device, hub and area objects for tests. Each one is created once, when
 * the object is first accessed, and then shared. Identifiers come from UUID.randomUUID(), so
 * device and alarm ids differ between runs and between fixtures, and tests must read them from the
 * fixtures rather than hard-code them. Every fixture that takes a StatusDto gets the same values:
 * no network or server connection, connection quality "UNKNOWN" and a successful upgrade. Area
 * links use either the label strings "AREA_1"/"AREA_2" or the id string held in testArea.areaId.
 */
package unnamed

import com.bradalia.luna.alarms.model.AlarmDeviceStatus
import com.bradalia.luna.alarms.model.AlarmDeviceVolume
import com.bradalia.luna.alarms.model.AreaId
import com.bradalia.luna.alarms.model.Siren
import com.bradalia.luna.commons.model.AugDeviceType
import java.util.UUID

object TestDeviceFixtures {

    /**
     * Smoke sensor placed in "AREA_2", unlike the other labelled fixtures, which use "AREA_1". Its
     * deviceId and alarmId are separate random UUIDs, so it shares no alarm id with any other
     * fixture.
     */
    val testDevice = SmokeSensorDto(
        friendlyName = "Test Device",
        deviceId = UUID.randomUUID().toString(),
        alarmId = UUID.randomUUID().toString(),
        areaIds = listOf("AREA_2"),
        batteryStatus = "Home",
        dualTechnology = true,
        serial = "1234567890",
        status = StatusDto(statusPushed = "123123",
                           connectionQuality = "UNKNOWN",
                           nominator = 1,
                           networkConnected = false,
                           doNotDisturb = false,
                           serverConnected = false,
                           silentMode = false,
                           upgradeSuccess = true,
                           connectionLostNoServices = false),
        deviceType = "SmokeSenser")

    /**
     * Siren built positionally, with only sirenVolume named and set to OFF. Its AlarmDeviceStatus
     * uses ConnectionQuality.UNKNOWN, matching the "UNKNOWN" string in the StatusDto fixtures, and
     * it passes an empty list.
     */
    val testSiren = Siren(
        "Siren 0149",
        UUID.randomUUID().toString(),
        AugDeviceType.EXTERNAL_SIREN,
        "L5W1900149",
        "Test Siren Location",
        UUID.randomUUID().toString(),
        listOf(),
        true,
        AlarmDeviceStatus("123123",
                          true,
                          false,
                          true,
                          true,
                          true,
                          false,
                          1,
                          AlarmDeviceStatus.ConnectionQuality.UNKNOWN),
        true,
        true,
        true,
        sirenVolume = AlarmDeviceVolume.OFF)

    /**
     * Hub built positionally. Its list holds the same id string as testArea.areaId, while its
     * nested AlarmStatus keys area states by "AREA_1", with one alarm entry (false, null) and one
     * arm entry "ARM_STATE_PART_ARM".
     */
    val testHub = AlarmHubDto(
        "1234567890",
        UUID.randomUUID().toString(),
        "",
        listOf("62bc224eaafba75e9b321142"),
        "LOW",
        "12345",
        "DISARM_ANYTIME",
        "DISARM_ANYTIME",
        "12345",
        true,
        false,
        false,
        false,
        false,
        true,
        123994,
        "HIGH",
        AlarmHubDto.AlarmStatus(
            "Test Device",
            UUID.randomUUID().toString(),
            listOf(AlarmHubDto.AreaAlarmState("AREA_1", false, null)),
            listOf(AlarmHubDto.AreaArmState("AREA_1", "ARM_STATE_PART_ARM")),
            "CONNECTED",
            20,
            "ETHERNET_STATUS_DISABLED",
            "1.0.0",
            20,
            "WIFI_STATUS_DISABLED",
            true,
            false,
            false,
            20,
            "LOW",
            "",
            "",
            "",
            false,
            "",
        ),
        "en-us",
        "OFF",
        "",
        "Wifi name",
        false,
        false,
        true,
        false,
        "",
    )

    /**
     * Button in "AREA_1" with battery level 3, cellular on and pirPulseSensitivity 120. Its
     * upgradeSuccess is true both at the top level and inside its StatusDto.
     */
    val testButton = ButtonDto(
        friendlyName = "Test Button",
        deviceId = UUID.randomUUID().toString(),
        serial = "123",
        alarmId = UUID.randomUUID().toString(),
        areaIds = listOf("AREA_1"),
        batteryLevel = 3,
        batteryStatus = "Home",
        cellularEnabled = true,
        autoEnrolled = true,
        deviceBleId = "1234567890",
        dualTechnology = true,
        status = StatusDto(statusPushed = "123123",
                           connectionQuality = "UNKNOWN",
                           nominator = 1,
                           networkConnected = false,
                           doNotDisturb = false,
                           serverConnected = false,
                           silentMode = false,
                           upgradeSuccess = true,
                           connectionLostNoServices = false),
        upgradeSuccess = true,
        pirPulseSensitivity = 120,
        deviceType = "Keypad"
    )

    /**
     * Door contact carrying two statuses: the plain string "ALARM" in status and a StatusDto in
     * status2. Its isSharedWithMe is true, whereas testKeyFob sets it to false.
     */
    val testDoorContact = DoorContactDto(
        friendlyName = "Test Door Contact",
        deviceId = UUID.randomUUID().toString(),
        serial = "123",
        alarmId = UUID.randomUUID().toString(),
        areaIds = listOf("AREA_1"),
        batteryLevel = 3,
        cellularEnabled = true,
        autoEnrolled = true,
        channel = "PERIMETER",
        batteryStatus = "Home",
        status = "ALARM",
        dualTechnology = true,
        deviceBleId = "1234567890",
        peakModeEnabled = true,
        status2 = StatusDto(statusPushed = "123123",
                            connectionQuality = "UNKNOWN",
                            nominator = 1,
                            networkConnected = false,
                            doNotDisturb = false,
                            serverConnected = false,
                            silentMode = false,
                            upgradeSuccess = true,
                            connectionLostNoServices = false),
        upgradeSuccess = true,
        deviceType = "Keypad",
        isSharedWithMe = true,
    )

    /**
     * Key fob tied to the user name "random_user_1" and not shared; it has a BLE id but is given
     * no serial.
     */
    val testKeyFob = KeyFobData(
        friendlyName = "Test Key Fob",
        deviceId = UUID.randomUUID().toString(),
        alarmId = UUID.randomUUID().toString(),
        areaIds = listOf("AREA_1"),
        batteryStatus = "Home",
        deviceBleId = "1234567890",
        status = StatusDto(statusPushed = "123123",
                           connectionQuality = "UNKNOWN",
                           nominator = 1,
                           networkConnected = false,
                           doNotDisturb = false,
                           serverConnected = false,
                           silentMode = false,
                           upgradeSuccess = true,
                           connectionLostNoServices = false),
        deviceType = "KeyFob",
        currentUsername = "random_user_1",
        isSharedWithMe = false,
    )

    /**
     * Keypad given no area ids or serial, with cellular off, unlike testButton and
     * testDoorContact, which turn it on.
     */
    val testKeypad = AlarmKeypadDto(
        friendlyName = "Test Keypad",
        deviceId = UUID.randomUUID().toString(),
        alarmId = UUID.randomUUID().toString(),
        batteryStatus = "Home",
        cellularEnabled = false,
        autoEnrolled = true,
        deviceBleId = "1234567890",
        status = StatusDto(statusPushed = "123123",
                           connectionQuality = "UNKNOWN",
                           nominator = 1,
                           networkConnected = false,
                           doNotDisturb = false,
                           serverConnected = false,
                           silentMode = false,
                           upgradeSuccess = true,
                           connectionLostNoServices = false),
        dualTechnology = true,
        deviceType = "Keypad",
    )

    /**
     * Break-in sensor built positionally. Its list holds testArea.areaId's string, so it lines up
     * with testArea and testHub by id rather than by an "AREA_n" label.
     */
    val testBreakInSensor = BreakInSensorDto(
        "Test Break-In Sensor",
        UUID.randomUUID().toString(),
        "123",
        UUID.randomUUID().toString(),
        listOf("62bc224eaafba75e9b321142"),
        3,
        false,
        false,
        true,
        "ENTRY_DELAY",
        "Home",
        "PERIMETER",
        true,
        true,
        9,
        "1234567890",
        true,
        StatusDto(statusPushed = "123123",
                  connectionQuality = "UNKNOWN",
                  nominator = 1,
                  networkConnected = false,
                  doNotDisturb = false,
                  serverConnected = false,
                  silentMode = false,
                  upgradeSuccess = true,
                  connectionLostNoServices = false),
        true,
        "SmokeSenser",
        true,
    )

    /**
     * Motion sensor built the same positional way as testBreakInSensor and sharing
     * testArea.areaId's string, with device type "alarm_pir" and the value "MID".
     */
    val testMotionSensor = PirAlarmDeviceData(
        "Mock Motion sensor",
        UUID.randomUUID().toString(),
        UUID.randomUUID().toString(),
        listOf("62bc224eaafba75e9b321142"),
        3,
        false,
        true,
        "ENTRY_DELAY",
        "Home",
        "PERIMETER",
        true,
        "MID",
        "1234567890",
        true,
        StatusDto(statusPushed = "123123",
                  connectionQuality = "UNKNOWN",
                  nominator = 1,
                  networkConnected = false,
                  doNotDisturb = false,
                  serverConnected = false,
                  silentMode = false,
                  upgradeSuccess = true,
                  connectionLostNoServices = false),
        true,
        "alarm_pir",
        true,
    )

    /**
     * Area named AreaId.AREA_1 with every numeric flag at 0, the auto and failure options "OFF",
     * onREXPress "UNINITIALISED" and an empty device list, so no fixture above is attached to it.
     */
    val testArea = SecurityAreaDto(
        alarmId = UUID.randomUUID().toString(),
        areaId = "62bc224eaafba75e9b321142",
        areaName = AreaId.AREA_1,
        friendlyName = "Garage Area",
        autoArmEnabled = 0,
        lockWithoutDoorClose = 0,
        lockWithoutTrackWizard = 0,
        tmpUnlock = 0,
        autoForceArm = "OFF",
        onAutoForceFailure = "OFF",
        runPhysicalEnable = "OFF",
        onAutoRunPhysicalFailure = "OFF",
        onAutoLockFailure = "OFF",
        onAutoUnlockFailure = "OFF",
        unlatchBackLatch = "OFF",
        onREXPress = "UNINITIALISED",
        devices = listOf()
    )
}
