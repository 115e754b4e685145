/*
 * Receiver value bound to a class descriptor; it reports the optional context name as its name and
 * prints its type with the descriptor.
 */
package unnamed

class ClassContextReceiver(val classDescriptor: ClassDescriptor, receiverType: TypeDescriptor2,
                           private val contextName: Name?, classifier: ClassifierDescriptorRef?)
  : ReceiverValueBase(receiverType, classifier), SubstitutionAware {
  override fun name(): Name? = contextName

  override fun toString(): String = "$type: Ctx { $classDescriptor }"
}
