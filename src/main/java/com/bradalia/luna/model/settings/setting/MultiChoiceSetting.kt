package com.bradalia.luna.model.settings.setting

import android.content.Context
import java.util.HashMap

/**
 * A simple class that presents a MultiChoiceSetting as a class containing the title and data required to navigate options.
 *
 * @param key the key of the [MultiChoiceSetting].
 * @param value the value that corresponds to the current choice.
 */
class MultiChoiceSetting(key: String, clickable: Boolean, enabled: Boolean, value: Any) : DeclaredLayoutResourceSetting(key, 2131624439, clickable, enabled, value)
{
    /**
     * The short form makes the entry clickable and enabled; options still has to be assigned
     * separately.
     */
    constructor(key: String, value: Any) : this(key, true, true, value)

    /**
     * Declare a lateinit hash map which maps the position in the multi choice to the resource ID of its string.
     */
    lateinit var options : HashMap<Int, Int>

    /**
     * Public method that returns a translated title based on its resource ID in the option hash map.
     *
     * @param context Context passed to resolve resources
     * @param index the index where the data is stored
     * @return the title of the option
     */
    fun optionTitle(context: Context, index: Int) : String
    {
        // Reading options before it is assigned throws UninitializedPropertyAccessException. An
        // index with no entry yields an empty string rather than an error.
        val resource = options[index]
        return if (resource != null) context.resources.getString(resource) else ""
    }
}
