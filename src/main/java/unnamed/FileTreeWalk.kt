/*
 * Walks a file tree lazily as a sequence, yielding the start file and, for a directory, its
 * contents either before (top-down) or after (bottom-up) the directory itself. Each iterator keeps
 * a stack of per-directory states. advance asks the top state for its next file, pops states that
 * are finished, and pushes a new state for each subdirectory it meets until the depth limit is
 * reached. The optional onEnter, onLeave and onFail hooks are called by these states when a
 * directory is entered, finished, or cannot be listed.
 */
package unnamed

import java.io.File
import java.io.IOException
import java.util.ArrayDeque
import kotlin.io.AccessDeniedException
import kotlin.io.FileWalkDirection

class FileTreeWalk private constructor(
    private val start: File,
    private val direction: FileWalkDirection = FileWalkDirection.TOP_DOWN,
    private val onEnter: ((File) -> Boolean)?,
    private val onLeave: ((File) -> Unit)?,
    private val onFail: ((File, IOException) -> Unit)?,
    private val maxDepth: Int = Int.MAX_VALUE
) : Sequence<File> {

    /**
     * Builds a walk with no hooks and the default maxDepth, so the depth is unlimited.
     */
    constructor(start: File, direction: FileWalkDirection) : this(start, direction, null, null, null)

    /**
     * Each call builds a new iterator with a fresh stack, so every iteration reads the disk again.
     */
    override fun iterator(): Iterator<File> = FileTreeIterator()

    private inner class FileTreeIterator : StateSequence<File>() {
        private val stack = ArrayDeque<WalkState>()

        // A start path that is neither a directory nor a file, such as a missing one, yields an
        // empty sequence.
        init {
            if (start.isDirectory()) {
                stack.push(createState(start))
            } else if (start.isFile()) {
                stack.push(SingleFileState(start))
            } else {
                markDone()
            }
        }

        // Hands the next file over through setNextValue, or calls markDone once advance finds the
        // stack empty.
        override fun computeNext() {
            val nextFile = advance()
            if (nextFile != null) {
                setNextValue(nextFile)
            } else {
                markDone()
            }
        }

        private fun createState(root: File): DirectoryState =
            when (direction) {
                FileWalkDirection.TOP_DOWN -> TopDownDirectoryState(root)
                FileWalkDirection.BOTTOM_UP -> BottomUpDirectoryState(root)
            }

        // Loops until some state produces a file. An exhausted state returns null and is popped. A
        // subdirectory is pushed so that the next pass reads it from its own new state, which
        // returns that directory as its root. With maxDepth 1, the start directory's state alone
        // fills the stack, so its subdirectories are returned as entries but never listed.
        private fun advance(): File? {
            while (true) {
                val state = stack.peek() ?: return null
                val nextFile = state.next()
                if (nextFile == null) {
                    stack.pop()
                    continue
                }
                // Stop descending at the state's own root, at plain files and at the depth limit
                if (nextFile == state.getRoot() || !nextFile.isDirectory() || stack.size >= maxDepth) {
                    return nextFile
                }
                stack.push(createState(nextFile))
            }
        }

        // Yields the root first, then each entry in listFiles order. The listing is read on the
        // second call rather than on creation.
        private inner class TopDownDirectoryState(rootDir: File) : DirectoryState(rootDir) {
            private var rootVisited = false
            private var fileList: Array<File>? = null
            private var fileIndex = 0

            override fun next(): File? {
                if (!rootVisited) {
                    // When onEnter returns false, the whole directory is skipped: the root is not
                    // returned and onLeave is never called for it.
                    if (onEnter != null && !onEnter.invoke(getRoot())) {
                        return null
                    }
                    rootVisited = true
                    return getRoot()
                } else {
                    val files = fileList

                    // Reached once every listed entry has been handed out; onLeave fires before
                    // the state reports that it is done.
                    if (files != null && fileIndex >= files.size) {
                        onLeave?.invoke(getRoot())
                        return null
                    } else {
                        if (fileList == null) {
                            fileList = getRoot().listFiles()

                            // A null listing reports an AccessDeniedException to onFail and then
                            // falls through to the empty case, so onLeave still runs after a
                            // failure.
                            if (fileList == null) {
                                onFail?.invoke(
                                    getRoot(),
                                    AccessDeniedException(
                                        file = getRoot(),
                                        reason = "Cannot list files in a directory"
                                    )
                                )
                            }

                            val directories = fileList
                            if (directories != null && directories.isNotEmpty()) {
                                return directories.get(fileIndex++)
                            } else {
                                onLeave?.invoke(getRoot())
                                return null
                            }
                        } else {
                            return fileList!!.get(fileIndex++)
                        }
                    }
                }
            }
        }

        // Lists the directory on the first call, hands out every entry, and only then returns the
        // root, so a directory's contents come before the directory itself.
        private inner class BottomUpDirectoryState(rootDir: File) : DirectoryState(rootDir) {
            private var rootVisited = false
            private var fileList: Array<File>? = null
            private var fileIndex = 0
            private var failed = false

            override fun next(): File? {
                // The failed flag keeps a null listing from being retried, which would otherwise
                // call onEnter and onFail again on every call.
                if (!failed && fileList == null) {
                    if (onEnter != null && !onEnter.invoke(getRoot())) {
                        return null
                    }

                    val files = getRoot().listFiles()
                    fileList = files
                    if (files == null) {
                        onFail?.invoke(
                            getRoot(),
                            AccessDeniedException(
                                file = getRoot(),
                                reason = "Cannot list files in a directory"
                            )
                        )
                        failed = true
                    }
                }

                val files = fileList
                if (files != null && fileIndex < files.size) {
                    return files[fileIndex++]
                } else {
                    // After the entries, or after a failed listing that leaves none, the root is
                    // returned once, and the next call fires onLeave and ends the state.
                    if (!rootVisited) {
                        rootVisited = true
                        return getRoot()
                    } else {
                        onLeave?.invoke(getRoot())
                        return null
                    }
                }
            }

        }

        // Used only when the start path is a plain file: it yields that file once and calls no
        // hooks.
        private inner class SingleFileState(rootFile: File) : WalkState(rootFile) {
            private var visited = false

            override fun next(): File? {
                return if (visited) {
                    null
                } else {
                    visited = true
                    getRoot()
                }
            }
        }
    }

    /**
     * Common base for the states: a fixed root plus next(), which returns null once the state is
     * finished.
     */
    private abstract class WalkState(private val root: File) {
        fun getRoot(): File = root
        abstract fun next(): File?
    }

    private abstract class DirectoryState(rootDir: File) : WalkState(rootDir)
}
