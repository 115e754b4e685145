/*
 * Converts Subscription objects to and from JSON objects with twelve fixed keys. It uses Moshi
 * adapters obtained once in the constructor for strings, for the nested Status and Type types, and
 * for Joda DateTime values. fromJson walks the object key by key, matching names against options
 * and storing each value in a local. When it reads status, type or expiresAt, it also clears a bit
 * in an int mask. After the object closes, the mask decides between calling the constructor
 * directly and calling a reflective constructor that fills in defaults; that constructor is looked
 * up once and cached in constructorRef.
 */
package com.bradalia.core.api.model.subscription

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import org.joda.time.DateTime

/**
 * Besides the cached constructor, an instance keeps no per-call state, so one adapter can serve
 * many reads and writes.
 */
class SubscriptionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Subscription>() {

    /**
     * The order of these keys defines the index selectName returns, so the Nth name must match
     * branch N in fromJson; adding or reordering a key means changing both. The ID keys differ in
     * case from their properties, e.g. "subscriptionID" maps to subscriptionId.
     */
    val options: JsonReader.Options = JsonReader.Options.of(
        "subscriptionID",
        "userID",
        "status",
        "type",
        "planCode",
        "deviceType",
        "deviceID",
        "deviceName",
        "houseName",
        "createdAt",
        "expiresAt",
        "updatedAt"
    )

    /**
     * This one String adapter is shared by all seven string properties, not only subscriptionId.
     */
    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "subscriptionId")

    val statusAdapter: JsonAdapter<Subscription.Status> =
        moshi.adapter(Subscription.Status::class.java, emptySet(), "status")

    val typeAdapter: JsonAdapter<Subscription.Type> = moshi.adapter(Subscription.Type::class.java, emptySet(), "type")

    /**
     * This adapter is shared by createdAt, expiresAt and updatedAt.
     */
    val dateTimeAdapter: JsonAdapter<DateTime> = moshi.adapter(DateTime::class.java, emptySet(), "createdAt")

    @Volatile
    var constructorRef: Constructor<Subscription>? = null

    /**
     * A JSON null for any known key throws unexpectedNull, naming both the property and the JSON
     * key. A missing required key throws missingProperty only after the whole object is consumed.
     * A repeated key overwrites the earlier value, so the last occurrence wins.
     */
    override fun fromJson(reader: JsonReader): Subscription {
        // All bits start set. Bits 2, 3 and 10 match the parameter indices of status, type and
        // expiresAt, the only properties that touch the mask, and each is cleared when its key is
        // read.
        var mask = -1
        reader.beginObject()
        var subscriptionId: String? = null
        var userId: String? = null
        var status: Subscription.Status? = null
        var type: Subscription.Type? = null
        var planCode: String? = null
        var deviceType: String? = null
        var deviceId: String? = null
        var deviceName: String? = null
        var houseName: String? = null
        var createdAt: DateTime? = null
        var expiresAt: DateTime? = null
        var updatedAt: DateTime? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is skipped together with its value, however deeply that value
                    // is nested.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> subscriptionId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "subscriptionId",
                        "subscriptionID",
                        reader
                    )
                1 -> userId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "userId",
                        "userID",
                        reader
                    )
                2 -> {
                    status = statusAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("status", "status", reader)
                    // 0xfffffffb has only bit 2 clear, so this marks status (parameter index 2) as
                    // supplied.
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    type = typeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("type", "type", reader)
                    // Clears bit 3, marking type (parameter index 3) as supplied.
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    planCode = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "planCode",
                            "planCode",
                            reader
                        )
                }
                5 -> deviceType = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "deviceType",
                        "deviceType",
                        reader
                    )
                6 -> deviceId = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull(
                        "deviceId",
                        "deviceID",
                        reader
                    )
                7 -> {
                    deviceName = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "deviceName",
                            "deviceName",
                            reader
                        )
                }
                8 -> {
                    houseName = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "houseName",
                            "houseName",
                            reader
                        )
                }
                9 -> {
                    createdAt = dateTimeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "createdAt",
                            "createdAt",
                            reader
                        )
                }
                10 -> {
                    expiresAt = dateTimeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "expiresAt",
                            "expiresAt",
                            reader
                        )
                    // Clears bit 10 for expiresAt, parameter index 10. The other nine properties
                    // never change the mask; absent ones are caught by missingProperty instead.
                    mask = mask and 0xfffffbff.toInt()
                }
                11 -> updatedAt =
                    dateTimeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("updatedAt", "updatedAt", reader)
            }
        }
        reader.endObject()
        // All properties with defaults were read: use the primary constructor,
        // otherwise the synthetic constructor that fills in the defaults.
        return if (mask == 0xfffffbf3.toInt()) {
            // Example: when all three keys are present, bits 2, 3 and 10 are clear and the mask is
            // 0xfffffbf3, so this branch runs. When expiresAt is absent, bit 10 stays set, the
            // mask is 0xfffffff3, and the else branch runs. In this branch the casts on status,
            // type and expiresAt cannot fail, because a clear bit means a non-null value was
            // assigned.
            Subscription(
                subscriptionId = subscriptionId ?: throw Util.missingProperty(
                    "subscriptionId",
                    "subscriptionID",
                    reader
                ),
                userId = userId ?: throw Util.missingProperty("userId", "userID", reader),
                status = status as Subscription.Status,
                type = type as Subscription.Type,
                planCode = planCode ?: throw Util.missingProperty(
                    "planCode",
                    "planCode",
                    reader
                ),
                deviceType = deviceType ?: throw Util.missingProperty(
                    "deviceType",
                    "deviceType",
                    reader
                ),
                deviceId = deviceId ?: throw Util.missingProperty(
                    "deviceId",
                    "deviceID",
                    reader
                ),
                deviceName = deviceName ?: throw Util.missingProperty(
                    "deviceName",
                    "deviceName",
                    reader
                ),
                houseName = houseName ?: throw Util.missingProperty(
                    "houseName",
                    "houseName",
                    reader
                ),
                createdAt = createdAt ?: throw Util.missingProperty(
                    "createdAt",
                    "createdAt",
                    reader
                ),
                expiresAt = expiresAt as DateTime,
                updatedAt = updatedAt ?: throw Util.missingProperty(
                    "updatedAt",
                    "updatedAt",
                    reader
                )
            )
        } else {
            // These parameter types are the twelve properties followed by an Int mask and
            // DEFAULT_CONSTRUCTOR_MARKER, which selects the constructor Kotlin generates for
            // default arguments. Only the first call that takes this branch pays for the
            // reflective lookup.
            val localConstructor = constructorRef
                ?: Subscription::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Subscription.Status::class.java,
                    Subscription.Type::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    DateTime::class.java,
                    DateTime::class.java,
                    DateTime::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { constructorRef = it }
            // status, type and expiresAt may be null here; their set bits in mask make the
            // constructor substitute defaults for them. The trailing null fills the marker
            // parameter. Required values are checked in parameter order, so the first missing one
            // in that order is reported.
            localConstructor.newInstance(
                subscriptionId ?: throw Util.missingProperty("subscriptionId", "subscriptionID", reader),
                userId ?: throw Util.missingProperty("userId", "userID", reader),
                status,
                type,
                planCode ?: throw Util.missingProperty("planCode", "planCode", reader),
                deviceType ?: throw Util.missingProperty("deviceType", "deviceType", reader),
                deviceId ?: throw Util.missingProperty("deviceId", "deviceID", reader),
                deviceName ?: throw Util.missingProperty("deviceName", "deviceName", reader),
                houseName ?: throw Util.missingProperty("houseName", "houseName", reader),
                createdAt ?: throw Util.missingProperty("createdAt", "createdAt", reader),
                expiresAt,
                updatedAt ?: throw Util.missingProperty("updatedAt", "updatedAt", reader),
                mask,
                null
            )
        }
    }

    /**
     * A null value throws instead of writing JSON null; callers that need nulls wrap the adapter
     * with nullSafe(). Every property is written, including the ones with defaults, so the output
     * always carries all twelve keys with the same spelling fromJson expects.
     */
    override fun toJson(writer: JsonWriter, value: Subscription?) {
        value
            ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("subscriptionID")
        stringAdapter.toJson(writer, value.subscriptionId)
        writer.name("userID")
        stringAdapter.toJson(writer, value.userId)
        writer.name("status")
        statusAdapter.toJson(writer, value.status)
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("planCode")
        stringAdapter.toJson(writer, value.planCode)
        writer.name("deviceType")
        stringAdapter.toJson(writer, value.deviceType)
        writer.name("deviceID")
        stringAdapter.toJson(writer, value.deviceId)
        writer.name("deviceName")
        stringAdapter.toJson(writer, value.deviceName)
        writer.name("houseName")
        stringAdapter.toJson(writer, value.houseName)
        writer.name("createdAt")
        dateTimeAdapter.toJson(writer, value.createdAt)
        writer.name("expiresAt")
        dateTimeAdapter.toJson(writer, value.expiresAt)
        writer.name("updatedAt")
        dateTimeAdapter.toJson(writer, value.updatedAt)
        writer.endObject()
    }

    /**
     * Returns "GeneratedJsonAdapter(Subscription)" so the adapter identifies its target type when
     * printed.
     */
    override fun toString(): String {
        return StringBuilder(34).apply {
            append("GeneratedJsonAdapter(")
            append("Subscription")
            append(')')
        }.toString()
    }
}
