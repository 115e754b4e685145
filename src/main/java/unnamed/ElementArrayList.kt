/*
 * Holds Element values in a growable ArrayList. Each overridden lookup, removal and size query
 * goes to a matching named helper that calls the ArrayList version through super, so both names
 * always give the same result.
 */
package unnamed

public class ElementArrayList(
    initialCapacity: Int,
) : ArrayList<Element>(initialCapacity), ElementList{

    fun containsElement(element: Element): Boolean {
        return super.contains(element)
    }
    override fun contains(element: Element): Boolean {
        return containsElement(element)
    }

    val count: Int
        get() = super.size

    /**
     * Reads count, which uses super.size. If count read size instead, the two would call each
     * other forever.
     */
    override val size: Int
        get() = this.count

    override fun indexOf(element: Element): Int {
        return indexOfElement(element)
    }

    fun indexOfElement(element: Element): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: Element):Int {
        return lastIndexOfElement(element)
    }

    fun lastIndexOfElement(element: Element): Int {
        return super.lastIndexOf(element)
    }

    public override  fun remove(element: Element): Boolean {
        return removeElement(element)
    }

     fun removeElement(element: Element):Boolean {
        return super.remove(element)
    }
}
