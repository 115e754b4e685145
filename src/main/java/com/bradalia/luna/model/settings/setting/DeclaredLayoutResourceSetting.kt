package com.bradalia.luna.model.settings.setting

import android.content.Context
import unnamed.PropertyEntry
import unnamed.Setting
import unnamed.SettingFlags

/**
 * Define a Setting class that is going to be used to declare settings for various apps, interfaces, and features.
 *
 * @param key the resource ID name of the [DeclaredLayoutResourceSetting] used to get string references.
 * @param layoutResId the ID of the layout to inflate this [DeclaredLayoutResourceSetting] object on.
 * @param value the value of the [DeclaredLayoutResourceSetting].
 * @param properties the properties of the [DeclaredLayoutResourceSetting].
 */
abstract class DeclaredLayoutResourceSetting(
    key: String,
    layoutResId: Int,
    value: Any,
    properties: Setting.SettingProperties) : PropertyEntry(key,
                                layoutResId,
                                value,
                                properties)
{
    /**
     * @param resIdName the resource ID name of the [DeclaredLayoutResourceSetting] used to get string references.
     * @param layoutResource the ID of the layout to inflate this [DeclaredLayoutResourceSetting] object on.
     * @param clickable determines if the [DeclaredLayoutResourceSetting] is clickable.
     * @param enabled the state of the [DeclaredLayoutResourceSetting].
     * @param obj the value of the [DeclaredLayoutResourceSetting].
     */
    constructor(
        resIdName: String,
        layoutResource: Int,
        clickable: Boolean,
        enabled: Boolean,
        obj: Any) : this(resIdName,
                         layoutResource,
                         obj,
                         // flags: clickable = 2, enabled = 1
                         SettingFlags((if (clickable) 2 else 0) or (if (enabled) 1 else 0)))

    /**
     * Method that returns the string value of a given resource from its R@string id.
     *
     * @param context the context to access string resources with
     * @return the string value that corresponds to the setting.
     */
    open fun title(context: Context) : String
    {
        // getIdentifier looks the key up by name at runtime and returns 0 when this package has no
        // string resource of that name.
        val id = context.resources.getIdentifier(key, "string", context.packageName)
        // A missing string resource falls back to the raw key rather than throwing.
        return if (id != 0) context.resources.getString(id) else key
    }

    /**
     * Method that returns the string resource named by the key followed by the current value,
     * or the value itself when no such resource exists.
     *
     * @param context the context to access string resources with
     * @return the string value that corresponds to the setting.
     */
    open fun valueTitle(context: Context) : String
    {
        // The name looked up is the key with the value's string form appended. Key "mode" with
        // value 2 looks up "mode2", and with value true it looks up "modetrue".
        val id = context.resources.getIdentifier(key + value, "string", context.packageName)
        // With no such resource the value's own toString is shown, unchanged.
        return if (id != 0) context.resources.getString(id) else value.toString()
    }

    /**
     * Overridden toString method that formats the Setting's key and value.
     *
     * @return the formatted "key: ___, value: ___" string
     */
    override fun toString(): String
    {
        // Only key and value are printed; the clickable and enabled flags are not included.
        return "key: $key, value: $value"
    }
}
