/*
 * Builds a certificate model from raw object data, taking its trait ids and per-trait info from
 * the parsed attributes.
 */
package unnamed

/**
 * Maps [matterCertificateData] to a [MatterCertificateImpl] bound to [homeManager].
 */
fun toCertificateInfo(
    matterCertificateData: ObjectData,
    homeManager: HomeManagerImpl
): MatterCertificateImpl {
  // When the attributes cannot be parsed, both trait collections come out empty and the build does
  // not fail.
  val attributes = ObjectAttributes.parse(matterCertificateData)
  val id = Id(matterCertificateData.id)
  return MatterCertificateImpl(
      id = id,
      homeManagerImpl = homeManager,
      supportedTraits = attributes?.supportedTraits?.map { Id(it) }.orEmpty(),
      objectData = matterCertificateData,
      supportedTraitInfos =
      attributes?.supportedTraitInfos
          ?.map { (key, value) -> Id(key) to value.toSupportedTraitInfo() }
          ?.toMap()
          .orEmpty(),
  )
}
