/*
 * Presents an array of values as an element group of unnamed children, rebuilt on every read.
 */
package unnamed

internal class ArrayTlvElement(
    name: Name?,
    private val values: Array<Any?>
) : ClassLikeValue(name), ElementGroup {
    override val elements: List<ClassLikeValue>
        get() = values.map { value ->
            ClassLikeValue.create(value!!, null)
        }
}
