/*
 * Holds one shared Gson whose builder registers SafeBooleanDeserializer for primitive booleans;
 * createGsonBuilder is public so callers can start from the same configuration.
 */
package unnamed

import com.tallevo.foundation.gson.SafeBooleanDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder

object GsonHolder {
    @JvmStatic
    val gson: Gson = with(createGsonBuilder()) { create() }

    fun createGsonBuilder(): GsonBuilder =
        GsonBuilder().registerTypeAdapter(Boolean::class.javaPrimitiveType, SafeBooleanDeserializer())
}
