/*
 * Identifies an attribute by cluster id and command tag, which alone decide data-class equality.
 */
package unnamed

import androidx.annotation.Keep

@Keep
internal data class ClusterAttribute<T> internal constructor(
    val clusterId: String,
    val tagId: CommandTag
) {
    override fun toString(): String {
        return "Attribute(clusterId=$clusterId, tagId=$tagId)"
    }
}
