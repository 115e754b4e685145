package com.bradalia.luna.model.doorbell.settings

import com.bradalia.luna.model.doorbell.Doorbell

/**
 * A doorbell's settings, in the model that fits its kind. asDto gives the body that the server
 * takes for the given doorbell type.
 */
interface IDoorbellSettings {

    fun asDto(type: Doorbell.DoorbellType): Any
}
