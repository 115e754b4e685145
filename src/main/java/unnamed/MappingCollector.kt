package unnamed

import kotlinx.coroutines.flow.FlowCollector

/**
 * Converts each collected value and forwards only non-null results downstream.
 */
class MappingCollector(
    private val downstream: FlowCollector<ConsentRecord>,
    private val mapper: StructureConsent,
) : FlowCollector<ObjectData> {

  /**
   * Values whose consent mapping yields null are dropped, not emitted downstream.
   */
  override suspend fun emit(value: ObjectData) {
    return mapper.consentOf(mapper.structureOf(value))
        ?.let { downstream.emit(it) } ?: Unit
  }
}
