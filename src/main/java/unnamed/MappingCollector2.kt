/*
 * Maps each ObjectData through mapCertificate and forwards the results upstream as a set, dropping
 * duplicates.
 */
package unnamed

class MappingCollector2(
    val upstream: ge7<Set<Any?>>,
    val mapper: MatterCertificatesViewModel,
) : ge7<List<ObjectData>> {
    override suspend fun emit(value: List<ObjectData>) {
        upstream.emit(value.map { mapper.mapCertificate(it) }.toSet())
    }
}
