package unnamed

import java.io.IOException
import java.nio.charset.Charset
import okio.Buffer
import unnamed.HttpUrl.Companion.canonicalize
import unnamed.MediaType.Companion.toMediaType

/**
 * The body of a form `POST` request. It writes lists of already percent-encoded names and values
 * as `name=value` pairs joined by `&`, with the content type
 * `"application/x-www-form-urlencoded"`.
 *
 * Use [Builder] to percent-encode names and values.
 */
public class FormUrlEncodedBody
/**
 * Names and values are paired by index: extra values are ignored, and fewer values than names
 * throws IndexOutOfBoundsException when writing or counting.
 */
public constructor(encodedNames: List<String>, encodedValues: List<String>) : RequestBody() {
  private val encodedNames: List<String> = encodedNames.toImmutableList()
  private val encodedValues: List<String> = encodedValues.toImmutableList()

  override fun contentLength(): Long {
    // Counts by writing the whole body into a scratch buffer, so each call costs as much as
    // writing it.
    return writeOrCountBytes(null, true)
  }

  override fun contentType(): MediaType {
    return formUrlEncodedType
  }

  @Throws(IOException::class)
  override fun writeTo(sink: BufferedSink) {
    writeOrCountBytes(sink, false)
  }

  /**
   * Either writes this request to [sink] or measures its content length.
   *
   * @param countBytes Measures the content length instead of writing to the sink.
   * @return The content length if [countBytes] is `true`, otherwise `0`.
   */
  private fun writeOrCountBytes(sink: BufferedSink?, countBytes: Boolean): Long {
    var byteCount: Long = 0L

    var buffer: Buffer
    if (countBytes) {
      buffer = Buffer()
    } else {
      // When writing, bytes go into the sink's own buffer and are not flushed here.
      buffer = sink!!.buffer
    }

    // With no pairs the body is empty and its length is 0.
    for (i in 0 until encodedNames.size) {
      // The separator comes before every pair but the first, giving a=1&b=2 with no trailing '&'.
      if (i > 0) buffer.writeByte('&'.code)
      buffer.writeUtf8(encodedNames[i])
      buffer.writeByte('='.code)
      buffer.writeUtf8(encodedValues[i])
    }

    if (countBytes) {
      byteCount = buffer.size
      // Releases the scratch buffer once its size is known.
      buffer.clear()
    }

    return byteCount
  }

  public class Builder
  @JvmOverloads
  public constructor(private val charset: Charset? = null) {
    private val names: MutableList<String> = ArrayList<String>()
    private val values: MutableList<String> = ArrayList<String>()

    /**
     * Adds a pair to this builder, percent-encoding name and value.
     */
    public fun add(name: String, value: String): Builder {
      // The encode set contains '&' and '=', so these characters inside a name or value are
      // escaped and cannot split or end a pair.
      names.add(
        name.canonicalize(
          encodeSet = " \"':;<=>@[]^`{}|/\\?#&!$(),~",
          plusIsSpace = true,
          charset = charset,
        )
      )
      values.add(
        value.canonicalize(
          encodeSet = " \"':;<=>@[]^`{}|/\\?#&!$(),~",
          plusIsSpace = true,
          charset = charset,
        )
      )
      return this
    }

    /**
     * Adds a pair whose name and value are already percent-encoded.
     */
    public fun addPlusEncoded(name: String, value: String): Builder {
      names.add(
        name.canonicalize(
          encodeSet = " \"':;<=>@[]^`{}|/\\?#&!$(),~",
          alreadyEncoded = true,
          plusIsSpace = true,
          charset = charset,
        )
      )

      values.add(
        value.canonicalize(
          encodeSet = " \"':;<=>@[]^`{}|/\\?#&!$(),~",
          alreadyEncoded = true,
          plusIsSpace = true,
          charset = charset,
        )
      )
      return this
    }

    public fun build(): FormUrlEncodedBody {
      return FormUrlEncodedBody(names, values)
    }
  }

  private companion object {
    /**
     * Parsed once and shared by every body.
     */
    private val formUrlEncodedType: MediaType = "application/x-www-form-urlencoded".toMediaType()
  }
}
