/*
 * An ElementBase that holds a list of child ElementBase items.
 */
package unnamed

interface ElementGroup : ElementBase {
    val elements: List<ElementBase>
}
