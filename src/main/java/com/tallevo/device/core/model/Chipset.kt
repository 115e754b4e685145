package com.tallevo.device.core.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.annotations.JsonAdapter
import com.tallevo.foundation.gson.StringValueDeserializer
import java.lang.reflect.Type
import kotlinx.parcelize.Parcelize

/**
 * Represents a device's chipset.
 *
 * This class is sealed as there should be no other implementations of [Chipset].
 */
@JsonAdapter(Chipset.Serializer::class)
@Parcelize
sealed class Chipset(open val id: String) : Parcelable {

    /**
     * Chipset whose id matches none of the predefined ones.
     */
    @Parcelize
    data class Other @Keep constructor(override val id: String) : Chipset(id)

    /* Predefined known set of chipsets. */

    @Parcelize
    data object UNKNOWN : Chipset("unknown")

    @Parcelize
    data object ARM : Chipset("arm")

    @Parcelize
    data object TI : Chipset("ti")

    @Parcelize
    data object DLG : Chipset("dlg")

    @Parcelize
    data object BCM : Chipset("bcm")

    @Parcelize
    data object SD : Chipset("sd")

    @Parcelize
    data object ST : Chipset("st")

    @Parcelize
    data object PKG : Chipset("pkg")

    @Parcelize
    data object YALE : Chipset("yale")

    @Parcelize
    data object MATTER : Chipset("matter")

    @Parcelize
    data object YALEST1 : Chipset("yalest1")

    @Parcelize
    data object YALEST2 : Chipset("yalest2")

    @Parcelize
    data object NORDIC : Chipset("nordic")

    /**
     * The lookup map keys each predefined object by its id, e.g. "nordic" maps to NORDIC. An id
     * that matches none of them becomes Other(id), and a null id becomes UNKNOWN.
     */
    internal object Serializer : StringValueDeserializer<Chipset>(
        ALL_PREDEFINED.associateBy { it.id },
        { id -> if (id != null) Other(id) else UNKNOWN },
        false
    ), JsonSerializer<Chipset> {
        // Writes every chipset, Other included, as its bare id string.
        override fun serialize(src: Chipset, typeOfSrc: Type, context: JsonSerializationContext): JsonElement =
            JsonPrimitive(src.id)
    }

    companion object {
        /**
         * ID_YALE and ID_MATTER equal the ids of YALE and MATTER. ID_SECONDARY and ID_HOSTCPU
         * match no predefined object.
         */
        const val ID_SECONDARY = "secondary"
        const val ID_HOSTCPU = "hostcpu"
        const val ID_YALE = "yale"
        const val ID_MATTER = "matter"

        /**
         * Decodes a [Chipset] from the specified [id].
         *
         * The decoding always yields a valid non-`null` value:
         * if the specified [id] cannot be matched to a predefined chipset,
         * an [Other] instance with the [id] value is created.
         *
         * @param id a raw chipset identifier to decode
         * @return a non-`null` [Chipset] decoded from the specified [id]
         */
        @JvmStatic
        fun decode(id: String): Chipset = Serializer.getOrDefault(id)!!

        /**
         * Lazily computed set of the predefined [Chipset] objects.
         */
        private val ALL_PREDEFINED: Set<Chipset> by lazy { Chipset::class.sealedSubclasses.mapNotNullTo(mutableSetOf()) { it.objectInstance } }
    }
}
