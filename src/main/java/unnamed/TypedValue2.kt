/*
 * Discovery info that also carries its value type as a JSON object.
 */
package unnamed

import com.google.gson.JsonObject

interface TypedValue2 : DiscoveryInfo {
    val valueType: JsonObject
}
