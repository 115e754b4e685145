package unnamed

class ManualPairingCode(
    val discriminator: Int,
    val pinCode: Int,
    val flow: ActionSource,
    val vendorId: Int,
    val productId: Int
) {
    /**
     * Keeps the top 4 bits of a 12-bit discriminator: 0xF00 (3840) gives 15.
     */
    val shortDiscriminator = discriminator shr 8
    /**
     * Computes the check character
     *
     * @param payload manual pairing code without check character
     * @return the check character
     */
    fun computeCheckChar(payload: String): String = PairingCodeChecksum.compute(payload)

    /**
     * Generates a manual code from the onboarding payload
     *
     * @return a manual code string
     */
    fun toManualCode(): String {
        var code = ""
        // Chunk is at most 7, so it is always one digit.
        code += getFirstChunk().toString().padStart(1, '0')
        code += getSecondChunk().toString().padStart(5, '0')
        code += getThirdChunk().toString().padStart(4, '0')
        if (flow != ActionSource.Standard) {
            code += vendorId.toString().padStart(5, '0')
            code += productId.toString().padStart(5, '0')
        }
        // Check character covers all digits before it: 11 characters total on the standard flow,
        // 21 otherwise.
        code += computeCheckChar(code)
        return code
    }

    fun getFirstChunk(): Int {
        val standardFlow = flow == ActionSource.Standard
        // Bit 2 flags a non-standard flow; with short discriminator 15 the chunk is (1 shl 2) or 3
        // = 7.
        var value = (if (standardFlow) 0 else 1) shl 2
        value = value or (shortDiscriminator shr 2 and 3)
        return value
    }

    fun getSecondChunk(): Int {
        var value = pinCode and 0x3FFF
        // Low 14 pin bits plus 2 discriminator bits, at most 65535, fit 5 digits; pin 20202021
        // gives 549 here.
        value = value or (shortDiscriminator and 3 shl 14)
        return value
    }

    fun getThirdChunk(): Int {
        // Next 13 pin bits, at most 8191, fit 4 digits; pin 20202021 gives 1233.
        return pinCode shr 14 and 0x1FFF
    }
}
