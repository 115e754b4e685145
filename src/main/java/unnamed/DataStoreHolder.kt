/*
 * Holds one shared DataStoreManager created by the first init call; reading it earlier throws.
 */
package unnamed

import android.content.Context

object DataStoreHolder {
    lateinit var dataStoreManager: DataStoreManager

    fun init(context: Context) {
        if (!::dataStoreManager.isInitialized) {
            dataStoreManager = DataStoreManager(context)
        }
    }
}
