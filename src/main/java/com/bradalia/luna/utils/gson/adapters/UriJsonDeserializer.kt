/*
 * Turns a JSON string element into an android.net.Uri. A null element gives null.
 */
package com.bradalia.luna.utils.gson.adapters

import android.net.Uri
import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

@StabilityInferred(parameters = 1)
class UriJsonDeserializer : JsonDeserializer<Uri> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): Uri? {
        return json?.let {
            // Uri.parse does not check the text, so a malformed string still yields a Uri instead
            // of throwing here.
            Uri.parse(it.asString)
        }
    }
}
