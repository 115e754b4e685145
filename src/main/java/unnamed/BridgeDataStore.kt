package unnamed

import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.intermediary.BridgeData
import com.bradalia.luna.model.intermediary.BridgeData_Table
import com.raizlabs.android.dbflow.sql.language.Delete as DeleteStatement
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.sql.language.Select as SelectStatement

@StabilityInferred(parameters = 0)
class BridgeDataStore {
    /**
     * Get the bridge from the database with the associated [bridgeID].
     *
     * @param bridgeID The bridge id to find
     * @return The bridge with the associated id, or null if there is none
     */
    fun findBridge(bridgeID: String): BridgeData? {
        // This returns the single row whose bridgeID matches, or null. Every lookup reuses the
        // same cached select statement.
        return selectStatement.value.from(
            BridgeData::class.java
        ).where(
            BridgeData_Table.bridgeID.eq(bridgeID)
        ).querySingle()
    }

    /**
     * Save this bridge in [bridge] in the database.
     *
     * @param bridge The bridge to save
     */
    fun saveBridge(bridge: Bridge) {
        // Saves and deletes lock on this instance, so a save and a deleteAll from different
        // threads cannot interleave.
        synchronized(this) {
            val bridgeData = BridgeData(bridge)
            bridgeData.save()
        }
    }

    /**
     * Delete all the bridges from the database
     */
    fun deleteAll() {
        synchronized(this) {
            deleteStatement.value.from(
                BridgeData::class.java
            ).execute()
        }
    }

    companion object {
        private val LOGGER = LoggerProvider.getLogger(BridgeDataStore::class.simpleName)

        /**
         * @return    A new [SQLite] statement for selecting. This is usually cached.
         */
        private fun createSelectStatement(): SelectStatement {
            return SQLite.select()
        }

        /**
         * @return A new [SQLite] statement for deleting,
         */
        private fun createDeleteStatement(): DeleteStatement {
            return SQLite.delete()
        }
    }

    /**
     * Cache for the select sql statement
     */
    private val selectStatement: Lazy<SelectStatement> = lazy {
        // The statement is built on first use and reused by every later call on this instance. The
        // default lazy initialises it only once, even under concurrent first access.
        createSelectStatement()
    }

    /**
     * Cache for the delete sql statement
     */
    private val deleteStatement: Lazy<DeleteStatement> = lazy {
        createDeleteStatement()
    }
}
