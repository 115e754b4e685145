/*
 * Maps function descriptors to special JVM names by computing each function's JVM signature and
 * looking it up in the inherited signatureToJvmName table.
 */
package unnamed

object SpecialBuiltinMembers : SpecialSignatures() {
    fun getBuiltinOverride(functionDescriptor: ComponentFactoryHolder): Name? {
        val signatureToJvmName = SpecialSignatures.signatureToJvmName
        // A function whose JVM signature can't be computed gets no override name.
        val signature = functionDescriptor.computeJvmSignature() ?: return null
        return signatureToJvmName[signature]
    }

    fun hasSpecialSignature(functionDescriptor: ComponentFactoryHolder): Boolean {
        return KotlinBuiltIns.isBuiltIn(functionDescriptor) &&
            functionDescriptor.firstOverridden {
                // Looks up the signature of the checked function itself, not of the overridden one.
                SpecialSignatures.signatureToJvmName.containsKey(functionDescriptor.computeJvmSignature())
            } != null
    }

    fun ComponentFactoryHolder.isRemoveAtFunction(): Boolean {
        // Both the name and the exact removeAt signature must match, so a function named removeAt
        // with other parameters returns false.
        return name.asString() == "removeAt" && computeJvmSignature() == SpecialSignatures.removeAtSignature.signature
    }
}
