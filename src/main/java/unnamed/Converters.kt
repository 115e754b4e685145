/*
 * Room type converters that turn entity field types into column values and back: DeviceId to its
 * encoded string, Instant to epoch milliseconds, string lists to comma-joined text, and
 * VideoFormatOptions lists to Gson JSON objects joined by a separator token. Each to-column method
 * has a matching from-column method. A null or empty list is stored as "" and is read back as an
 * empty list.
 */
package unnamed

import androidx.room.TypeConverter
import com.bradalia.luna.model.capability.response.deviceCapabilities.VideoFormatOptions
import com.tallevo.device.core.model.DeviceId
import com.google.gson.Gson
import java.time.Instant

class Converters {
    @TypeConverter
    fun deviceIdToString(value: DeviceId): String {
        return value.toEncodedString()
    }

    @TypeConverter
    fun instantToMillis(value: Instant?): Long? = value?.toEpochMilli()

    @TypeConverter
    fun millisToInstant(value: Long?): Instant? = value?.let(Instant::ofEpochMilli)

    @TypeConverter
    fun joinStrings(list: List<String>?): String {
        if (list.isNullOrEmpty()) {
            return ""
        }
        // The starting capacity assumes about 15 characters per element, and the builder grows
        // past that if needed.
        val builder = StringBuilder(list.size * 15)
        for (string in list) {
            builder.append(string)
            builder.append(",")
        }
        // Each element gets a trailing comma, so ["a","b"] builds "a,b," and the last character is
        // cut to give "a,b".
        if (builder.isNotEmpty()) {
            builder.replace(builder.length - 1, builder.length, "")
        }
        return builder.toString()
    }

    @TypeConverter
    fun deviceIdFromString(value: String): DeviceId {
        return DeviceId.decode(value)
    }

    @TypeConverter
    fun splitStrings(s: String?): List<String> {
        if (s.isNullOrEmpty()) {
            return emptyList()
        }
        // Elements must not contain a comma for the round trip to hold, since "a,b" always reads
        // back as two items.
        return s.split(",")
    }

    @TypeConverter
    fun videoFormatsFromString(string: String?): List<VideoFormatOptions> {
        if (string.isNullOrEmpty()) {
            return emptyList()
        }

        // Each piece between separators is one JSON object written by videoFormatsToString.
        val items = string.split(VIDEO_FORMATS_SEPARATOR)
        val results = arrayListOf<VideoFormatOptions>()
        for (item in items) {
            val format = gson.fromJson(item, VideoFormatOptions::class.java)
            // Gson can return null, for example for an empty piece, and such entries are dropped
            // instead of stored.
            if (format != null) {
                results.add(format)
            }
        }
        return results
    }

    @TypeConverter
    fun videoFormatsToString(list: List<VideoFormatOptions>?): String {
        if (list.isNullOrEmpty()) {
            return ""
        }

        val builder = StringBuilder()
        for (format in list) {
            builder.append(gson.toJson(format))
            builder.append(VIDEO_FORMATS_SEPARATOR)
        }
        if (builder.isNotEmpty()) {
            // Removes the separator appended after the last object, using its full length rather
            // than one character.
            builder.replace(builder.length - VIDEO_FORMATS_SEPARATOR.length, builder.length, "")
        }
        return builder.toString()
    }

    companion object {
        /**
         * Exposed as a static field so Java code can share the same Gson instance.
         */
        @JvmField
        val gson: Gson = GsonProvider.gson
        private const val VIDEO_FORMATS_SEPARATOR = "@@KEY@@"
    }
}
