/*
 * Builds two Gson instances from a shared builder: one with all three type adapter sets plus a
 * Joda DateTime deserializer, exposed as gson, and a plainer one without the special adapters or
 * DateTime handling.
 */
package unnamed

import com.tallevo.util.gson.DateTimeJsonDeserializer
import com.google.gson.Gson
import org.joda.time.DateTime

object GsonProvider {

    private val dateTimeGson: Gson =
        createGsonBuilder().apply {
            GsonTypeAdapters.registerCore(this)
            GsonTypeAdapters.registerExtras(this)
            GsonTypeAdapters.registerSpecial(this)
            registerTypeAdapter(
                DateTime::class.java,
                DateTimeJsonDeserializer()
            )
        }.create()

    /**
     * Omits the special adapters and the DateTime deserializer.
     */
    val plainGson: Gson =
        createGsonBuilder().apply {
            GsonTypeAdapters.registerCore(this)
            GsonTypeAdapters.registerExtras(this)
        }.create()

    private val sharedGson: Gson = dateTimeGson

    private fun createGsonBuilder() =
        GsonHolder.createGsonBuilder()

    @JvmStatic val gson get() = dateTimeGson
}
