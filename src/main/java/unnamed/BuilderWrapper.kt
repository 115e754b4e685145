/*
 * Forwards build and setter calls to a wrapped MessageBuilder, whose constructor is private;
 * wrapBuilder separately turns a BuilderConfig into an ExpressionBuilder.
 */
package unnamed

fun wrapBuilder(builder: BuilderConfig) = ExpressionBuilder(builder)

/**
 * Wrapper around a [MessageBuilder].
 */
class BuilderWrapper private constructor(private val builder: MessageBuilder) {

    fun build(): Message = builder.build()

    fun setStartTime(value: Long) {
        builder.setStartTime(value)
    }

    fun setEndTime(value: Long) {
        builder.setEndTime(value)
    }

    fun setName(value: String) {
        builder.setName(value)
    }
}
