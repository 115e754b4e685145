/*
 * Walks a persistent vector's trie both ways, with path holding one node per level from the root
 * at path[0] to the leaf at path[height-1]. next and previous move index and refill only the
 * levels that changed, and at the end position rootIsLeaf marks that path still holds the last
 * element's leaf.
 */
package unnamed

import java.util.NoSuchElementException

class TrieIterator2<E>(root: Array<Any?>, index: Int, size: Int, height: Int) : PersistentVectorBaseIterator<E>(index, size){
    private var height: Int
    private var path: Array<Any?>
    private var rootIsLeaf: Boolean = false

    init {
        this.height = height
        path = arrayOfNulls(height)
        rootIsLeaf = index == size
        val startIndex = if(rootIsLeaf){ index } else { index }
        val rootIsLeafAsInt = if(rootIsLeaf){ 1 } else { 0 }
        path[0] = root
        // At the end position path is built for index-1, so previous can return the last element
        // without refilling.
        fillPath(startIndex - rootIsLeafAsInt, 1)
    }

    override fun previous(): E {
        if(!hasPrevious()){
            throw NoSuchElementException()
        }
        index--
        if(rootIsLeaf){
            rootIsLeaf = false
            return currentElement()
        }
        // After a decrement, a slot of 31 at the lowest levels marks a crossed node boundary, so
        // those levels are refilled.
        alignPath(31)
        return currentElement()
    }

    override fun next(): E {
        if(!hasNext()){
            throw NoSuchElementException()
        }
        val result = currentElement()
        index++
        if(index == size){
            rootIsLeaf = true
            return result
        }
        alignPath(0)
        return result
    }

    fun currentElement(): E{
        val element = path[height - 1] as Array<Any?>
        val elementIndex = index and 0x1f
        return element[elementIndex] as E
    }

    private fun fillPath(index: Int, startLevel: Int){
        // With height 3 and startLevel 1, levels 1 and 2 use shifts 10 and 5; the leaf slot comes
        // from index and 0x1f.
        var shift = (height - startLevel) * 5
        for(level in startLevel until height){
            val currentNode = path[level - 1] as Array<Any?>
            path[level] = currentNode[indexAt(index, shift)]
            shift -= 5
        }
    }
    private fun alignPath(indexPredicate: Int){
        var checkBits = 0
        while(indexAt(index, checkBits) == indexPredicate){
            checkBits += 5
        }
        if(checkBits > 0){
            // With height 3, checkBits 5 gives mismatchLevel 1, so only path[2] is refilled.
            val mismatchLevel = height -1 - checkBits/5
            fillPath(index, mismatchLevel + 1)
        }
    }

    fun reset(root: Array<Any?>, index: Int, size: Int, height: Int){
        this.index = index
        this.size = size
        this.height = height
        if(path.size < height){
            path = arrayOfNulls(height)
        }
        path[0] = root
        rootIsLeaf = index == size
        val rootIsLeafAsInt = if(rootIsLeaf){ 1 } else { 0 }
        fillPath(index - rootIsLeafAsInt, 1)
    }



}
