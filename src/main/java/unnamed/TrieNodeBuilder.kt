/*
 * Trie iterator over keys, starting at one node with eight slot iterators.
 */
package unnamed

internal class TrieNodeBuilder<K, V>(node: Node<K, V>) : TrieIterator<K, V, K>(node, Array(8) { SlotIterator<K, V>() })
