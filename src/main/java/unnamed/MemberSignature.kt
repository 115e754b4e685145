/*
 * Builds member keys from a name and a descriptor; as a data class, two signatures are equal
 * exactly when their strings match.
 */
package unnamed

data class MemberSignature(val signature: String) {

    companion object {
        fun fromNameAndDesc(name: String, desc: String): MemberSignature {
            return MemberSignature("$name#$desc")
        }

        fun fromSignature(signature: MemberSignatureSource): MemberSignature {
            return when (signature) {
                is MemberSignatureSource.MethodSignature
                -> fromConcatenated(signature.name, signature.desc)

                is MemberSignatureSource.FieldSignature
                -> fromNameAndDesc(signature.name, signature.desc)
            }
        }

        fun fromProtoSignature(nameResolver: NameResolver,
            signature: ProtoBufMembers.ProtoSignature): MemberSignature {
            return fromConcatenated(nameResolver.getString(signature.name),
                nameResolver.getString(signature.desc))
        }

        fun fromConcatenated(name: String, desc: String): MemberSignature {
            return MemberSignature("$name$desc")
        }

        /**
         * Appends @ and the index, so foo(I)V with index 0 becomes foo(I)V@0.
         */
        fun withParamIndex(signature: MemberSignature, index: Int): MemberSignature {
            return MemberSignature("${signature.signature}@$index")
        }
    }
}
