/*
 * Converts each evaluated value with asBoolean before forwarding it upstream.
 */
package unnamed

class BooleanMappingEmitter(
    val upstream: ge7<Boolean>,
) : ge7<EvaluatedValue<Any?>> {
    override suspend fun emit(value: EvaluatedValue<Any?>) {
        upstream.emit(value.asBoolean())
    }
}
