/*
 * Open Setting with a fixed key, type and properties, and a mutable value.
 */
package unnamed

public open class PropertyEntry internal constructor(
    override val key: String,
    override val type: Int,
    override var value: Any,
    override val properties: Setting.SettingProperties
) : Setting
