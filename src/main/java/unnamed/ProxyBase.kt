/*
 * Open subclass of ProxyRoot that declares no members of its own.
 */
package unnamed

open class ProxyBase : ProxyRoot() {

}
