/*
 * Reads group key management attributes through delegation to a held Attributes object and
 * supports updates that produce a new instance. update copies the current attributes into a
 * builder, applies init, wraps the builder in a fresh instance and hands it to optimisticReturn,
 * then writes the builder through writeAttributes without a timed write.
 */
package unnamed

import com.google.home.HomeException

class DelegatingGroupKeyManagement(
    override val metadata: SourceConnectivityHolder,
    client: CommandDevice,
    private val attributes: GroupKeyManagementTrait.Attributes,
) : MatterTraitBase(metadata, client),
    GroupKeyManagementCluster,
    GroupKeyManagementTrait.Attributes by attributes,
    UpdatableState<GroupKeyManagementCluster, GroupKeyManagementTrait.AttributesBuilder> {
    @Throws(HomeException::class)
    override suspend fun update(
        optimisticReturn: GroupKeyManagementCluster.() -> Unit,
        init: GroupKeyManagementTrait.AttributesBuilder.() -> Unit,
    ): GroupKeyManagementCluster {
        val builder = GroupKeyManagementTrait.AttributesBuilder(attributes)
        builder.init()
        val updatedAttributes =
            DelegatingGroupKeyManagement(
                metadata = metadata,
                client = client,
                attributes = builder,
            )
        // This runs before the write, so the caller sees the new values even if writeAttributes
        // then throws HomeException.
        updatedAttributes.optimisticReturn()
        writeAttributes(GroupKeyManagementTrait.AttributesBuilder, attrs = builder, timed = false)
        // This instance keeps its old attributes, so callers must use the returned one.
        return updatedAttributes
    }

    /**
     * The client is not compared, so instances that differ only in client are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DelegatingGroupKeyManagement) return false
        if (metadata != other.metadata) return false
        if (attributes != other.attributes) return false
        return true
    }

    override fun hashCode(): Int {
        var result = metadata.hashCode()
        result = 31 * result + attributes.hashCode()
        return result
    }

    override fun toString(): String = attributes.toString()
}
