/*
 * Adds an extension that wraps a node together with a class as its context.
 */
package unnamed

import kotlin.reflect.KClass

public fun LockNode.wrapWithContext(context: KClass<*>): LockNode = ContextSerialDescriptor(this, context)
