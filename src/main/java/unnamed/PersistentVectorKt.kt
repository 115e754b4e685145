/*
 * Index helpers for a 32-way trie vector, plus access to the shared empty vector.
 */
package unnamed

/**
 * Takes 5 bits of the index starting at shift; for example, index 70 with shift 5 gives 2.
 */
internal fun indexAt(index: Int, shift: Int): Int = (index shr shift) and 0x1f

internal fun <E> emptyVector(): ImmutableVector<E> =
    EmptyPersistentVector.empty.vector

/**
 * Rounds size minus one down to a multiple of 32; for example, size 70 gives 64.
 */
internal fun trieSize(vectorSize: Int): Int = (vectorSize - 1) and 0x1f.inv()
