package com.bradalia.luna.model.settings.setting

import android.content.Context

/**
 * Define an [ImmutableTitleSetting], this [Setting] lays out a TextView setting with an immutable title.
 * This setting is to be used to label an entry with a title or a static text value that is not to change
 *
 * @param key the key or title of the [ImmutableTitleSetting].
 * @param clickable the clickable state of the [ImmutableTitleSetting]
 * @param enabled the enabled state of the [ImmutableTitleSetting], this changes how it will appear
 * @param title the title shown by the [ImmutableTitleSetting]
 */
class ImmutableTitleSetting(key: String, clickable: Boolean, enabled: Boolean, title: String) : DeclaredLayoutResourceSetting(key, 2131624443, clickable, enabled, title)
{
    /**
     * The short form makes the entry clickable and enabled, and the given value is the text shown
     * as the title.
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
            // Rejecting anything but a String keeps the cast in title() from throwing a
            // ClassCastException.
            when (v)
            {
                is String -> super.value = v
                else -> throw IllegalArgumentException("Immutable title setting value must be a String")
            }
        }

    /**
     * Override the retrieval of the text displayed by the setting, as the value itself is the title rather than a resource key.
     *
     * @param context the context to access string resources with
     * @return the title of the setting (the formatted value is the same thing in this setting).
     */
    override fun title(context: Context) : String
    {
        // The value is returned directly, skipping the base class lookup of a string resource by
        // key, so the key itself is never displayed.
        return value as String
    }
}
