/*
 * Fixed set of four user roles, including a None value.
 */
package unnamed

enum class UserRole {
    Owner,
    Basic,
    Credential,
    None
}
