/*
 * Wraps a HashMapNode, passing its base an eight-slot array of fresh HashMapNodeLeaf entries.
 */
package unnamed

internal class HashMapBuilderNode<K, V>(
    node: HashMapNode<K, V>
) : HashMapNodeBase<K, V, V>(node, Array<HashMapNodeSlot<K, V>>(8) { HashMapNodeLeaf() })
