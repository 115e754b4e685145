/*
 * Receiver value that pairs a function descriptor with a receiver type and an optional
 * substitution name; toString shows only the descriptor.
 */
package unnamed

class DeclarationContext(
    val declarationDescriptor: FunctionDescriptor,
    receiverType: KotlinType,
    override val substitution: Name?,
    classifierDescriptor: ClassifierDescriptorRef?
) : ReceiverValueBase(receiverType, classifierDescriptor), SubstitutionAware {
    override fun toString(): String {
        return "Cxt { $declarationDescriptor }"
    }
}
