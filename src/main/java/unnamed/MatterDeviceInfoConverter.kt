/*
 * Stores MatterDeviceInfo in a database column as JSON text, using the shared Gson to serialize on
 * write and parse on read.
 */
package unnamed

import com.bradalia.luna.model.MatterDeviceInfo
import com.raizlabs.android.dbflow.converter.TypeConverter

internal class MatterDeviceInfoConverter : TypeConverter<String?, MatterDeviceInfo?>() {
    private val gson = GsonProvider.gson

    override fun getDBValue(model: MatterDeviceInfo?): String? = gson.toJson(model)

    /**
     * A null column gives a null model without calling Gson.
     */
    override fun getModelValue(data: String?): MatterDeviceInfo? =
        if (data != null) gson.fromJson(data, MatterDeviceInfo::class.java) else null
}
