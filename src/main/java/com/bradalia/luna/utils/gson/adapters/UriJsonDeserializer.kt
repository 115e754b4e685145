package com.bradalia.luna.utils.gson.adapters

import android.net.Uri
import androidx.compose.runtime.internal.StabilityInferred
import java.lang.reflect.Type
import unnamed.ba9
import unnamed.ca9
import unnamed.y99

@StabilityInferred(parameters = 1)
class UriJsonDeserializer : ba9<Uri> {
    override fun deserialize(
        json: ca9?,
        typeOfT: Type,
        context: y99
    ): Uri? {
        // A null element gives null. Uri.parse does not validate, so a malformed string still
        // gives a Uri instead of an exception.
        return json?.let {
            Uri.parse(it.asString)
        }
    }
}
