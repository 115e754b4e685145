package com.bradalia.luna.model.settings.setting

import android.content.Context
import androidx.constraintlayout.compose.R

/**
 * Design a Boolean Setting that hosts a property as a bool value.
 *
 * @param key the key of the [BooleanSetting]
 * @param enabled the enabled state of the [BooleanSetting]
 * @param value the value of the [BooleanSetting]
 */
class BooleanSetting(key: String, enabled: Boolean, value: Boolean) : DeclaredLayoutResourceSetting(key,
    2131624444,
    true,
    enabled,
    value)
{
    /**
     * The short form keeps the entry enabled; every BooleanSetting is clickable, since true is
     * always passed to the base.
     */
    constructor(key: String, value: Boolean) : this(key, true, value)

    /**
     * Method that returns the value as an on or off string.
     *
     * @param context the context to access string resources with
     * @return the value as on or off string.
     */
    fun boolValue(context: Context) : String
    {
        // The cast holds because the constructor takes a Boolean and the setter below stores
        // nothing but Booleans.
        return if (value as Boolean) context.resources.getString(R.string.on) else context.resources.getString(R.string.off)
    }

    /**
     * Override the value setter so that we can handle Ints, Doubles and Strings being passed to it (if we receive
     * 0 or 1 in one of these forms then we convert it to Boolean).
     *
     * The value must be a Boolean, or an Int, Double or String that is functionally equivalent.
     */
    override var value: Any
        get() = super.value
        set(v)
        {
            // Only exact zero or one forms are accepted, so "1.0" gives true but 2, "yes" or
            // "True" throw IllegalArgumentException. String matching is case-sensitive.
            when (v)
            {
                is Boolean -> super.value = v
                is Int -> when (v)
                {
                    0 -> super.value = false
                    1 -> super.value = true
                    else -> throw IllegalArgumentException("Value for BooleanSetting from Int must be 1 or 0")
                }
                is Double -> when (v)
                {
                    // Doubles are compared exactly, so 0.9999 throws instead of rounding to true.
                    1.0 -> super.value = true
                    0.0 -> super.value = false
                    else -> throw IllegalArgumentException("Value for BooleanSetting from Double must be 1.0 or 0.0")
                }
                is String -> when (v)
                {
                    "0", "0.0", "false" -> super.value = false
                    "1", "1.0", "true" -> super.value = true
                    else -> throw IllegalArgumentException("Value for BooleanSetting from String must be a Boolean representation")
                }
                else -> throw IllegalArgumentException("Value for BooleanSetting must be Boolean or Boolean representation")
            }
        }
}
