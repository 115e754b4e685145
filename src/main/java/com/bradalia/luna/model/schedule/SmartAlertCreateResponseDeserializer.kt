/*
 * Gson deserializer that builds a SmartAlertCreateResponse from only the ruleID field of the JSON
 * object.
 */
package com.bradalia.luna.model.schedule

import java.lang.reflect.Type
import unnamed.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import unnamed.JsonElement

class SmartAlertCreateResponseDeserializer : JsonDeserializer<SmartAlertCreateResponse> {
	override fun deserialize(json: JsonElement?,
	                         typeOfT: Type?,
	                         context: JsonDeserializationContext?): SmartAlertCreateResponse? {
		// Null JSON yields null instead of an object.
		json ?: return null

		// A missing ruleID key or non-object input throws.
		val id = json.asJsonObject.get("ruleID").asString

		return SmartAlertCreateResponse(id)
	}
}
