/*
 * Holds a BackendApi in the public mApi property and adds no behavior.
 */
package unnamed

class ApiWrapper(val mApi: BackendApi)
