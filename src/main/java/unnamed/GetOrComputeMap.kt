/*
 * Single-method contract: get a non-null value by key, given a compute function.
 */
package unnamed

interface GetOrComputeMap<K, V : Any> {
    fun getOrCompute(key: K, compute: () -> V): V
}
