package com.tallevo.device.core.model

/**
 * A device's hardware address, kept as six upper-case hex octets joined by colons.
 */
data class MacAddress(val value: String) {
    override fun toString(): String = value
}

/**
 * Accepts 12 hex digits, alone or as octets separated by ':' or '-'; anything else gives null.
 */
fun parseMacAddress(text: String): MacAddress? {
    val digits = text.trim().replace(":", "").replace("-", "")
    if (digits.length != 12 || digits.any { Character.digit(it, 16) < 0 }) return null
    return MacAddress(digits.uppercase().chunked(2).joinToString(":"))
}
