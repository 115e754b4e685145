/*
 * Merges a trait host, an event provider and a parts provider into one object through Kotlin
 * delegation, so their interface calls forward to the given instances. Subclasses supply a source
 * factory and a Metadata value. Provider equality and hashing use the trait provider, metadata and
 * source; the event and parts providers play no part in either.
 */
package unnamed

abstract class DelegatingProvider(
        private val traitProvider: TraitHost,
        private val eventProvider: EventProvider,
        private val partsProvider: PartsProvider
) : TraitHost by traitProvider, EventProvider by eventProvider, PartsProvider by partsProvider {
    companion object

    abstract val source: FactoryWrapper<out DelegatingProvider>

    abstract val metadata: Metadata

    /**
     * Equality checks only isPrimaryType, sourceConnectivity and partId, and hashCode uses just
     * isPrimaryType and partId. Because the hashed fields are a subset of the compared ones, equal
     * objects always hash alike, while nameProvider, automationDeviceId and tags are ignored by
     * both.
     */
    class Metadata(
            val isPrimaryType: Boolean,
            val sourceConnectivity: SourceConnectivity,
            val nameProvider: HomeExperimentalMarker?,
            val partId: String?,
            val automationDeviceId: String? ,
            val tags: Set<ScheduleEntry>
    ) {
        override fun equals(other: Any?): Boolean {
            return when {
                this === other -> true
                other !is Metadata -> false
                isPrimaryType != other.isPrimaryType -> false
                sourceConnectivity != other.sourceConnectivity -> false
                partId != other.partId -> false
                else -> true
            }
        }

        override fun hashCode(): Int {
            var result = isPrimaryType.hashCode()
            result = 31 * result + (partId?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            // Each tag prints as userIndex:minute:hour:label with minute before hour, each wrapped
            // to an unsigned byte; for example, minute -1 prints as 255.
            val stringTags = tags.map { "${it.userIndex}:${it.minute.toUByte()}:${it.hour.toUByte()}:${it.label}" }.joinToString(",")
            return "Metadata(isPrimaryType=$isPrimaryType, tags=$stringTags,partId=$partId)"
        }
    }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is DelegatingProvider -> false
            traitProvider != other.traitProvider -> false
            metadata != other.metadata -> false
            source != other.source -> false
            else -> true
        }
    }

    override fun hashCode(): Int {
        var result = traitProvider.hashCode()
        result = 31 * result + metadata.hashCode()
        result = 31 * result + source.hashCode()
        return result
    }
}
