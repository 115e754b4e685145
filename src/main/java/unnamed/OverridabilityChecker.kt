/*
 * Decides overrides only for concrete, non-generic sub functions whose signatures use no type
 * arguments other than erased raw ones. It compares such a function against the super function
 * with its types erased. Every path returns either OVERRIDABLE or UNKNOWN, never a negative
 * verdict.
 */
package unnamed

class OverridabilityChecker : ty6 {
    override fun getCompatibilityMode(): ty6.a =
        ty6.a.SUCCESS_ONLY

    override fun checkOverridability(
        superDescriptor: FunctionDescriptor2,
        subDescriptor: FunctionDescriptor2,
        classDescriptor: ti3?
        ): ty6.b {

        if (subDescriptor !is ConcreteFunctionDescriptor) return ty6.b.UNKNOWN
        if (subDescriptor.typeParameters.isNotEmpty()) return ty6.b.UNKNOWN

        val sub = subDescriptor

        if (DeviceStatus.findBasicProblem(superDescriptor, subDescriptor)?.result != null)
            return ty6.b.UNKNOWN

        // Example: a parameter typed List<String> has arguments and is not an ErasedRawType, so
        // the answer is UNKNOWN; returnType!! throws when the return type is absent.
        if (
            sub.valueParameters
                .asSequence()
                .map { it.type }
                .plus(sub.returnType!!)
                .plus(listOfNotNull(sub.extensionReceiverParameter?.type))
                .any { it.arguments.isNotEmpty() && it.unwrap() !is ErasedRawType }
        ) return ty6.b.UNKNOWN

        // If erasing substitution yields null, the answer is UNKNOWN; a ComponentFactoryHolder
        // result also has its type parameters dropped before the comparison.
        val superType = superDescriptor
            .substitute(ErasingSubstitution().buildSubstitutor())
            ?.run {
                if (this is ComponentFactoryHolder && this.typeParameters.isNotEmpty()) {
                    newCopyBuilder().setTypeParameters(emptyList()).build()!!
                } else
                    this
            } ?: return ty6.b.UNKNOWN

        return when (DeviceStatus.DEFAULT.checkOverridable(superType, sub, false).result) {
            DeviceStatus.CompatibilityInfo.Outcome.OVERRIDABLE -> ty6.b.OVERRIDABLE
            else                                               -> ty6.b.UNKNOWN
        }
    }
}
