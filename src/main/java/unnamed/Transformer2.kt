/*
 * Maps one KotlinType5 to another and reports whether it is complete.
 */
package unnamed

interface Transformer2 {
    fun transform(type: KotlinType5): KotlinType5

    fun isComplete(): Boolean
}
