/*
 * Mutable pair of a house's id and name; data class equality compares both.
 */
package unnamed

data class HouseKey(
    var houseId: String,
    var houseName: String
)
