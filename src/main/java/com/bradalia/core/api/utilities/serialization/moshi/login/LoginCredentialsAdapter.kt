/*
 * Reads and writes LoginCredentials for Moshi as a JSON object with identifier, password and
 * optional installId fields. Reading collects those three strings and skips any other key. It then
 * logs a warning and returns null when the password or identifier is empty, when the identifier
 * has no colon, or when the type before the first colon is not recognized. Otherwise the text
 * after the first colon becomes the id of email or phone credentials. Writing emits the same keys
 * and leaves out installId when it is null.
 */
package com.bradalia.core.api.utilities.serialization.moshi.login

import com.bradalia.core.api.model.accountaccess.LoginCredentials
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import unnamed.Logger4
import unnamed.LoggerProvider
import com.squareup.moshi.ToJson

class LoginCredentialsAdapter : JsonAdapter<LoginCredentials>() {

    companion object {
        private val LOG: Logger4 = LoggerProvider.getLogger("LoginCredentialsAdapter")
    }

    @FromJson
    override fun fromJson(reader: JsonReader): LoginCredentials? {

        // Each field stays null when its key is absent, and a repeated key keeps the last value
        // read.
        var identifier: String? = null
        var password: String? = null
        var installId: String? = null

        reader.beginObject()
        while (reader.hasNext()) {

            when (reader.nextName()) {
                "password" -> password = reader.nextString()
                "installId" -> installId = reader.nextString()
                "identifier" -> identifier = reader.nextString()
                else -> reader.skipValue()
            }
        }
        reader.endObject()

        if (password.isNullOrEmpty()) {
            LOG.warn("password null or empty")
            return null
        }

        if (identifier.isNullOrEmpty()) {
            LOG.warn("identifier is null or empty. ($identifier)")
            return null
        }

        if (!identifier.contains(":")) {
            LOG.warn("Illegal identifier format.  Must contain a type. ($identifier)")
            return null
        }

        // With limit 2 the split happens only at the first colon, so "x:y:z" gives ["x", "y:z"]
        // and the id keeps any later colons.
        val idArray = identifier.split(":", limit = 2)
        if (idArray.size != 2) {
            LOG.warn("Illegal identifier format. ($identifier)")
            return null
        }

        // When parse returns null, the run block logs and returns null from fromJson itself.
        val idType = LoginCredentials.IdentifiedCredentials.IdType.parse(idArray[0]) ?: run {
            LOG.warn("Id type not recognized. ($identifier)")
            return null
        }

        // This when is an expression with no else, so EMAIL and PHONE are all the IdType values,
        // and each maps to its own credentials class.
        return when (idType) {
            LoginCredentials.IdentifiedCredentials.IdType.EMAIL ->
                LoginCredentials.IdentifiedCredentials.EmailCredentials(idArray[1], password, installId)
            LoginCredentials.IdentifiedCredentials.IdType.PHONE ->
                LoginCredentials.IdentifiedCredentials.PhoneCredentials(idArray[1], password, installId)
        }
    }

    @ToJson
    override fun toJson(writer: JsonWriter, loginCredentials: LoginCredentials?) {
        // A null credential is written as a JSON null.
        if (loginCredentials != null) {
            writer.beginObject()

            writer.name("identifier")
            writer.value(loginCredentials.identifier)
            writer.name("password")
            writer.value(loginCredentials.password)

            // A null installId writes no key at all, and fromJson reads a missing key back as
            // null.
            loginCredentials.installId?.let { installId ->
                writer.name("installId")
                writer.value(installId)
            }

            writer.endObject()
        } else {
            writer.nullValue()
        }
    }
}
