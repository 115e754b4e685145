/*
 * Builds PIN input filters from a length range and drops credential entries according to their
 * entry-code state.
 */
package unnamed

import com.bradalia.luna.accessControl.model.CredentialInfo
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.tallevo.device.communication.model.CredentialType
import com.tallevo.device.core.model.Capability
import kotlin.ranges.IntRange

/**
 * A range of 4..8 gives TextLengthFilter(8) plus PinDigitsFilter; a null range gives only
 * PinDigitsFilter.
 */
internal fun pinLengthRules(lengthRange: IntRange?) =
    listOfNotNull(lengthRange?.last?.let { TextLengthFilter(it) }, PinDigitsFilter())

internal fun List<CredentialInfo>.removeCompletedEntries(): List<CredentialInfo> =
    filter { !it.isSkippableEntry() }

// Tells us if we should skip this entry
internal fun CredentialInfo.isSkippableEntry() = when (state) {
    EntryCodeState.DELETING -> true
    EntryCodeState.NONE -> true
    // Created entries are skipped only when the credential is a fingerprint.
    EntryCodeState.CREATED -> credential.type == CredentialType.Fingerprint
    else -> false
}

internal val Capability.PinLength.range: IntRange
    get() = min..max
