/*
 * Preference store keys; prefsKey is derived from cacheKey, which is declared before it.
 */
package unnamed

object PreferenceKeys2 {
    val sessionKey: PreferenceStore.Key<String> = PreferenceStore.createKey()
    val cacheKey: PreferenceStore.Key<String> = PreferenceStore.createKey()
    val prefsKey: PreferenceStore.Key<String> = PreferenceStore.deriveKey(cacheKey)
}
