/*
 * A device-operation secret is either raw key bytes or a text code. Operation ties each operation
 * to the secret kind it needs through its type parameter.
 */
package unnamed

sealed class DeviceOperationSecret {
    data class Key(val key: ByteArray) : DeviceOperationSecret() {
        override fun toString(): String {
            return "Key(${key.valueToString()})"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Key) return false

            // Compares array contents, since ByteArray equality is identity only. hashCode below
            // matches this.
            return key.contentEquals(other.key)
        }

        override fun hashCode(): Int {
            return key.contentHashCode()
        }
    }

    data class Code(val code: String) : DeviceOperationSecret() {
        override fun toString(): String {
            return "Code(${code.valueToString()})"
        }
    }

    sealed class Operation<T> {
        data object MatterLockUnlock : Operation<Key>()
        data object BridgeOperation : Operation<Code>()
    }
}
