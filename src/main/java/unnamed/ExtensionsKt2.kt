/*
 * Collects small shared helpers. They cover suspending waits on flows with optional timeouts,
 * scrubbing of firmware and serial strings, and boolean-to-number conversion. They also cover byte
 * buffer and hex conversion, and a redacting text form.
 */
package unnamed

import com.google.gson.GsonBuilder
import java.nio.Buffer
import java.nio.ByteBuffer
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull

val serialScrubRegex = "[^A-Za-z0-9]".toRegex()

/**
 * Like the serial pattern, this matches everything except ASCII letters and digits, but it also
 * keeps dots.
 */
val firmwareScrubRegex = "[^A-Za-z0-9.]".toRegex()

suspend fun <T> Flow<T>.awaitValue(value: T) {
    // Suspends until the flow emits value; first throws NoSuchElementException if the flow
    // completes without emitting it.
    first { it == value }
}

/**
 * withTimeout throws TimeoutCancellationException when the time runs out instead of returning
 * null.
 */
suspend fun <T> Flow<T>.awaitWithTimeout(timeoutMillis: Long, predicate: suspend (value: T) -> Boolean) =
    withTimeout(timeoutMillis) { first(predicate) }

suspend fun <T> Flow<T>.awaitWithTimeoutOrNull(timeoutMillis: Long) =
    withTimeoutOrNull(timeoutMillis) { firstOrNull() }

/**
 * Returns null both on timeout and when the flow ends with no matching element.
 */
suspend fun <T> Flow<T>.awaitWithTimeoutOrNull(timeoutMillis: Long, predicate: suspend (value: T) -> Boolean) =
    withTimeoutOrNull(timeoutMillis) { firstOrNull(predicate) }

/**
 * A null timeout waits with no time limit.
 */
suspend fun <T> Flow<T>.awaitWithTimeoutOrNull(timeoutMillis: Long?) =
    if (timeoutMillis == null) {
        firstOrNull()
    } else {
        withTimeoutOrNull(timeoutMillis) { firstOrNull() }
    }

fun String.scrubFirmwareVersion(log: Logger2): String {
    val scrubbed = replace(firmwareScrubRegex, "")
    // Logs only when characters were removed. For example, '1.2-b' becomes '1.2b' and is logged.
    if (DeveloperSettings.defaultInstance.isScrubEnabled && scrubbed.length != length) {
        log.verbose("Firmware version '$this' was scrubbed to '$scrubbed'")
    }
    return scrubbed
}

fun String.scrubSerialNumber(log: Logger2): String {
    val scrubbed = replace(serialScrubRegex, "")
    if (DeveloperSettings.defaultInstance.isScrubEnabled && scrubbed.length != length) {
        log.verbose("Serial number '$this' was scrubbed to '$scrubbed'")
    }
    return scrubbed
}

fun Boolean.booleanToByte(): Byte =
    if (this) 1 else 0

fun Boolean.booleanToInt(): Int =
    if (this) 1 else 0

fun String.utf8Bytes(): ByteArray =
    toByteArray(Charsets.UTF_8)

fun <T : Comparable<T>> T.isGreaterThan(other: T) =
    compareTo(other) > 0

fun GsonBuilder.registerTypeAdapter(type: KClass<*>, typeAdapter: Any) =
    this.registerTypeAdapter(type.java, typeAdapter)

fun ByteBuffer.toByteArray(): ByteArray {
    (this as Buffer).rewind()
    val data = ByteArray(remaining())
    get(data)
    return data
}

/**
 * put leaves the position at the end, so a reader must flip or rewind the buffer first.
 */
fun String.utf8ToDirectBuffer(): ByteBuffer =
    ByteBuffer.allocateDirect(toByteArray().size).put(toByteArray())

fun ByteArray.bytesToDirectBuffer(): ByteBuffer =
    ByteBuffer.allocateDirect(size).put(this)

/**
 * A null array gives the text "null" rather than a null String.
 */
fun ByteArray?.bytesToHexOrNull(): String =
    this?.bytesToHex() ?: "null"

fun ByteArray.bytesToHex(): String =
    HexUtils.bytesToHex(this)

/**
 * copyOfRange throws if offset plus length exceeds the array size.
 */
fun ByteArray.bytesToHexRange(offset: Int, length: Int): String =
    HexUtils.toHex(copyOfRange(offset, offset + length))

/**
 * For values that must not reach the logs (entry codes, names, credential data): only whether
 * there is one shows. "REDACTED" is the tree's one redaction text (RegistrationState's redact).
 */
fun Any?.valueToString(): String =
    if (this == null) {
        "null"
    } else {
        "REDACTED"
    }
