/*
 * Two-valued kind separating source artifacts from binary ones.
 */
package unnamed

enum class ArtifactKind { SOURCE, BINARY }
