/*
 * Decides whether a member descriptor is a special builtin. isSpecialBuiltinCandidate checks the
 * short name, then hasSpecialBuiltinOverride checks the qualified name or recurses into each
 * overridden descriptor. The search stops at a match, a non-builtin member, or a member with no
 * overrides.
 */
package unnamed

object SpecialBuiltinChecker {
    @JvmStatic
    fun isSpecialBuiltin(descriptor: MemberDescriptor): Boolean {
        return isSpecialBuiltinMember(descriptor)
    }

    @JvmStatic
    fun isSpecialBuiltinMember(member: MemberDescriptor): Boolean {
        return isSpecialBuiltinCandidate(member)
    }

    fun getSpecialBuiltinName(descriptor: MemberDescriptor): String? {
        descriptor.isBuiltIn()
        // Finds the overridden member accepted by SpecialBuiltinFilter and maps its qualified name
        // to a special name; returns null if there is no such member or no mapping.
        val memberName = descriptor.resolved().findOverridden(predicate = SpecialBuiltinFilter) ?: return null
        return SpecialGenericSignatures.specialNames[memberName.qualifiedName()]?.asString()
    }

    fun hasSpecialBuiltinOverride(descriptor: MemberDescriptor): Boolean {
        // A qualified-name match counts only for members with no value parameters.
        if (descriptor.fqName() in SpecialGenericSignatures.specialQualifiedNames && descriptor.valueParameters.isEmpty()) {
            return true
        }
        if (!descriptor.isBuiltIn()) {
            return false
        }
        val overriddenDescriptors = descriptor.overriddenDescriptors
        if (overriddenDescriptors.isEmpty()) {
            return false
        }
        overriddenDescriptors.forEach {
            if (isSpecialBuiltinCandidate(it)) {
                return true
            }
        }
        return false
    }

    fun isSpecialBuiltinCandidate(callableMemberDescriptor: MemberDescriptor): Boolean {
        if (!SpecialGenericSignatures.specialShortNames.contains(callableMemberDescriptor.name)) {
            return false
        }
        return hasSpecialBuiltinOverride(callableMemberDescriptor)
    }
}
