/*
 * Stores a MatterEnrollmentInfo in a DBFlow column as a JSON string and reads it back, using the
 * shared Gson instance; a null column value gives null.
 */
package unnamed

import com.bradalia.luna.model.MatterEnrollmentInfo
import com.raizlabs.android.dbflow.converter.TypeConverter

class MatterEnrollmentInfoConverter : TypeConverter<String, MatterEnrollmentInfo>() {
    private val gson = GsonProvider2.gson

    override fun getDBValue(model: MatterEnrollmentInfo?): String? {
        return gson.toJson(model)
    }

    override fun getModelValue(data: String?): MatterEnrollmentInfo? {
        return data?.let { gson.fromJson(data, MatterEnrollmentInfo::class.java) }
    }
}
