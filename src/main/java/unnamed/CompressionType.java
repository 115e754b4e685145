/*
 * Enumerates three compression choices: NONE, GZ and ZIP.
 */
package unnamed;

public enum CompressionType {
    NONE,
    GZ,
    ZIP
}
