/*
 * Int-keyed TypeQualifiers map; copy() marks every entry for warning.
 */
package unnamed

class TypeQualifierMap(val map: Map<Int, TypeQualifiers>) {
    fun copy(): TypeQualifierMap {
        return TypeQualifierMap(map.mapValues { entry -> entry.value.copy(isForWarning = true) })
    }
}
