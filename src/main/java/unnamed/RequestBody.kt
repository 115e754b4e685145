package unnamed

import java.io.File
import java.io.IOException
import kotlin.text.Charsets.UTF_8
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okio.BufferedSink
import okio.ByteString
import okio.source

/** Body of an HTTP request. */
public abstract class RequestBody {
    /** Returns the Content-Type header for this body.  */
    public abstract fun contentType(): MediaType?

    /**
     * Returns the number of bytes that will be written to `sink` in a call to [writeTo],
     * or -1 if that count is unknown.
     */
    @Throws(IOException::class)
    public open fun contentLength(): Long {
        // -1 means the length is unknown. Bodies that know their size override this.
        return -1L
    }

    /** Writes the content of this request to `sink`.  */
    @Throws(IOException::class)
    public abstract fun writeTo(sink: BufferedSink)

    /** Returns whether this body is one-shot; false by default. */
    public open fun isOneShot(): Boolean {
        return false
    }

    /** Returns whether this body is duplex; false by default. */
    public open fun isDuplex(): Boolean {
        return false
    }

    public companion object {
        /** Returns a new request body that transmits this string.  */
        @JvmName(name = "create")
        public fun String.toRequestBody(contentType: MediaType? = null): RequestBody {
            val charset = UTF_8

            var finalContentType = contentType
            // Figure out the charset to use and modify the content type if necessary.
            var finalCharset = charset
            // A content type without a charset is sent as UTF-8 and gains "; charset=utf-8", so
            // "text/plain" becomes "text/plain; charset=utf-8". A content type that names a
            // charset is encoded with that charset. A null content type stays null and the text is
            // encoded as UTF-8.
            if (contentType != null) {
                val resolvedCharset = contentType.charset()
                if (resolvedCharset == null) {
                    finalContentType = "$contentType; charset=utf-8".toMediaTypeOrNull()
                } else {
                    finalCharset = resolvedCharset
                }
            }

            val bytes = toByteArray(finalCharset)
            // The encoded bytes are sent whole, from offset 0 to their full size.
            return bytes.toRequestBody(finalContentType, 0, bytes.size)
        }

        /** Returns a new request body that transmits this byte string.  */
        public fun ByteString.toRequestBody(contentType: MediaType?): RequestBody {
            return object : RequestBody() {
                override fun contentType(): MediaType? {
                    return contentType
                }

                override fun contentLength(): Long {
                    // The length is the byte string's size, so it always matches what writeTo
                    // writes.
                    return size.toLong()
                }

                override fun writeTo(sink: BufferedSink) {
                    sink.write(this@toRequestBody)
                }
            }
        }

        /** Returns a new request body that transmits this byte array.  */
        // JvmOverloads lets Java callers omit the trailing parameters.
        @JvmStatic
        @JvmName(name = "create")
        @JvmOverloads
        public fun ByteArray.toRequestBody(
            contentType: MediaType? = null,
            offset: Int = 0,
            byteCount: Int = size,
        ): RequestBody {
            // The range is checked once, when the body is created, before any write.
            checkOffsetAndCount(size.toLong(), offset.toLong(), byteCount.toLong())
            return object : RequestBody() {
                override fun contentType(): MediaType? {
                    return contentType
                }

                override fun contentLength(): Long {
                    return byteCount.toLong()
                }

                override fun writeTo(sink: BufferedSink) {
                    // Only the given slice is written. The array is held by reference, so a change
                    // to it before writing shows up in the sent bytes.
                    sink.write(this@toRequestBody, offset, byteCount)
                }
            }
        }

        /** Returns a new request body that transmits the content of this.  */
        public fun File.asRequestBody(contentType: MediaType?): RequestBody {
            return object : RequestBody() {
                override fun contentType(): MediaType? {
                    return contentType
                }

                override fun contentLength(): Long {
                    // The file length is read on each call. If the file changes before writeTo,
                    // the length and the written bytes can differ.
                    return length()
                }

                @Throws(IOException::class)
                override fun writeTo(sink: BufferedSink) {
                    // A new source is opened on every write and closed by use, so this body can be
                    // written more than once.
                    source().use {
                        sink.writeAll(it)
                    }
                }
            }
        }

        /** Returns a new request body that transmits [content]. */
        @LegacyApi
        @JvmStatic
        public fun create(contentType: MediaType?, content: ByteString): RequestBody {
            // The legacy overloads take the content type first and hand off to the extension
            // functions above.
            return content.toRequestBody(contentType)
        }

        /** Returns a new request body that transmits the content of [file]. */
        @LegacyApi
        @JvmStatic
        public fun create(contentType: MediaType?, file: File): RequestBody {
            return file.asRequestBody(contentType)
        }

        /** Returns a new request body that transmits [content]. */
        @LegacyApi
        @JvmStatic
        public fun create(contentType: MediaType?, content: String): RequestBody {
            return content.toRequestBody(contentType)
        }

        /** Returns a new request body that transmits [content]. */
        @LegacyApi
        @JvmStatic
        @JvmOverloads
        public fun create(
            contentType: MediaType?,
            content: ByteArray,
            offset: Int = 0,
            byteCount: Int = content.size,
        ): RequestBody {
            return content.toRequestBody(contentType, offset, byteCount)
        }
    }
}
