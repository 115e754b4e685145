/*
 * Wraps the given RequestBuilder2 in a new AppSettingsBuilder and returns it.
 */
package unnamed

fun create(builder: RequestBuilder2): AppSettingsBuilder {
    return AppSettingsBuilder(builder)
}
