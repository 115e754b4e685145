/*
 * Describes a callable whose external, infix, inline, operator and suspend flags are readable.
 */
package unnamed

interface ComposeCallback<out R> : ReflectFunction<R>, BaseFunction<R> {
  val isExternal: Boolean
  val isInfix: Boolean
  val isInline: Boolean
  val isOperator: Boolean
  override val isSuspend: Boolean
}
