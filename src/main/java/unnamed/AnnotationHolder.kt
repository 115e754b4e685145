package unnamed

import java.lang.annotation.Annotation

/**
 * Source element backed by a runtime [annotation]; it has no source file.
 */
internal class AnnotationHolder(val annotation: Annotation) : SourceElement {
    /**
     * Always NO_SOURCE_FILE, because a runtime annotation has no source location.
     */
    override fun b(): SourceFile = SourceFile.NO_SOURCE_FILE
}
