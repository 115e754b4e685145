/*
 * Wraps a WrapperBuilder in a BuilderWrapper2, passing null as the second argument.
 */
package unnamed

fun createFromBuilder(builder: WrapperBuilder): BuilderWrapper2 = BuilderWrapper2(builder, null)
