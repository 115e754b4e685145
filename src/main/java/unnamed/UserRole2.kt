/*
 * Defines two user roles, Owner and Basic.
 */
package unnamed

enum class UserRole2() {
    Owner,
    Basic,
}
