package unnamed

import java.io.OutputStream

class BufferingOutputStreamAppender<E> : nve<E>() {
    /**
     * Every stream given to this appender is wrapped in SecureLogEncryptingOutputStream before the
     * base class sees it.
     */
    override fun c0(outputStream: OutputStream) {
        super.c0(SecureLogEncryptingOutputStream(outputStream))
    }
}
