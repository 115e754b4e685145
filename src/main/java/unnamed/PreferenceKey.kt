/*
 * Defines typed keys for an AndroidX DataStore. Each key wraps a Preferences.Key built from
 * qualify(name, scope), and the three subclasses fix the value type to Boolean, String or Long.
 * allowCache is left at its default of true by every subclass.
 */
package unnamed

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

sealed class PreferenceKey<T>(val name: String, val scope: AccessScope, val key: Preferences.Key<T>, val isSecure: Boolean, val allowCache: Boolean = true) {
    class BooleanKey(name: String, scope: AccessScope, isSecure: Boolean = false) :
        PreferenceKey<Boolean>(name = name, scope = scope, isSecure = isSecure, key = booleanPreferencesKey(qualify(name, scope)))

    /**
     * Unlike the other two subclasses, StringKey has no default for isSecure, so each caller must
     * pass it.
     */
    class StringKey(name: String, scope: AccessScope, isSecure: Boolean) :
        PreferenceKey<String>(name = name, scope = scope, isSecure = isSecure, key = stringPreferencesKey(qualify(name, scope)))

    class LongKey(name: String, scope: AccessScope, isSecure: Boolean = false) :
        PreferenceKey<Long>(name = name, scope = scope, isSecure = isSecure, key = longPreferencesKey(qualify(name, scope)))
}
