/*
 * A rolling file appender that wraps each output stream it is given in
 * SecureLogEncryptingOutputStream.
 */
package unnamed

import ch.qos.logback.core.rolling.RollingFileAppender
import java.io.OutputStream

class BufferingOutputStreamAppender<E> : RollingFileAppender<E>() {
    override fun setOutputStream(outputStream: OutputStream) {
        super.setOutputStream(SecureLogEncryptingOutputStream(outputStream))
    }
}
