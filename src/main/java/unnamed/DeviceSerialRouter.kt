/*
 * Maps a device serial number to an AugDeviceType by checking which DeviceType2 code it contains.
 * It then starts setup for that type through DeviceSetupRouter.route, passing along the caller's
 * context and guide type. The class holds no state, and its single entry point lives in the
 * companion object.
 */
package unnamed

import android.content.Context
import com.bradalia.luna.commons.model.AugDeviceType

class DeviceSerialRouter {

    companion object {
        /**
         * Callers use it as DeviceSerialRouter.dispatchBySerial with no instance; it returns
         * nothing, so a caller cannot tell whether any route was started.
         */
        public fun dispatchBySerial(
            context: Context,
            serialNumber: String,
            cmsType: GuideType
        ) {
            // Branches are tested top to bottom and only the first match routes, so a serial
            // holding both the ALARM_HUB and SHOCK codes goes to ALARM_HUB. A new code that is a
            // substring of an existing one must come after the longer code. A serial with no
            // matching code falls through and does nothing.
            when {
                serialNumber.contains(
                    DeviceType2.ALARM_HUB.value
                ) -> DeviceSetupRouter.route(
                    context,
                    cmsType,
                    AugDeviceType.ALARM_HUB
                )
                // The two enums name this device differently: KEYPAD_ALARM routes as ALARM_KEYPAD.
                serialNumber.contains(
                    DeviceType2.KEYPAD_ALARM.value
                ) -> DeviceSetupRouter.route(
                    context,
                    cmsType,
                    AugDeviceType.ALARM_KEYPAD
                )
                // PANIC_BUTTON routes as the generic BUTTON type.
                serialNumber.contains(
                    DeviceType2.PANIC_BUTTON.value
                ) -> DeviceSetupRouter.route(
                    context,
                    cmsType,
                    AugDeviceType.BUTTON
                )
                // A SHOCK code routes as BREAK_IN_SENSOR.
                serialNumber.contains(
                    DeviceType2.SHOCK.value
                ) -> DeviceSetupRouter.route(
                    context,
                    cmsType,
                    AugDeviceType.BREAK_IN_SENSOR
                )
                serialNumber.contains(
                    DeviceType2.INDOOR_CONTACT.value
                ) -> DeviceSetupRouter.route(
                    context,
                    cmsType,
                    AugDeviceType.INDOOR_CONTACT
                )
                serialNumber.contains(
                    DeviceType2.KEYFOB.value
                ) -> DeviceSetupRouter.route(
                    context,
                    cmsType,
                    AugDeviceType.KEYFOB
                )
                serialNumber.contains(
                    DeviceType2.INTERNAL_SIREN.value
                ) -> DeviceSetupRouter.route(
                    context,
                    cmsType,
                    AugDeviceType.INTERNAL_SIREN
                )
                serialNumber.contains(
                    DeviceType2.SMOKE_SENSOR.value
                ) -> DeviceSetupRouter.route(
                    context,
                    cmsType,
                    AugDeviceType.SMOKE_SENSOR
                )
                serialNumber.contains(
                    DeviceType2.OUTDOOR_CONTACT.value
                ) -> DeviceSetupRouter.route(
                    context,
                    cmsType,
                    AugDeviceType.OUTDOOR_CONTACT
                )
                // The two PIR codes map to the ALARM_PIR_ types, indoor here and outdoor in the
                // next branch.
                serialNumber.contains(
                    DeviceType2.INDOOR_PIR_SENSOR.value
                ) -> DeviceSetupRouter.route(
                    context,
                    cmsType,
                    AugDeviceType.ALARM_PIR_INDOOR
                )
                serialNumber.contains(
                    DeviceType2.OUTDOOR_PIR_SENSOR.value
                ) -> DeviceSetupRouter.route(
                    context,
                    cmsType,
                    AugDeviceType.ALARM_PIR_OUTDOOR
                )
            }
        }
    }


}
