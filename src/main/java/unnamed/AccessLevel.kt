/*
 * Enumerates four access levels; declaration order fixes each constant's ordinal and natural
 * ordering.
 */
package unnamed

enum class AccessLevel {
    Owner, Basic, Credential, None
}
