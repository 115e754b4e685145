/*
 * Wraps raw bytes, optionally with an expression ID held by ExpressionWithId. Equality, hashing
 * and text output are all based on the bytes' content rather than the array reference.
 */
package unnamed

class UnknownExpression : ExpressionWithId {
    val byteArray: ByteArray

    constructor() {
        // The no-argument form starts with an empty array, so byteArray is never null.
        this.byteArray = ByteArray(0)
    }

    constructor(byteArray: ByteArray) {
        this.byteArray = byteArray
    }

    constructor(byteArray: ByteArray, expressionId: String) : super(expressionId) {
        this.byteArray = byteArray
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is UnknownExpression) {
            return false
        }
        // The parent's equality must also hold before the bytes are compared.
        if (!super.equals(other)) {
            return false
        }
        // Compares the bytes one by one, so two separately built arrays with the same content are
        // equal.
        return this.byteArray.contentEquals(other.byteArray)
    }

    override fun hashCode(): Int {
        // Uses contentHashCode to agree with the content-based equals.
        return (super.hashCode() * 31) + this.byteArray.contentHashCode()
    }

    override fun toString(): String {
        // Prints the bytes via Base64Codec rather than the array's identity string.
        val encodeBase64: String = Base64Codec.encodeBase64(this.byteArray)
        return "UnknownExpression(expressionId=" + this.expressionId + ", byteArray=" + encodeBase64 + ")"
    }
}
