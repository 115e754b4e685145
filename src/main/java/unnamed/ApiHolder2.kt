/*
 * Holds an ApiService, exposed to Java as a plain field.
 */
package unnamed

class ApiHolder2(@JvmField
val mApi: ApiService)
