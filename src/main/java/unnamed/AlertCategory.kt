/*
 * Lists the two alert kinds, privacy and detection, as a closed set.
 */
package unnamed

enum class AlertCategory { Privacy, Detection }
