package com.bradalia.luna.model.settings.setting

/**
 * Design a String Setting that is immutable and will maintain the same value.
 *
 */
class ImmutableStringSetting(key: String, clickable: Boolean, enabled: Boolean, value: String) : DeclaredLayoutResourceSetting(key,
    2131624437,
    clickable,
    enabled,
    value)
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
            // Any non-String throws, so the stored value always stays a String; replacing it with
            // another String is still allowed.
            when (v)
            {
                is String -> super.value = v
                else -> throw IllegalArgumentException("Mutable String Setting value must be a String")
            }
        }
}
