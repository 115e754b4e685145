/*
 * Lists four product types as enum constants, in the order Keypad, Bridge, Doorbell, Camera.
 */
package unnamed

enum class ProductType {
    Keypad,
    Bridge,
    Doorbell,
    Camera,
}
