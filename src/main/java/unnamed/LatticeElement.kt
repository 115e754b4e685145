/*
 * A two-value enum holding only the TOP and BOTTOM lattice markers.
 */
package unnamed

enum class LatticeElement { TOP, BOTTOM }
