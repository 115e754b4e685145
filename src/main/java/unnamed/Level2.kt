/*
 * Four levels from HIGH down to OFF; declaration order fixes each ordinal.
 */
package unnamed

enum class Level2 {
    HIGH,

    MEDIUM,

    LOW,

    OFF
}
