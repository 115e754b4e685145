/*
 * Derives a DeviceId for Lock from its id and for Keypad from its serial.
 */
package com.bradalia.luna.model

import com.tallevo.device.core.model.DeviceId

val Lock.deviceId: DeviceId
    get() {
        return DeviceId.forLock(this.id)
    }

val Keypad.deviceId: DeviceId
    get() {
        return DeviceId.forKeypad(this.serial)
    }
