/*
 * Sealed payload variants for Matter fabric data, each tagged with an integer kind. FabricInfo
 * uses kind 1 and TableInfo uses kind 0. RawData takes its kind from the caller, so it can share a
 * value with the others. FabricInfo and TableInfo give value equality over all their fields.
 * RawData keeps identity equality and prints its bytes through bytesToHexOrNull.
 */
package unnamed

sealed class MatterFabricPayload(val kind: Int) {
    class FabricInfo(val fabricNumber: Int, val fabricIndex: Int, val vendorId: Int) : MatterFabricPayload(1) {
        override fun toString(): String = "FabricInfo(fabricNumber=${fabricNumber}, fabricIndex=${fabricIndex}, vendorId=${vendorId})"
        /**
         * Each field is folded with multiplier 31. For example, fabricNumber 1, fabricIndex 2 and
         * vendorId 3 give (1*31+2)*31+3 = 1026.
         */
        override fun hashCode(): Int {
            var result = fabricNumber
            result = 31 * result + fabricIndex
            result = 31 * result + vendorId
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FabricInfo) return false
            if (this.fabricNumber != other.fabricNumber) return false
            if (this.fabricIndex != other.fabricIndex) return false
            if (this.vendorId != other.vendorId) return false
            return true
        }
    }

    class RawData(field: Int, val data: ByteArray) : MatterFabricPayload(field) {
        override fun toString(): String = "RawData(field=${kind}, data=${data.bytesToHexOrNull()})"
    }

    class TableInfo(val fabricCount: Int, val tableVersion: Long) : MatterFabricPayload(0) {
        override fun toString(): String = "TableInfo(fabricCount=${fabricCount}, tableVersion=$tableVersion)"
        override fun hashCode(): Int {
            var result = fabricCount
            // The Long version is folded through its own hashCode rather than cast to Int.
            result = 31 * result + tableVersion.hashCode()
            return result
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TableInfo) return false
            if (this.fabricCount != other.fabricCount) return false
            return this.tableVersion == other.tableVersion
        }
    }
}
