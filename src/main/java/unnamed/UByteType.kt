package unnamed

/**
 * Prints the signed byte, so a byte of -1 shows as "-1.toUByte()".
 */
class UByteType(value: Byte) : swh<Byte>(value) {
    // Falls back to an error type when the module has no UByte class.
    override fun a(module: z2c): uw9 {
        return e57.b(module, gkg.a.C0)?.m()
            ?: cq6.d(bq6.NOT_FOUND_UNSIGNED_TYPE, "UByte")
    }

    override fun toString(): String {
        return "${b().toInt()}.toUByte()"
    }

}
