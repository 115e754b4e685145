/*
 * Extension functions that convert SDK model types to and from proto messages and map RPC error
 * details to HomeErrorDetail values. A Task await and a DataHolder reader rethrow failures as
 * HomeException. The functions share no state and can be called in any order.
 */
package unnamed

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.data.DataHolder
import com.google.home.HomeException

suspend fun <T : Any> Task<T>.awaitHomeCall(): T {
  try {
    return await()
  } catch (e: ApiException) {
    // Only ApiException is rewrapped, with the original kept as the cause; a null message becomes
    // an empty string in the detail, and other exceptions propagate unchanged.
    throw HomeException.l(
      "Task failed with error: ${e.b()}",
      e,
      HomeErrorDetail(e.b(), e.message ?: "")
    )
  }
}

/** Converts a [FilterQuery] to a [ConfigValue] proto. */
internal fun FilterQuery.toCommandProto(): ConfigValue {
  val dsl = ConfigValueDslFactory.create(ConfigValue.newBuilder())
  // Each list is added only when non-empty, so an empty query builds a ConfigValue with neither
  // field set.
  if (objectIds.isNotEmpty()) {
    dsl.addAllObjectIds(dsl.objectIds, objectIds)
  }
  if (matchers.isNotEmpty()) {
    dsl.addAllMatchers(
      dsl.matchers,
      matchers.map { matcher ->
        MatcherDslFactory.create(MatcherProto.newBuilder()).apply {
          // Source codes 0 to 3 map one to one; any other code, negative ones included, gives
          // OBJECT_TYPE_NOT_SUPPORTED.
          mode =
            when (matcher.source.code) {
              0 -> MatchMode.TYPE_UNSPECIFIED
              1 -> MatchMode.TRAIT_SUPPORTED
              2 -> MatchMode.TRAIT_NOT_SUPPORTED
              3 -> MatchMode.OBJECT_TYPE_SUPPORTED
              else -> MatchMode.OBJECT_TYPE_NOT_SUPPORTED
            }
          when (matcher) {
            is TraitId -> {
              trait = matcher.id
            }
            is AttributeFilterMatcher -> {
              throw NullPointerException()
            }
            is FilterObjectTypeSupported -> {
              objectType = matcher.objectTypeId
            }
            is ElementFilterMatcher -> {
              throw NullPointerException()
            }
            else -> {
              // A matcher of any other type drops the mode derived from its source and sends
              // TYPE_UNSPECIFIED with no target set.
              mode = MatchMode.TYPE_UNSPECIFIED
            }
          }
        }
          .build()
      }
    )
  }
  return dsl.build()
}

/** Converts a list of element id strings to an [ElementIdList] proto message. */
internal fun List<String>.toElementIdsProto(): ElementIdList =
  ElementIdList.newBuilder()
    .also { builder ->
      builder.addAllElementIds(this)
    }
    .build()

/** Unpacks the ErrorInfo message held in this [AnyProto], if it holds one. */
internal fun AnyProto.unpackErrorInfo(): RpcErrorInfo? {
  // Only the suffix of the type URL is compared, so any prefix before /google.rpc.ErrorInfo is
  // accepted; a payload that fails to parse throws instead of returning null.
  return if (typeUrl.endsWith("/google.rpc.ErrorInfo")) {
    RpcErrorInfo.parser().parseFrom(value)
  } else {
    null
  }
}

/** Converts an [RpcStatus] to a [HomeErrorDetail]. */
internal fun RpcStatus.toHomeError(): HomeErrorDetail {
  // Only the first detail is examined; when there is none or it is not ErrorInfo, the result
  // carries only code and message.
  val errorInfo: RpcErrorInfo? = detailsList.firstOrNull()?.unpackErrorInfo()
  return if (errorInfo != null) {
    // Domains other than these two map to UNKNOWN.
    val type =
      when (errorInfo.domain) {
        "ghp.runtime" -> ErrorDomain.RUNTIME
        "ghp.sdk" -> ErrorDomain.SDK
        else -> ErrorDomain.UNKNOWN
      }
    HomeErrorDetail(
      code,
      message,
      type,
      errorInfo.reason,
    )
  } else {
    HomeErrorDetail(code, message)
  }
}

/** Converts an [EventMessage] proto message to an [EventPayload]. */
internal fun EventMessage.toNotification(): EventPayload {
  val timestamp = this.timestamp
  TimestampChecks.checkValid(timestamp)
  // Whole milliseconds are seconds times 1000 plus nanos truncated to milliseconds: 12 s and
  // 345,678,901 ns give 12,345 ms; the exact operations throw ArithmeticException on Long overflow
  // rather than wrapping.
  val timestampMillis: Long =
    Math.addExact(
      Math.multiplyExact(timestamp.seconds, 1_000L),
      (timestamp.nanos / 1_000_000).toLong(),
    )
  return EventPayload(
    timestampMillis = timestampMillis,
    element =
      ProtoConverters.fromDeviceProto(
        TraitElementPayload.Companion,
        payload,
      ),
    eventSource =
      when (importance.ordinal) {
        // Ordinals 0 and 5 both give UNRECOGNIZED, and any ordinal above 5 throws.
        0 -> EventImportance.UNRECOGNIZED
        1 -> EventImportance.PRODUCTION_CRITICAL
        2 -> EventImportance.PRODUCTION_STANDARD
        3 -> EventImportance.INFO
        4 -> EventImportance.DEBUG
        5 -> EventImportance.UNRECOGNIZED
        else -> throw NoWhenBranchMatchedException()
      },
    srcProcessId = sourceProcessId.toULong(),
  )
}

/** Converts an [ObjectEnvelope] to an [ObjectEntry]. */
internal fun ObjectEnvelope.toProtoEntry(): ObjectEntry =
  ObjectEntry.newBuilder()
    .also { objectEntry ->
      objectEntry.setObjectId(objectId)
      objectEntry.setPayload(ProtoConverters.toDeviceProto(payload))
      objectEntry.setFlag(flag)
    }
    .build()

/** Converts an [ErrorsResponse] to a map of "element:trait" keys to [HomeErrorDetail]. */
internal fun ErrorsResponse.toErrorMap(): Map<String, HomeErrorDetail> =
  errorsList.flatMap { element ->
    element
      .traitErrorsList
      .filter { error -> error.hasError() }
      .map { error ->
        "${element.elementId}:${error.traitId}" to error.error.toHomeError()
      }
  }.toMap()

/**
 * Reads an interaction response from a [DataHolder] and returns it as an [InteractionResponse] message.
 *
 * It is possible that the interaction response is sent in multiple row of the [DataHolder].
 */
internal fun DataHolder.readInteractionResponse(columnName: String): InteractionResponse {
  if (!hasColumn("InteractionClientResponse")) {
    throw HomeException.g(
      "Column 'InteractionClientResponse' not found in DataHolder"
    )
  }

  val serializedBytesArrayList = mutableListOf<ByteArray>()
  // Rows are read in order, since one message can be split across several rows and the pieces must
  // be joined in sequence.
  for (i in 0 until count) {
    val rowIndex = getWindowIndex(i)
    if (L0("InteractionClientResponse", i, rowIndex)) {
      throw HomeException.i(
        "Column 'InteractionClientResponse' is null for row $i"
      )
    }
    val bytes: ByteArray? = getByteArray("InteractionClientResponse", i, rowIndex)
    // A null byte array is skipped rather than failing the read.
    bytes?.let { serializedBytesArrayList.add(it) }
  }
  // The buffer holds every piece end to end: rows of 3 and 5 bytes give 8 bytes, with the second
  // copied at offset 3.
  val combinedSerializedBytes = ByteArray(serializedBytesArrayList.sumOf { it.size })
  var offset = 0
  for (serializedBytes in serializedBytesArrayList) {
    System.arraycopy(
      serializedBytes,
      0,
      combinedSerializedBytes,
      offset,
      serializedBytes.size,
    )
    offset += serializedBytes.size
  }
  // Parsing waits until all rows are joined; with no rows, the empty array parses as a default
  // message.
  return InteractionResponse.parseFrom(combinedSerializedBytes)
}
