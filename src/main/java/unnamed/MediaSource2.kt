/*
 * Pairs a response body with an optional MIME type and a data source. equals compares the body and
 * type by value but the data source by identity.
 */
package unnamed

class MediaSource2(
    val source: AbstractResponseBody,
    val mimeType: String?,
    val dataSource: DataSource,
) : AbstractDefaults() {
    override fun equals(other: Any?): Boolean {
        return this === other || other is MediaSource2 && source == other.source && mimeType == other.mimeType && dataSource === other.dataSource
    }

    override fun hashCode(): Int {
        return (source.hashCode() * 31 + (mimeType?.hashCode() ?: 0)) * 31 + dataSource.hashCode()
    }
}
