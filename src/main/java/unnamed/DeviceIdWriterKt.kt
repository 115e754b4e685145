/*
 * Writes ids to a TagWriter as lists of CommandTag: a pair id becomes two tags, and a triple id
 * becomes its cluster's pair followed by one value tag.
 */
package unnamed

import java.io.IOException

/**
 * Helper functions to write device/cluster IDs as tags.
 */
@Throws(IOException::class)
fun TagWriter.writePairId(id: ClusterId) {
    // Each half is narrowed through toInt().toChar() into a single tag, with high always written
    // before low.
    writeTags(listOf(CommandTag(id.high.toInt().toChar()), CommandTag(id.low.toInt().toChar())))
}

@Throws(IOException::class)
fun TagWriter.writeTripleId(id: ClusterCommand) {
    // The third tag comes from getCompactValue, whereas writeTripleIdAlt uses getValue.
    writeTags(
        listOf(
            CommandTag(id.getCluster().high.toInt().toChar()),
            CommandTag(id.getCluster().low.toInt().toChar()),
            CommandTag(id.getCompactValue())
        )
    )
}

/**
 * Writes a triple ID from a [ClusterAttribute].
 */
@Throws(IOException::class)
fun TagWriter.writeTripleIdAlt(id: ClusterAttribute) {
    writeTags(
        listOf(
            CommandTag(id.getCluster().high.toInt().toChar()),
            CommandTag(id.getCluster().low.toInt().toChar()),
            CommandTag(id.getValue())
        )
    )
}
