package unnamed

import com.bradalia.luna.model.Chime
import com.bradalia.luna.model.intermediary.ChimeData
import com.bradalia.luna.model.intermediary.ChimeData_Table

/**
 * Looks up chimes in the local database.
 */
class ChimeRepository {
    /**
     * The database handle is created on first use, then reused for every query.
     */
    private val databaseLazy = lazy { createDatabase() }
    private val database: acf get() = databaseLazy.value

    private fun createDatabase(): acf {
        return n1f.c()
    }

    private fun findChimeById(chimeId: String): ChimeData? {
        return database
            .c(ChimeData::class.java)
            .A(
                ChimeData_Table.chimeID.c(chimeId)
            )
            .w()
    }

    fun findChime(chimeID: String?): Chime? {
        // A null id returns null without touching the database.
        if (chimeID == null) return null
        return findChimeById(chimeID)?.let { Chime(it) }
    }

    /**
     * Returns the raw ChimeData rows rather than wrapping each in a Chime.
     */
    fun findChimesByDoorbellId(doorbellID: String): List<ChimeData> {
        return database
            .c(ChimeData::class.java)
            .A(
                ChimeData_Table.doorbellID.c(doorbellID)
            )
            .v()
    }

    /**
     * Returns null when no row has this serial number.
     */
    fun findChimeBySerialNumber(serialNumber: String): Chime? {
        val chimeData = database
            .c(ChimeData::class.java)
            .A(
                ChimeData_Table.serialNumber.c(serialNumber)
            )
            .w()
            ?: return null
        // Reached only with a matching row, so Chime always gets data.
        return Chime(chimeData)
    }
}
