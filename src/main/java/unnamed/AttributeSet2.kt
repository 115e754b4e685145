/*
 * Keeps a set of Combinable attributes keyed by each attribute's flow, registering each one in the
 * shared companion registry when the set is built. The add and remove methods return the receiver
 * when nothing changes, and otherwise build a new set through create. The two pairwise methods
 * walk every id the companion knows and resolve each slot from both sides. Empty results collapse
 * to the shared EMPTY instance.
 */
package unnamed

import java.util.concurrent.ConcurrentHashMap

public class AttributeSet2(
    attributes: List<Combinable<*>>,
) : IdRegistryOwner<Combinable<*>, Combinable<*>>(), Iterable<Combinable<*>> {
    public constructor(element: Combinable<*>): this(ho3.e(element))

   init {
       for(attr in attributes){
           // Attributes are keyed by flow, so two attributes with the same flow share one slot.
           this.register(attr.flow,attr)
       }
   }

    public override fun getFactory(): IdRegistry<Combinable<*>, Combinable<*>> {
        return Companion
    }

    public fun contains(attribute: Combinable<*>): Boolean {
        // Lookup is by the id of the flow, not by equality, so any attribute with the same flow
        // counts as present.
        val id = Companion.getIdForClass(attribute.flow)
        return this.arrayMap().get(id) != null
    }

    public fun withAttribute(attribute: Combinable<*>):  AttributeSet2 {
        // If an attribute with the same flow is already present, it is kept and the new one is not
        // put in its place.
        if (contains(attribute)) return this
        if (this.isEmpty()) return AttributeSet2(attribute)

            val newElements = ro3.S0(ro3.k1(this), attribute)
            return create(newElements)
    }

    public fun withoutAttribute(attribute: Combinable<*>): AttributeSet2 {
        if (this.isEmpty()) return this

            val newElements = this.arrayMap().filterNot { it == attribute }

            // An unchanged size means no element was equal to the argument, so the receiver itself
            // is returned.
            if (newElements.size == this.arrayMap().size()) return this
            return create(newElements)
    }

    public fun combine(other: AttributeSet2): AttributeSet2 {
        if (this.isEmpty() && other.isEmpty()) return this
        val attributes = mutableListOf<Combinable<*>>()
        for (id in Companion.getAllIds()) {
            val a: Combinable<*>? = this.arrayMap().get(id)
            val b: Combinable<*>? = other.arrayMap().get(id)
            // When only b exists it is called with a null argument; a slot empty on both sides
            // yields null.
            val combined = if (a != null) a.merge(b) else b?.merge(a)
            fo3.a(attributes, combined)
        }

        return create(attributes)
    }

    public fun merge(other: AttributeSet2): AttributeSet2 {
        if (this.isEmpty() && other.isEmpty()) return this
        val attributes = mutableListOf<Combinable<*>>()

        for (id in Companion.getAllIds()) {
            val a: Combinable<*>? = this.arrayMap().get(id)
            val b: Combinable<*>? = other.arrayMap().get(id)

            // Slots are resolved the same way as in combine, but through subtract.
            val combined = if (a != null) a.subtract(b) else b?.subtract(a)
            fo3.a(attributes, combined)
        }

        return create(attributes)
    }

    public companion object: IdRegistry<Combinable<*>,Combinable<*>>(){
        // Double-checked lookup: the id is computed under the map's lock only when it is absent.
        override fun ConcurrentHashMap<String, Int>.getOrCompute(key: String, compute: (String) -> Int): Int {
            val existing = this[key]
            if (existing != null) return existing
            return synchronized(this) {
                val current = this[key]
                if (current != null) {
                    current
                } else {
                    val computed = compute(key)
                    putIfAbsent(key, computed)
                    computed
                }
            }
        }

        public val EMPTY: AttributeSet2 = AttributeSet2(io3.m())

        public fun empty(): AttributeSet2 = EMPTY

        public fun create(attributes: List<Combinable<*>>): AttributeSet2 {
            // Empty input yields the shared EMPTY singleton rather than a new instance.
            if (attributes.isEmpty()) return empty()

            return AttributeSet2(attributes)
        }
    }
}
