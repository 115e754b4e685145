/*
 * Builds a map from function signature names to descriptors of their parameter and return type
 * qualifiers. A ClassScope, made from a SignatureBuilder instance, fixes the owner class name.
 * Each function call runs a FunctionBuilder block to record the parameter types and a return type,
 * then stores the built pair in the shared map that build() returns.
 */
package unnamed

/** Collects function signatures of classes together with their parameter and return type descriptors. */
class SignatureBuilder {
    /**
     * Keyed by the name built from the owner class and the descriptor, so a second function with
     * the same key replaces the first.
     */
    private val signatures = mutableMapOf<String, ParamDescriptor>()

    fun build(): Map<String, ParamDescriptor> = signatures

    inner class ClassScope(val className: String) {
        fun function(
            name: String,
            jvmName: String? = null,
            block: FunctionBuilder.() -> Unit,
        ) {
            val builder = FunctionBuilder(name, jvmName).apply(block)
            val (key, value) = builder.build()
            signatures[key] = value
        }

        inner class FunctionBuilder(private val functionName: String, private val jvmName: String?) {
            private val parameters: MutableList<Pair<String, IndexedTypeQualifiers?>> = mutableListOf()
            /**
             * Defaults to "V" with no qualifiers when no return type is set.
             */
            private var returnType: Pair<String, IndexedTypeQualifiers?> = "V" to null

            fun build(): Pair<String, ParamDescriptor> {
                val paramTypes = parameters.map { it.first }
                val returnTypeDesc = returnType
                // The descriptor uses only the type strings, while the qualifiers go in parameter
                // order into the ParamDescriptor.
                return SourceSingle.createName(
                    ownerName = className,
                    SourceSingle.createDescriptor(
                        functionName,
                        paramTypes,
                        returnTypeDesc.first,
                    ),
                ) to ParamDescriptor(
                    returnType = returnTypeDesc.second,
                    paramDescriptors = parameters.map { it.second },
                    jvmName = jvmName,
                )
            }

            fun addParameter(type: String, vararg qualifiers: TypeQualifier) {
                parameters.add(
                    type to if (qualifiers.isEmpty()) {
                        null
                    } else {
                        IndexedTypeQualifiers(
                            qualifiers.withIndex().associateBy({ it.index }, { it.value }),
                        )
                    }
                )
            }

            fun setReturnType(type: JvmTypeMapper) {
                returnType = type.desc to null
            }

            fun setReturnTypeQualified(type: String, vararg qualifiers: TypeQualifier) {
                // Unlike addParameter, passing no qualifiers here still gives an empty
                // IndexedTypeQualifiers rather than null.
                returnType = type to IndexedTypeQualifiers(
                    qualifiers.withIndex().associateBy({ it.index }, { it.value }),
                )
            }
        }
    }
}
