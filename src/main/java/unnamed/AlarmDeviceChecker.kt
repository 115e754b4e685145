/*
 * Decides whether an alarm device is active by switching on its device type, casting it to the
 * matching model class and asking that class's status. Types not listed return false. A device
 * whose type does not match its runtime class makes the cast throw a ClassCastException.
 */
package unnamed

import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.alarms.model.AlarmKeypad
import com.bradalia.luna.alarms.model.BreakInSensor
import com.bradalia.luna.alarms.model.Button
import com.bradalia.luna.alarms.model.DoorContact
import com.bradalia.luna.alarms.model.KeyFob
import com.bradalia.luna.alarms.model.PirAlarmDevice
import com.bradalia.luna.alarms.model.Siren
import com.bradalia.luna.alarms.model.SmokeSensor
import com.bradalia.luna.commons.model.AugDeviceType

object AlarmDeviceChecker {

    fun isActiveAlarmDevice(device: AlarmDevice): Boolean = when (device.deviceType) {
        AugDeviceType.ALARM_KEYPAD -> (device as AlarmKeypad).status.isActive()
        // Both siren types share the Siren model, and the contact and PIR pairs below share a
        // model the same way.
        AugDeviceType.EXTERNAL_SIREN,
        AugDeviceType.INTERNAL_SIREN -> (device as Siren).status.isActive()
        AugDeviceType.SMOKE_SENSOR -> (device as SmokeSensor).status.isActive()
        AugDeviceType.BREAK_IN_SENSOR -> (device as BreakInSensor).status.isActive()
        AugDeviceType.BUTTON -> (device as Button).status.isActive()
        AugDeviceType.INDOOR_CONTACT,
        AugDeviceType.OUTDOOR_CONTACT -> (device as DoorContact).status.isActive()
        AugDeviceType.KEYFOB -> (device as KeyFob).status.isActive()
        AugDeviceType.ALARM_PIR_INDOOR,
        AugDeviceType.ALARM_PIR_OUTDOOR -> (device as PirAlarmDevice).status.isActive()
        else -> false
    }
}
