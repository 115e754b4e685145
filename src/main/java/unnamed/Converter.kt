/*
 * Single-method contract turning a RawInput into a specific ResultValue type.
 */
package unnamed

interface Converter<T : ResultValue> {
    fun convert(source: RawInput): T
}
