/*
 * Copy-on-write edits of trie buffers that hold key/value pairs in adjacent slots and nodes in
 * single slots; each returns a new array.
 */
package unnamed

/**
 * Extracts 5 bits at shift, giving a value from 0 to 31; for example, index 0b1100101 with shift 5
 * gives 3.
 */
internal inline fun hashSegment(index: Int, shift: Int): Int = (index shr shift) and 0x1f

internal fun <K, V> Array<Any?>.insertKeyValueIntoArray(keyIndex: Int, key: K, value: V): Array<Any?> {
    // keyIndex may run from 0 to size, and size appends the pair at the end.
    val newBuffer = arrayOfNulls<Any?>(size + 2)
    copyInto(newBuffer, startIndex = 0, endIndex = keyIndex)
    copyInto(newBuffer, destinationOffset = keyIndex + 2, startIndex = keyIndex, endIndex = size)
    newBuffer[keyIndex] = key
    newBuffer[keyIndex + 1] = value
    return newBuffer
}

internal fun Array<Any?>.removeKeyValueFromArray(keyIndex: Int): Array<Any?> {
    val newBuffer = arrayOfNulls<Any?>(size - 2)
    copyInto(newBuffer, startIndex = 0, endIndex = keyIndex)
    copyInto(newBuffer, destinationOffset = keyIndex, startIndex = keyIndex + 2, endIndex = size)
    return newBuffer
}

internal fun Array<Any?>.removeNodeFromArray(nodeIndex: Int): Array<Any?> {
    val newBuffer = arrayOfNulls<Any?>(size - 1)
    copyInto(newBuffer, startIndex = 0, endIndex = nodeIndex)
    copyInto(newBuffer, destinationOffset = nodeIndex, startIndex = nodeIndex + 1, endIndex = size)
    return newBuffer
}

internal fun Array<Any?>.replaceKeyValueWithNodeInArray(
    keyIndex: Int,
    nodeIndex: Int,
    newNode: Node<*, *>
): Array<Any?> {
    // Requires keyIndex + 2 <= nodeIndex; newNode goes just before the old slot nodeIndex and the
    // size drops by one, so [k0,v0,k1,v1,n0] with keyIndex 0 and nodeIndex 4 gives [k1,v1,X,n0].
    val newBuffer = arrayOfNulls<Any?>(size - 1)
    copyInto(newBuffer, startIndex = 0, endIndex = keyIndex)
    copyInto(newBuffer, destinationOffset = keyIndex, startIndex = keyIndex + 2, endIndex = nodeIndex)
    newBuffer[nodeIndex - 2] = newNode
    copyInto(newBuffer, destinationOffset = nodeIndex - 1, startIndex = nodeIndex, endIndex = size)
    return newBuffer
}
