/*
 * Represents an error constant whose getType yields an error type carrying the message given to
 * createErrorValue.
 */
package unnamed

abstract class ErrorValue : ObservableValue<Unit>(Unit) {

    /**
     * Reading value always throws UnsupportedOperationException.
     */
    override val value: Unit
        get() = throw UnsupportedOperationException()

    private class MessageErrorValue(val message: String) : ErrorValue() {

        override fun getType(module: ModuleDescriptor): ErrorType {
            return DescriptorUtils.createErrorType(ErrorTypeKind.ERROR_CONSTANT_VALUE, message)
        }

        override fun toString(): String = message
    }

    companion object {

        fun createErrorValue(message: String): ErrorValue = MessageErrorValue(message)
    }
}
