/*
 * Holds a manufacturer code, namespace id, tag and label, served both as a command response and as
 * a schedule entry whose userIndex, hour and minute read those fields. The companion object is the
 * decoder that getDescriptor returns. Equality and hashing compare the resolved label string, not
 * its provider.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

class SemanticTagStruct(
    val mfgCode: MfgCode? = null,
    val namespaceId: UByte = 0u,
    val tag: UByte = 0u,
    val labelSource: LabelProvider = LabelProvider.empty()
) : CommandResponse, ScheduleEntry {

    companion object MfgTagSerializer : ResponseDecoder<SemanticTagStruct> {
        val lookupMap = SemanticTagKeys.allKeys().toTagMap()
    }

    /**
     * Resolved once at construction; a non-null provider value that is not a String makes this
     * cast throw.
     */
    override val label = labelSource.getOrNull() as String?

    override val userIndex: MfgCode?
        get() = mfgCode

    /**
     * The schedule view reads tag as hour and namespaceId as minute.
     */
    override val hour: UByte
        get() = tag

    override val minute: UByte
        get() = namespaceId

    // Returns the field stored under the given tag id, or null for an unknown id.
    @HomeExperimentalGenericApi
    override fun readTag(i: Int): Any? = when (i.toUInt()) {
        // A negative id becomes a large unsigned value under toUInt, so it falls through to null.
        SemanticTagKeys.mfgCode.tag -> mfgCode
        SemanticTagKeys.namespaceId.tag -> namespaceId
        SemanticTagKeys.tag.tag -> tag
        // Returns the provider itself for the label id, not the resolved string.
        SemanticTagKeys.label.tag -> labelSource
        else -> null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SemanticTagStruct) return false
        if (mfgCode != other.mfgCode) return false
        if (namespaceId != other.namespaceId) return false
        if (tag != other.tag) return false
        if (label != other.label) return false
        return true
    }

    @HomeExperimentalGenericApi
    override fun getDescriptor(): ResponseDecoder<SemanticTagStruct> = MfgTagSerializer

    /**
     * Uses the same fields as equals, so equal structs give equal hashes.
     */
    override fun hashCode(): Int {
        var result = 31 + (mfgCode?.hashCode() ?: 0)
        result = 31 * result + namespaceId.hashCode()
        result = 31 * result + tag.hashCode()
        result = 31 * result + (label?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SemanticTagStruct(mfgCode=$mfgCode, namespaceId=$namespaceId, tag=$tag, label=$label)"
    }
}
