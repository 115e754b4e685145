/*
 * Represents an action node that pairs a target with a behavior. The target comes either from an
 * entity with an optional device type, or from an expression. Built from an entity, the entity is
 * wrapped in a constant expression, so entityExpression is always set. Built from an expression,
 * the entity and device type are recovered only if that expression is a Constant holding an
 * EntityAdapter. Equality and hashing cover the Node part plus all four values.
 */
package unnamed

class Action : Node {
    val entity: Entity?
    private val rawDeviceType: EntityType<Any>?
    val deviceType: FactoryWrapper<out Device>?
        get() = rawDeviceType as? FactoryWrapper<out Device>
    val entityExpression: Expression
    val behavior: ActionBehavior

    constructor(
        entity: Entity,
        deviceType: FactoryWrapper<out Device>?,
        behavior: ActionBehavior
    ) {
        this.entity = entity
        this.rawDeviceType = deviceType as EntityType<Any>?
        this.entityExpression = Constant(EntityAdapter(entity, deviceType))
        this.behavior = behavior
    }

    constructor(
        entityExpression: Expression,
        behavior: ActionBehavior
    ) {
        // For any other expression, such as a non-constant one, entity and rawDeviceType become
        // null, so deviceType also reads null.
        val entityAdapter = (entityExpression as? Constant)?.constant as? EntityAdapter
        this.entity = entityAdapter?.entity
        this.rawDeviceType = entityAdapter?.deviceType
        this.entityExpression = entityExpression
        this.behavior = behavior
    }

    constructor(
        entityExpression: Expression,
        behavior: ActionBehavior,
        nodeId: String
    ) : super(nodeId) {
        // Same unwrapping as above; this constructor also passes nodeId on to Node.
        val entityAdapter = (entityExpression as? Constant)?.constant as? EntityAdapter
        this.entity = entityAdapter?.entity
        this.rawDeviceType = entityAdapter?.deviceType
        this.entityExpression = entityExpression
        this.behavior = behavior
    }

    override fun equals(other: Any?): Boolean =
        when {
            this === other -> true
            other !is Action -> false
            !super.equals(other) -> false
            entity != other.entity -> false
            deviceType != other.deviceType -> false
            entityExpression != other.entityExpression -> false
            behavior != other.behavior -> false
            else -> true
        }

    /**
     * A null entity or deviceType hashes to 0 through Kotlin's nullable hashCode. Each step
     * multiplies the running value by 31 before adding the next field.
     */
    override fun hashCode(): Int =
        31 * (31 * (31 * (31 * super.hashCode() + entity.hashCode()) + deviceType.hashCode()) + entityExpression.hashCode()) + behavior.hashCode()

    override fun toString(): String =
        "Action(entityId=${entity?.entityId}, deviceType=${deviceType}, entityExpression=${entityExpression}, behavior=${behavior}, nodeId=${nodeId})"
}
