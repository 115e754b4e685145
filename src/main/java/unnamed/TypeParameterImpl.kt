/*
 * Renders a type parameter as its name with a variance prefix read from typeConstructor; for
 * example, OUT with name T gives "out T", and INVARIANT adds no prefix.
 */
package unnamed

class TypeParameterImpl : TypeParameter2 {
    companion object {
        fun renderTypeParameter(typeParameter: TypeParameter2): String {
            val sb = StringBuilder()
            when (typeParameter.typeConstructor) {
                Variance2.INVARIANT -> Unit
                Variance2.IN -> sb.append("in ")
                Variance2.OUT -> sb.append("out ")
            }
            return sb.append(typeParameter.name).toString()
        }
    }
}
