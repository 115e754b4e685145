/*
 * Protocol versions, ordered from unversioned through version three.
 */
package unnamed

enum class ProtocolVersion3 {
    UNVERSIONED,
    VERSION_1,
    VERSION_2,
    VERSION_3,
}
