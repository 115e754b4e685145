/*
 * Holds a camera frame's width, height and rotation, all zero by default, and compares and hashes
 * frames by those three values.
 */
package unnamed

/**
 * Describe the camera image frame.
 */
class FrameMetadata(
        var width: Int = 0,
        var height: Int = 0,
        var rotation: Int = 0
) {

    @Override
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is FrameMetadata) return false
        if (width != o.width) return false
        return if (height != o.height) false else rotation == o.rotation
    }

    @Override
    override fun hashCode(): Int {
        // The fields are mutable, so the hash changes when one changes; for 640x480 at rotation 90
        // it is (640*31+480)*31+90 = 630010.
        var result = width
        result = 31 * result + height
        result = 31 * result + rotation
        return result
    }

    @Override
    override fun toString(): String {
        return "FrameMetadata(" +
                "width=" + width +
                ", height=" + height +
                ", rotation=" + rotation +
                ')'
    }
}
