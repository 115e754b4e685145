package com.bradalia.luna.model.settings.setting

import android.graphics.drawable.Drawable

/**
 * Design a [StatusSetting] setting class that will be used to represent a status.
 * Will take in an icon and a status text along with a key value.
 *
 */
class StatusSetting private constructor(key: String, clickable: Boolean, enabled: Boolean, value: Pair<*, *>) : DeclaredLayoutResourceSetting(key, LAYOUT, clickable, enabled, value)
{
    /**
     * Constructor taking in a key and a pair value.
     *
     * @param key the identifier associated with this [StatusSetting]
     * @param value the icon and state of the status
     */
    constructor(key: String, value: Pair<*, *>) : this(key, true, true, value)

    /**
     * Constructor taking in a key, a drawable, and a text value.
     *
     * @param key the identifier associated with this [StatusSetting]
     * @param statusIconResource the icon of the status represented as a drawable
     * @param statusTextResource the state of the status represented as text
     */
    constructor(key: String, clickable: Boolean, enabled: Boolean, statusIconResource: Drawable, statusTextResource: CharSequence) : this(key, clickable, enabled, Pair(statusIconResource, statusTextResource))

    /**
     * Constructor taking in a key, a drawable, and int value.
     *
     * @param key the identifier associated with this [StatusSetting]
     * @param statusIconResource the icon of the status represented as a drawable
     * @param statusTextResource the state of the status represented as a string resource id
     */
    constructor(key: String, clickable: Boolean, enabled: Boolean, statusIconResource: Drawable, statusTextResource: Int) : this(key, clickable, enabled, Pair(statusIconResource, statusTextResource))

    /**
     * Constructor taking in a key, an int, and a text value.
     *
     * @param key the identifier associated with this [StatusSetting]
     * @param statusIconResource the drawable resource associated with the icon
     * @param statusTextResource the state of the status represented as text
     */
    constructor(key: String, clickable: Boolean, enabled: Boolean, statusIconResource: Int, statusTextResource: CharSequence) : this(key, clickable, enabled, Pair(statusIconResource, statusTextResource))

    /**
     * Constructor taking in a key and two int values.
     *
     * @param key the identifier associated with this [StatusSetting]
     * @param statusIconResource the drawable resource associated with the icon
     * @param statusTextResource the state of the status represented as a string resource id
     */
    constructor(key: String, clickable: Boolean, enabled: Boolean, statusIconResource: Int, statusTextResource: Int) : this(key, clickable, enabled, Pair(statusIconResource, statusTextResource))

    /**
     * LAYOUT is a compile-time constant in the companion, so the private constructor can pass it
     * to the base class before any instance exists. Every public constructor packs its icon and
     * text into a Pair. The icon may be a Drawable or an Int resource, and the text may be a
     * CharSequence or an Int string resource. Code reading the value must therefore check the type
     * of each element of the Pair.
     */
    companion object
    {
        /**
         * The layout resource associated with the StatusSetting class
         */
        const val LAYOUT: Int = 2131624442
    }
}
