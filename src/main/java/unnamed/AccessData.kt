/*
 * Holds one access section's data: the section, whether access types can be added, an optional
 * description and the entries, with value equality written out over all four properties.
 */
package unnamed

/**
 * 一个访问分区的数据。
 */
class AccessData(
    /** 访问部分 */
    val section: String,
    /** 是否可以添加授权类型 */
    val canAddAccessType: Boolean = false,
    /** 描述 */
    val description: String? = null,
    /** 条目列表 */
    val entries: List<AccessEntry>
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AccessData) return false

        if (section != other.section) return false
        if (canAddAccessType != other.canAddAccessType) return false
        if (description != other.description) return false
        if (entries != other.entries) return false

        return true
    }

    /**
     * Folds the four properties in the same order as equals with the multiply-by-31 scheme, using
     * 0 for a null description, so equal instances hash alike.
     */
    override fun hashCode(): Int {
        var result = section.hashCode()
        result = 31 * result + canAddAccessType.hashCode()
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + entries.hashCode()
        return result
    }

    override fun toString(): String =
        "AccessData(section=$section, canAddAccessType=$canAddAccessType, description=$description, entries=$entries)"
}
