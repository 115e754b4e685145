package unnamed

// Lower 16 bits of the id.
fun UInt.toChar16(): UInt = this and 0xFFFFu

// Puts the vendor into the upper 16 bits, keeping the lower 16 bits of the id.
fun UInt.packVendor(vendor: UInt): UInt =
    (vendor shl 16) or this.toChar16()

// Upper 16 bits of the id.
fun UInt.extractVendor(): UInt =
    (this shr 16) and 0xFFFFu
