/*
 * Abstract AugDevice base that keeps id, serial, name and device type in mutable private fields
 * and serves the AugDevice getters and setters from them.
 */
package com.bradalia.luna.windowactuators.model

import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.model.AugDevice

abstract class WindowActuatorDevice(
    private var id: String,
    private var serial: String,
    private var name: String?,
    private var type: AugDeviceType,
): AugDevice() {
    /**
     * The type has no setter, so it stays as passed to the constructor.
     */
    override fun getDeviceType(): AugDeviceType = type

    override fun getID(): String = id

    override fun getName(): String? = name

    override fun getSerial(): String = serial

    override fun setID(id: String) {
        this.id = id
    }

    override fun setName(name: String) {
        this.name = name
    }

    override fun setSerial(serial: String) {
        this.serial = serial
    }
}
