/*
 * Two modes, FAST and HYPER, carrying no data of their own.
 */
package unnamed

enum class PerformanceMode { FAST, HYPER }
