/*
 * Holds a user identifier made of an id string and an optional type, with equality, Parcel
 * transport and JSON conversion. equals and hashCode both use id and type, so two ids differing
 * only in type are distinct. The Parcel form keeps both fields, written and read in the same
 * order, while the JSON form keeps only id. fromPhoneNumber builds an untyped id from a "phone:"
 * prefix and checks the number's format only when the developer settings turn debug on.
 */
package com.tallevo.foundation.model

import android.os.Parcel
import android.os.Parcelable
import java.lang.reflect.Type
import unnamed.JsonAdapter
import unnamed.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import unnamed.JsonElement
import unnamed.JsonPrimitive
import unnamed.JsonSerializationContext
import unnamed.JsonSerializer
import unnamed.DeveloperSettings
import unnamed.ManagerInterface

/**
 * Gson uses GsonAdapter for this type, so a UserId is written as a bare JSON string rather than an
 * object.
 */
@JsonAdapter(UserId.GsonAdapter::class)
class UserId(val id: String, val type: String? = null) :
  Parcelable {

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is UserId) {
      return false
    }
    if (id != other.id) {
      return false
    }
    return type == other.type
  }

  /**
   * Uses the same two fields equals compares, with a null type counted as 0, so equal ids give
   * equal hashes.
   */
  override fun hashCode(): Int = (id.hashCode() * 31) + (type?.hashCode() ?: 0)

  override fun toString(): String =
    if (type != null) {
      "UserId($type/$id)"
    } else {
      "UserId($id)"
    }

  override fun describeContents(): Int = 0

  /**
   * CREATOR reads id first and then type, so this write order must stay in step with it.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(id)
    dest.writeString(type)
  }

  class GsonAdapter : JsonSerializer<UserId>, JsonDeserializer<UserId> {
    override fun serialize(
      src: UserId,
      typeOfSrc: Type,
      context: JsonSerializationContext
    ): JsonPrimitive {
      // Only id is written, so type is dropped from the JSON.
      return JsonPrimitive(src.id)
    }

    override fun deserialize(
      json: JsonElement,
      typeOfT: Type,
      context: JsonDeserializationContext
    ): UserId {
      // The result always has a null type, so a typed UserId does not equal itself after a JSON
      // round trip.
      return UserId(json.asString)
    }
  }

  companion object {

    @JvmField
    val CREATOR: Parcelable.Creator<UserId> = object : Parcelable.Creator<UserId> {
      override fun createFromParcel(parcel: Parcel) = UserId(parcel.readString()!!, parcel.readString())
      override fun newArray(size: Int): Array<UserId?> = arrayOfNulls(size)
    }

    /**
     * Needs a plus sign, a digit from 1 to 9 and 7 to 14 more digits: "+12345678" passes, "0123"
     * fails.
     */
    private val phoneRegex: Regex by lazy { "^\\+[1-9]\\d{7,14}$".toRegex() }

    fun fromPhoneNumber(phoneNumber: String): UserId {
      // The format is only enforced when the SDK configuration asks for it.
      val config: ManagerInterface? = DeveloperSettings.alternateInstance
      // When no config is found or debug is off, any string is accepted unchecked.
      if (config != null && config.debug) {
        require(phoneRegex.matches(phoneNumber)) { "Illegal phone number format: $phoneNumber" }
      }
      // The prefix becomes part of id itself, and type stays null.
      return UserId("phone:${phoneNumber}")
    }
  }
}
