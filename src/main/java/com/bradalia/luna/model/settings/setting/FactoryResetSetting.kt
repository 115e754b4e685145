package com.bradalia.luna.model.settings.setting

/**
 * Design a [FactoryResetSetting] that is laid out as a factory reset entry.
 *
 * @param key the key of the [FactoryResetSetting]
 * @param enabled the enabled state of the [FactoryResetSetting]
 * @param value the value of the [FactoryResetSetting]
 */
class FactoryResetSetting(key: String, enabled: Boolean, value: Any) : DeclaredLayoutResourceSetting(key, 2131624435, true, enabled, value)
{
    /**
     * The short form keeps the entry enabled; the entry is always clickable.
     */
    constructor(key: String, value: Any) : this(key, true, value)
}
