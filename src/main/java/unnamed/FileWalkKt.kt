package unnamed

import java.io.File
import kotlin.io.FileWalkDirection

/**
 * Returns a walk over this file and its contents in the given [direction].
 * @see FileTreeWalk
 */
public fun File.walk(direction: FileWalkDirection): FileTreeWalk =
    FileTreeWalk(this, direction)

/**
 * Visits every child before its directory, so for example a directory can be deleted after its
 * contents.
 */
public fun File.walkBottomUp(): FileTreeWalk {
    return walk(FileWalkDirection.BOTTOM_UP)
}
