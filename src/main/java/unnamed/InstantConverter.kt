package unnamed

import com.raizlabs.android.dbflow.converter.TypeConverter
import java.time.Instant

/**
 * Converts an Instant to epoch milliseconds and back
 */
class InstantConverter : TypeConverter<Long, Instant>() {
    /**
     * Null maps to null both ways, and precision below one millisecond is lost.
     */
    override fun getDBValue(model: Instant?): Long? {
        return model?.toEpochMilli()
    }

    override fun getModelValue(data: Long?): Instant? {
        return data?.let { Instant.ofEpochMilli(it) }
    }

}
