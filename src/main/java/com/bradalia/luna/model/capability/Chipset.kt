/*
 * Models chip identifiers as a closed set of singletons plus an open `Other` case, so known ids
 * compare by identity and unknown ids still survive a round trip. Gson writes a chipset as its
 * bare `id` string through `Serializer`. Reading goes through `StringValueDeserializer`, which
 * receives a map from every id in `ALL_KNOWN` to its object and a fallback that wraps other
 * strings in `Other`. Each singleton parcels as one marker int and unparcels back to the same
 * instance, while `Other` parcels its id string. `decode`, `values` and the serializer map all
 * rest on the lazily built `ALL_KNOWN` list, so they agree on one set of known chipsets.
 */
package com.bradalia.luna.model.capability

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.tallevo.foundation.gson.StringValueDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.annotations.JsonAdapter
import java.lang.reflect.Type

@Keep
@JsonAdapter(Chipset.Serializer::class)
sealed class Chipset(open val id: String) : Parcelable {

    /**
     * Holds the shared id strings and the lazily built registry behind both `decode` and
     * `Serializer`.
     */
    companion object {

        /**
         * These four constants exist so callers can test ids without naming a string literal.
         * `YALE`, `MATTER` and `HOSTCPU` build their ids from them, so renaming a constant also
         * changes what those objects write to and match from JSON. `ID_SECONDARY` is used by no
         * subclass in this file.
         */
        const val ID_YALE = "yale"
        const val ID_MATTER = "matter"
        const val ID_SECONDARY = "secondary"
        const val ID_HOSTCPU = "hostcpu"

        /**
         * Routes the string through the same lookup that JSON reading uses, so `decode` and Gson
         * agree on the result. The default lambda given to `Serializer` returns `Other(id)` for a
         * non-null id and `UNKNOWN` otherwise, and neither branch gives null. For example,
         * `decode("mystery")` yields `Other("mystery")`, which is not equal to any singleton. The
         * `!!` throws if `getOrDefault` ever returns null.
         */
        fun decode(id: String): Chipset = Serializer.getOrDefault(id)!!

        /**
         * Built on first access and then cached, so the reflective walk over the sealed hierarchy
         * runs once. `Serializer` reads it while the `Serializer` object is being initialised, so
         * the list has to be available at that point. A singleton whose id duplicates another's
         * would collide in the `associateBy` map, where the later entry wins.
         */
        private val ALL_KNOWN by lazy {
            Chipset::class.sealedObjectInstances()
        }

        @JvmStatic
        fun values() = ALL_KNOWN.toTypedArray()
    }

    /**
     * One object serves both directions: `serialize` writes the id, and the inherited
     * `StringValueDeserializer` behaviour reads it back. The map is built once, when the object is
     * initialised, from `ALL_KNOWN` keyed by `id`. Because `id` is the key, two singletons may not
     * share an id without one hiding the other. The fallback lambda maps a non-null unmatched
     * string to `Other` and null to `UNKNOWN`.
     */
    object Serializer :
        JsonSerializer<Chipset>,
        StringValueDeserializer<Chipset>(
            map = ALL_KNOWN.associateBy { it.id },
            default = { id -> id?.let { Other(it) } ?: UNKNOWN }
        ) {
        // Writes only the `id` string, never a nested object or the Kotlin class name, so JSON
        // holds values like `"arm"`. Output for `Other("abc")` is `"abc"`, the same shape as a
        // known chipset.
        override fun serialize(src: Chipset, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
            return JsonPrimitive(src.id)
        }
    }

    /**
     * The first of the singleton cases; the objects below follow the same pattern, so changes made
     * here usually need repeating in each one. Its JSON and map key is `"arm"`, while `toString`
     * gives `"ARM"`.
     */
    object ARM : Chipset("arm"), Parcelable {
        // Parcelable boilerplate
        override fun describeContents() = 0
        /**
         * A singleton has no state to save, but writing one int gives `createFromParcel` something
         * to read. That keeps the two sides of the parcel balanced. If this write were dropped
         * while `createFromParcel` still read, later fields in the same parcel would shift.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<ARM> {
            // Reads and discards the marker int written above, then returns the existing `ARM`
            // instance rather than a new object. Parcelled chipsets therefore stay equal by
            // identity to the singleton after they cross a process or bundle boundary.
            override fun createFromParcel(parcel: Parcel) = ARM.apply { parcel.readInt() }
            // Gives the typed, null-filled array Android asks for when it unparcels an array of
            // this type; the size comes from the caller.
            override fun newArray(size: Int) = arrayOfNulls<ARM>(size)
        }
    }

    object BCM : Chipset("bcm"), Parcelable {
        // Parcelable boilerplate
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<BCM> {
            override fun createFromParcel(parcel: Parcel) = BCM.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<BCM>(size)
        }
    }

    object DLG : Chipset("dlg"), Parcelable {
        // Parcelable boilerplate
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<DLG> {
            override fun createFromParcel(parcel: Parcel) = DLG.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<DLG>(size)
        }
    }

    /**
     * Takes its id from `ID_HOSTCPU`, so its registry key is whatever that constant holds.
     */
    object HOSTCPU : Chipset(ID_HOSTCPU), Parcelable {
        // Parcelable boilerplate
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<HOSTCPU> {
            override fun createFromParcel(parcel: Parcel) = HOSTCPU.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<HOSTCPU>(size)
        }
    }

    /**
     * Built from the shared `ID_MATTER` constant like `HOSTCPU`, so code that compares against the
     * constant and code that uses this object see the same string.
     */
    object MATTER : Chipset(ID_MATTER), Parcelable {
        // Parcelable boilerplate
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<MATTER> {
            override fun createFromParcel(parcel: Parcel) = MATTER.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<MATTER>(size)
        }
    }

    object NORDIC : Chipset("nordic"), Parcelable {
        // Parcelable boilerplate
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<NORDIC> {
            override fun createFromParcel(parcel: Parcel) = NORDIC.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<NORDIC>(size)
        }
    }

    /**
     * The open case for ids missing from the registry, which the deserializer default creates for
     * any unmatched non-null string. Being a data class, two `Other` values with the same id are
     * equal, but `Other("arm")` never equals `ARM`. Use `decode` to map a string onto the known
     * singleton. Its `toString` is the data-class form such as `Other(id=abc)`, not the simple
     * name.
     */
    data class Other(override val id: String) : Chipset(id), Parcelable {
        // Parcelable boilerplate
        override fun describeContents() = 0
        /**
         * Unlike the singletons, this writes real state, the id, because the unparcelling side has
         * to rebuild it.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(id)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Other> {
                // Rebuilds the instance from the single string written by `writeToParcel`. If the
                // parcel gives back null there, `!!` throws instead of creating an `Other` with a
                // null id.
                override fun createFromParcel(parcel: Parcel) = Other(parcel.readString()!!)
                override fun newArray(size: Int) = arrayOfNulls<Other>(size)
            }
        }
    }

    object PKG : Chipset("pkg"), Parcelable {
        // Parcelable boilerplate
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<PKG> {
            override fun createFromParcel(parcel: Parcel) = PKG.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<PKG>(size)
        }
    }

    /**
     * The `primary_` and `secondary_` objects below are matched on their whole id string. Nothing
     * in this file splits the numeric parts, so an id that differs in any segment falls through to
     * `Other`.
     */
    object PRIMARY_1005 : Chipset("primary_1005"), Parcelable {
        // Parcelable boilerplate
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<PRIMARY_1005> {
            override fun createFromParcel(parcel: Parcel) = PRIMARY_1005.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<PRIMARY_1005>(size)
        }
    }

    /**
     * The object name and its id string carry the same digit groups here, so the JSON value can be
     * read off the name.
     */
    object PRIMARY_1005_1536_32770 : Chipset("primary_1005_1536_32770"), Parcelable {
        // Parcelable boilerplate
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<PRIMARY_1005_1536_32770> {
            override fun createFromParcel(parcel: Parcel) = PRIMARY_1005_1536_32770.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<PRIMARY_1005_1536_32770>(size)
        }
    }

    object PRIMARY_1005_1536_32772 : Chipset("primary_1005_1536_32772"), Parcelable {
        // Parcelable boilerplate
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<PRIMARY_1005_1536_32772> {
            override fun createFromParcel(parcel: Parcel) = PRIMARY_1005_1536_32772.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<PRIMARY_1005_1536_32772>(size)
        }
    }

    object PRIMARY_1005_3521_33034 : Chipset("primary_1005_3521_33034"), Parcelable {
        // Parcelable boilerplate
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<PRIMARY_1005_3521_33034> {
            override fun createFromParcel(parcel: Parcel) = PRIMARY_1005_3521_33034.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<PRIMARY_1005_3521_33034>(size)
        }
    }

    object PRIMARY_1005_3522_33033 : Chipset("primary_1005_3522_33033"), Parcelable {
        // Parcelable boilerplate
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<PRIMARY_1005_3522_33033> {
            override fun createFromParcel(parcel: Parcel) = PRIMARY_1005_3522_33033.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<PRIMARY_1005_3522_33033>(size)
        }
    }

    object PRIMARY_1005_3525_33033 : Chipset("primary_1005_3525_33033"), Parcelable {
        // Parcelable boilerplate
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<PRIMARY_1005_3525_33033> {
            override fun createFromParcel(parcel: Parcel) = PRIMARY_1005_3525_33033.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<PRIMARY_1005_3525_33033>(size)
        }
    }

    object PRIMARY_1005_3537_33034 : Chipset("primary_1005_3537_33027"), Parcelable {
        // Parcelable boilerplate
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<PRIMARY_1005_3537_33034> {
            override fun createFromParcel(parcel: Parcel) = PRIMARY_1005_3537_33034.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<PRIMARY_1005_3537_33034>(size)
        }
    }

    object PRIMARY_1005_3538_33033 : Chipset("primary_1005_3538_33033"), Parcelable {
        // Parcelable boilerplate
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<PRIMARY_1005_3538_33033> {
            override fun createFromParcel(parcel: Parcel) = PRIMARY_1005_3538_33033.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<PRIMARY_1005_3538_33033>(size)
        }
    }

    object PRIMARY_1005_3541_33033 : Chipset("primary_1005_3541_33033"), Parcelable {
        // Parcelable boilerplate
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<PRIMARY_1005_3541_33033> {
            override fun createFromParcel(parcel: Parcel) = PRIMARY_1005_3541_33033.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<PRIMARY_1005_3541_33033>(size)
        }
    }

    object PRIMARY_1005_4802_33027 : Chipset("primary_1005_4802_33027"), Parcelable {
        // Parcelable boilerplate
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<PRIMARY_1005_4802_33027> {
            override fun createFromParcel(parcel: Parcel) = PRIMARY_1005_4802_33027.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<PRIMARY_1005_4802_33027>(size)
        }
    }

    object PRIMARY_1005_4818_33027 : Chipset("primary_1005_4818_33027"), Parcelable {
        // Parcelable boilerplate
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<PRIMARY_1005_4818_33027> {
            override fun createFromParcel(parcel: Parcel) = PRIMARY_1005_4818_33027.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<PRIMARY_1005_4818_33027>(size)
        }
    }

    object PRIMARY_1005_4820_33027 : Chipset("primary_1005_4820_33027"), Parcelable {
        // Parcelable boilerplate
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<PRIMARY_1005_4820_33027> {
            override fun createFromParcel(parcel: Parcel) = PRIMARY_1005_4820_33027.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<PRIMARY_1005_4820_33027>(size)
        }
    }

    /**
     * Same singleton pattern with id `"sd"`. JSON holds the lowercase id and `toString` the
     * uppercase object name.
     */
    object SD : Chipset("sd"), Parcelable {
        // Parcelable boilerplate
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<SD> {
            override fun createFromParcel(parcel: Parcel) = SD.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<SD>(size)
        }
    }

    /**
     * The shortest `secondary_` id. It is a separate key, so a longer `secondary_1005_...` string
     * never resolves to this object.
     */
    object SECONDARY_1005 : Chipset("secondary_1005"), Parcelable {
        // Parcelable boilerplate
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<SECONDARY_1005> {
            override fun createFromParcel(parcel: Parcel) = SECONDARY_1005.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<SECONDARY_1005>(size)
        }
    }

    object SECONDARY_1005_1005_4818_33027 : Chipset("secondary_1005_4818_33027"), Parcelable {
        // Parcelable boilerplate
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<SECONDARY_1005_1005_4818_33027> {
            override fun createFromParcel(parcel: Parcel) = SECONDARY_1005_1005_4818_33027.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<SECONDARY_1005_1005_4818_33027>(size)
        }
    }

    /**
     * Its id differs from `PRIMARY_1005_1536_32770` only in the prefix, so the two stay distinct
     * in the registry map.
     */
    object SECONDARY_1005_1536_32770 : Chipset("secondary_1005_1536_32770"), Parcelable {
        // Parcelable boilerplate
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<SECONDARY_1005_1536_32770> {
            override fun createFromParcel(parcel: Parcel) = SECONDARY_1005_1536_32770.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<SECONDARY_1005_1536_32770>(size)
        }
    }

    object SECONDARY_1005_1536_32772 : Chipset("secondary_1005_1536_32772"), Parcelable {
        // Parcelable boilerplate
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<SECONDARY_1005_1536_32772> {
            override fun createFromParcel(parcel: Parcel) = SECONDARY_1005_1536_32772.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<SECONDARY_1005_1536_32772>(size)
        }
    }

    object SECONDARY_1005_3521_33034 : Chipset("secondary_1005_3521_33034"), Parcelable {
        // Parcelable boilerplate
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<SECONDARY_1005_3521_33034> {
            override fun createFromParcel(parcel: Parcel) = SECONDARY_1005_3521_33034.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<SECONDARY_1005_3521_33034>(size)
        }
    }

    object SECONDARY_1005_3522_33033 : Chipset("secondary_1005_3522_33033"), Parcelable {
        // Parcelable boilerplate
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<SECONDARY_1005_3522_33033> {
            override fun createFromParcel(parcel: Parcel) = SECONDARY_1005_3522_33033.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<SECONDARY_1005_3522_33033>(size)
        }
    }

    object SECONDARY_1005_3525_33033 : Chipset("secondary_1005_3525_33033"), Parcelable {
        // Parcelable boilerplate
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<SECONDARY_1005_3525_33033> {
            override fun createFromParcel(parcel: Parcel) = SECONDARY_1005_3525_33033.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<SECONDARY_1005_3525_33033>(size)
        }
    }

    object SECONDARY_1005_3537_33034 : Chipset("secondary_1005_3537_33027"), Parcelable {
        // Parcelable boilerplate
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<SECONDARY_1005_3537_33034> {
            override fun createFromParcel(parcel: Parcel) = SECONDARY_1005_3537_33034.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<SECONDARY_1005_3537_33034>(size)
        }
    }

    object SECONDARY_1005_3538_33033 : Chipset("secondary_1005_3538_33033"), Parcelable {
        // Parcelable boilerplate
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<SECONDARY_1005_3538_33033> {
            override fun createFromParcel(parcel: Parcel) = SECONDARY_1005_3538_33033.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<SECONDARY_1005_3538_33033>(size)
        }
    }

    object SECONDARY_1005_3541_33033 : Chipset("secondary_1005_3541_33033"), Parcelable {
        // Parcelable boilerplate
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<SECONDARY_1005_3541_33033> {
            override fun createFromParcel(parcel: Parcel) = SECONDARY_1005_3541_33033.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<SECONDARY_1005_3541_33033>(size)
        }
    }

    object SECONDARY_1005_4802_33027 : Chipset("secondary_1005_4802_33027"), Parcelable {
        // Parcelable boilerplate
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<SECONDARY_1005_4802_33027> {
            override fun createFromParcel(parcel: Parcel) = SECONDARY_1005_4802_33027.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<SECONDARY_1005_4802_33027>(size)
        }
    }

    object SECONDARY_1005_4820_33027 : Chipset("secondary_1005_4820_33027"), Parcelable {
        // Parcelable boilerplate
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<SECONDARY_1005_4820_33027> {
            override fun createFromParcel(parcel: Parcel) = SECONDARY_1005_4820_33027.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<SECONDARY_1005_4820_33027>(size)
        }
    }

    /**
     * Singleton with id `"st"`. `YALEST1` and `YALEST2` further down have their own separate ids
     * and do not overlap with it.
     */
    object ST : Chipset("st"), Parcelable {
        // Parcelable boilerplate
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<ST> {
            override fun createFromParcel(parcel: Parcel) = ST.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<ST>(size)
        }
    }

    object TI : Chipset("ti"), Parcelable {
        // Parcelable boilerplate
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<TI> {
            override fun createFromParcel(parcel: Parcel) = TI.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<TI>(size)
        }
    }

    /**
     * The result of the deserializer default when the incoming id is null. It is also in
     * `ALL_KNOWN`, so the string `"unknown"` maps back to this same object instead of becoming
     * `Other("unknown")`.
     */
    object UNKNOWN : Chipset("unknown"), Parcelable {
        // Parcelable boilerplate
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<UNKNOWN> {
            override fun createFromParcel(parcel: Parcel) = UNKNOWN.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<UNKNOWN>(size)
        }
    }

    /**
     * Uses `ID_YALE`, so `decode(ID_YALE)` and JSON `"yale"` resolve to this object. Longer ids
     * such as `"yalest1"` are separate keys, not matched by prefix.
     */
    object YALE : Chipset(ID_YALE), Parcelable {
        // Parcelable boilerplate
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<YALE> {
            override fun createFromParcel(parcel: Parcel) = YALE.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<YALE>(size)
        }
    }

    /**
     * One of two ids that extend the `yale` text. Each has its own exact key, so `"yalest3"` would
     * become `Other`.
     */
    object YALEST1 : Chipset("yalest1"), Parcelable {
        // Parcelable boilerplate
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<YALEST1> {
            override fun createFromParcel(parcel: Parcel) = YALEST1.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<YALEST1>(size)
        }
    }

    /**
     * Last singleton in the hierarchy. Any new object added after it is picked up by the same
     * `ALL_KNOWN` registry that the objects above rely on.
     */
    object YALEST2 : Chipset("yalest2"), Parcelable {
        // Parcelable boilerplate
        override fun describeContents() = 0
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(1)
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<YALEST2> {
            override fun createFromParcel(parcel: Parcel) = YALEST2.apply { parcel.readInt() }
            override fun newArray(size: Int) = arrayOfNulls<YALEST2>(size)
        }
    }

    /**
     * Gives the Kotlin object name, such as `PRIMARY_1005` or `UNKNOWN`, not the `id`, so log text
     * differs from the JSON value. For that reason `toString()` output should not be passed to
     * `decode`. `Other` overrides this with its data-class `toString`.
     */
    override fun toString() = javaClass.simpleName
}
