package com.bradalia.luna.model.settings.setting

import unnamed.Setting

/**
 * Design a [SettingArray] class that is going to be used to create a nested array of [Setting]s
 *
 * @param key the resource ID name of the [Setting]
 * @param value in this case is the array of [Setting]s
 */
class SettingArray(key: String, value: List<Setting>) : DeclaredLayoutResourceSetting(key, 0, false, false, value)
{
    /**
     * Override the value setter to handle setting the array.
     *
     * The value must be a list.
     */
    override var value: Any
        get() = super.value
        set(v)
        {
            // Element types are not checked here. Any List is stored as given, including an empty
            // one.
            when (v)
            {
                is List<*> -> super.value = v
                else -> throw IllegalArgumentException("Value must be of type Array<Setting>")
            }
        }
}
