/*
 * Factory wrapper keyed by a string id; two keys are equal exactly when their id strings match.
 */
package unnamed

class ResourceIdKey(val id: String) :
    FactoryWrapper<Any>(TypeDescriptor(Id(id).value)) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResourceIdKey) return false

        return id == other.id
    }
}
