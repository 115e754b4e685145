package unnamed

import java.nio.ByteBuffer

/**
 * Receives each captured frame with its metadata and a configurator of type T.
 */
interface CameraFrameConsumer<T : PreviewConfigurator> {

    /**
     * Called when a new frame has been captured.
     */
    fun pushFrame(frame: ByteBuffer, metadata: FrameMetadata, overlay: T)


    /**
     * Stops consuming frames.
     */
    fun stop()
}
