/*
 * Change event that carries a SubscriptionChangeType and acts as a value: two instances are equal,
 * and hash alike, exactly when their change types are equal.
 */
package unnamed

class SubscriptionStateChanged(
    val subscriptionChangeType: SubscriptionChangeType
) : ObjectChange() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SubscriptionStateChanged) return false
        return subscriptionChangeType == other.subscriptionChangeType
    }

    override fun toString(): String {
        return "SubscriptionStateChanged(subscriptionChangeType=$subscriptionChangeType)"
    }

    override fun hashCode(): Int {
        return subscriptionChangeType.hashCode()
    }
}
