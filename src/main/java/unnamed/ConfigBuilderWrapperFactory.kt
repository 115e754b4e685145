/*
 * Wraps the given MessageBuilder in a new ConfigBuilderWrapper.
 */
package unnamed

fun create(builder: MessageBuilder): ConfigBuilderWrapper {
    return ConfigBuilderWrapper(builder)
}
