/*
 * Nullable lock id, serial number, SKU and battery reading, compared by value.
 */
package unnamed

data class AutoUnlockModel
(
    val lockId: String?,
    val serialNumber: String?,
    val sku: String?,
    val battery: Float?
)
