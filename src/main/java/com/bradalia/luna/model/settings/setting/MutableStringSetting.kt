package com.bradalia.luna.model.settings.setting

/**
 * Define a String Setting that has the ability to have its value changed.
 *
 * @param key the key of the Table Cell and Setting
 * @param clickable the clickable state of the MutableStringSetting
 * @param enabled the enabled state of the MutableStringSetting
 * @param value the string value of the MutableStringSetting
 */
class MutableStringSetting(key: String, clickable: Boolean, enabled: Boolean, value: String) : DeclaredLayoutResourceSetting(key, 2131624440, clickable, enabled, value)
{
    /**
     * The short form makes the entry both clickable and enabled.
     */
    constructor(key: String, value: String) : this(key, true, true, value)

    /**
     * Override the value setter to handle setting the value to the given string.
     *
     * The value must be string in nature.
     */
    override var value: Any
        get() = super.value
        set(v)
        {
            // Any non-String throws IllegalArgumentException and leaves the current value in
            // place.
            when (v)
            {
                is String -> super.value = v
                else -> throw IllegalArgumentException("Mutable String Setting value must be a String")
            }
        }
}
