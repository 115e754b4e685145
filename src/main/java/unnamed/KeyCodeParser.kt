package unnamed

import kotlin.experimental.or

/**
 * Parsing methods to convert a keyCode to its packed byte array
 */
object KeyCodeParser {

	/**
	 * Packs decimal digits two per byte, with the first digit in the high nibble. Unused nibbles
	 * stay F, so "123" gives 12 3F FF FF FF FF FF.
	 */
	fun keyCodeToBytes(keyCode: String): ByteArray {
		return try {
			// Each byte has 2 numbers in keycode
			val byteArray = ByteArray(7)
			// Initialize array to fill with "FF"
			byteArray.fill((-1).toByte())

			keyCode.forEachIndexed { index, character ->
				val byteIndex = index / 2
				// A non-digit, or more than 14 digits, throws here and is rethrown below as
				// IllegalArgumentException.
				val keyInt = character.toString().toInt()
				// Parse forwards. Keycode "1234...", byte[0] = "12", having 1 in the msn
				if (index % 2 == 0)
					byteArray[byteIndex] = ((byteArray[byteIndex].toInt() and 0x0F) or keyInt.shl(4)).toByte()

				// odd positions keep the msn and put the character in the lsn
				else
					byteArray[byteIndex] = ((byteArray[byteIndex].toInt() and 0xF0).toByte() or keyInt.toByte())
			}
			byteArray
		} catch (e: Exception) {
			throw IllegalArgumentException("Could not convert keycode '$keyCode' to a byte array\n$e")
		}
	}


}
