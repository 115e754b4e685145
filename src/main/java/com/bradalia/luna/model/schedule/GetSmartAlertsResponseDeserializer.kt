/*
 * Gson deserializer turning a JSON array into a list of SmartAlert objects, one per element, in
 * array order.
 */
package com.bradalia.luna.model.schedule

import java.lang.reflect.Type
import unnamed.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import unnamed.JsonElement

class GetSmartAlertsResponseDeserializer : JsonDeserializer<List<SmartAlert>> {
	override fun deserialize(
			json: JsonElement?,
			typeOfT: Type?,
			context: JsonDeserializationContext?
	): List<SmartAlert> {
		// Null or non-array input throws here, failing the whole parse.
		val jsonArray = json!!.asJsonArray
		val rv = ArrayList<SmartAlert>()
		for (smart in jsonArray!!) {
			val sa = SmartAlert.fromJson(smart.asJsonObject)
			rv.add(sa)
		}

		return rv
	}
}
