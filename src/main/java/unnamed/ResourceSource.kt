package unnamed

/**
 * Represents the source of a resource.
 *
 * This sealed interface allows different types of resource sources to be handled in a type-safe way.
 */
sealed interface ResourceSource {
    /**
     * The three String-backed sources stay distinct types, so a path, URI and byte text cannot be
     * mixed.
     */
    class ResourceFile(val value: String): ResourceSource

    class ResourceUri(val value: String): ResourceSource

    class ResourceBytes(val value: String): ResourceSource
    /**
     * A resource source from Asset.
     */
    @JvmInline
    value class Asset(val assetName: String): ResourceSource
    /**
     * A resource source from raw.
     */
    @JvmInline
    value class RawRes(@androidx.annotation.RawRes val resId: Int): ResourceSource
}
