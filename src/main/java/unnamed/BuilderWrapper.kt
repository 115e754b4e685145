package unnamed

/**
 * Each call constructs a new ExpressionBuilder around the given config.
 */
fun wrapBuilder(builder: BuilderConfig) = ExpressionBuilder(builder)
