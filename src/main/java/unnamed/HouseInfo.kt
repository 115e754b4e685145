package unnamed

/**
 * What a house is known by where only its name is needed. HouseNameHolder is the one
 * implementation, and no other file reads the interface.
 */
interface HouseInfo {
    val houseName: String
}
