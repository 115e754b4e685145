/*
 * Reads chime rows from the local database through a select builder that is created lazily.
 * Lookups match by chime ID, doorbell ID or serial number. The single-result lookups wrap the
 * found row in a Chime, while the doorbell lookup returns the raw rows.
 */
package unnamed

import com.bradalia.luna.model.Chime
import com.bradalia.luna.model.intermediary.ChimeData
import com.bradalia.luna.model.intermediary.ChimeData_Table
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.sql.language.Select

/**
 * Looks up chimes in the local database.
 */
class ChimeRepository {
    /**
     * The builder is created once, on the first access to database, and is then reused by every
     * query.
     */
    private val databaseLazy = lazy { createDatabase() }
    private val database: Select get() = databaseLazy.value

    private fun createDatabase(): Select {
        return SQLite.select()
    }

    private fun findChimeById(chimeId: String): ChimeData? {
        return database
            .from(ChimeData::class.java)
            .where(
                ChimeData_Table.chimeID.eq(chimeId)
            )
            .querySingle()
    }

    fun findChime(chimeID: String?): Chime? {
        // A null ID returns null without touching the database.
        if (chimeID == null) return null
        // When no row matches, the safe call yields null and no Chime is built.
        return findChimeById(chimeID)?.let { Chime(it) }
    }

    fun findChimesByDoorbellId(doorbellID: String): List<ChimeData> {
        return database
            .from(ChimeData::class.java)
            .where(
                ChimeData_Table.doorbellID.eq(doorbellID)
            )
            .queryList()
    }

    fun findChimeBySerialNumber(serialNumber: String): Chime? {
        // When no row matches the serial number, the elvis operator returns null before the row is
        // wrapped.
        val chimeData = database
            .from(ChimeData::class.java)
            .where(
                ChimeData_Table.serialNumber.eq(serialNumber)
            )
            .querySingle()
            ?: return null
        return Chime(chimeData)
    }
}
