/*
 * Response body type that carries only a file path, set once.
 */
package unnamed

class FilePathHolder : AbstractResponseBody.BodyType {
    val filePath: String

    constructor(filePath: String) {
        this.filePath = filePath
    }
}
