/*
 * Provider base extension that exposes a single ConstantData value.
 */
package unnamed

interface ConstantProvider : ProviderBase {
    val value: ConstantData
}
