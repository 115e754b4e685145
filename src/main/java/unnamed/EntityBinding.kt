/*
 * Pairs a target, either a concrete entity with an optional device type or an expression, with an
 * action behaviour, then builds an Action from them. execute must run before buildRequest.
 */
package unnamed

class EntityBinding internal constructor(
    val entity: Entity2?,
    val deviceType: FactoryWrapper<out DelegatingProvider>?,
    val entityExpression: Expression2
) {

    /**
     * Wraps the entity in Constant(EntityAdapter(...)), so entityExpression is set even when the
     * entity is given directly.
     */
    constructor(
        entity: Entity2,
        deviceType: FactoryWrapper<out DelegatingProvider>?
    ) : this(
        entity, deviceType,
        Constant(
            EntityAdapter(
                entity,
                (deviceType as FactoryHolder?)
            )
        )
    )

    /**
     * Calling buildRequest before execute throws UninitializedPropertyAccessException.
     */
    lateinit var actionBehavior: ActionBehavior

    fun execute(command: Command) {
        actionBehavior = command
    }

    fun buildRequest(): Action {
        // A non-null entity takes precedence, and entityExpression is then ignored.
        return if (entity != null)
            Action(entity, deviceType, actionBehavior)
        else
            Action(entityExpression, actionBehavior)
    }
}
