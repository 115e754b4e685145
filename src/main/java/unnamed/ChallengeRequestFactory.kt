/*
 * Builds a ChallengeRequest from decoded field values keyed by its Field entries, which also form
 * the tag map from getFields.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

/**
 * Factory for creating instances of [ChallengeRequest]
 *
 */
internal class ChallengeRequestFactory : Descriptor<ChallengeRequest> {
  private val fieldMap = ChallengeRequest.Field.entries.toTagMap()

  /**
   * Both fields are required; fabricIndex must already be a UByte, so a value held as another
   * numeric type fails the cast.
   */
  @HomeExperimentalGenericApi
  override fun decode(fields: Map<FieldInfo<Any>, Any?>): ChallengeRequest =
    ChallengeRequest(
      fabricIndex = fields[ChallengeRequest.Field.fabricIndex] as UByte,
      clientChallenge =
        fields[ChallengeRequest.Field.clientChallenge] as ByteArray,
    )

  override fun getFields(): Map<Tag, FieldInfo<*>> = fieldMap
}
