package com.bradalia.luna.model.settings.setting

/**
 * This [LambdaSetting] is used to define a [Setting] whose String value stands for a lambda.
 *
 * @param key identifier and title of the [LambdaSetting]
 * @param clickable whether or not the [LambdaSetting] is clickable
 * @param enabled whether or not the [LambdaSetting] is enabled
 * @param value the String value of the [LambdaSetting]
 */
class LambdaSetting(key: String, clickable: Boolean, enabled: Boolean, value: String) : DeclaredLayoutResourceSetting(key, 2131624438, clickable, enabled, value)
{
    /**
     * The short form makes the entry both clickable and enabled.
     */
    constructor(key: String, value: String) : this(key, true, true, value)

    /**
     * Override the value setter to handle setting the value to the given string representing a lambda function.
     *
     * The value must be string in nature.
     */
    override var value: Any
        get() = super.value
        set(v)
        {
            // Only a String is stored; passing an actual function object or any other type throws
            // IllegalArgumentException.
            when (v)
            {
                is String -> super.value = v
                else -> throw IllegalArgumentException("Lambda setting value must be a function")
            }
        }
}
