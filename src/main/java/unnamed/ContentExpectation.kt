/*
 * Three cases for whether content must, may or must not be present.
 */
package unnamed

enum class ContentExpectation {
    ACCEPT_NO_CONTENT,

    EXPECT_CONTENT,

    EXPECT_NO_CONTENT
}
