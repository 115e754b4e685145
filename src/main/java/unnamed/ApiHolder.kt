/*
 * Wraps an Api instance and exposes it to Java as a plain field.
 */
package unnamed

internal class ApiHolder(mApi: Api) {
    @JvmField
    val api: Api = mApi
}
