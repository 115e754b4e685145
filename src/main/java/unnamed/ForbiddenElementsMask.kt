/*
 * Element constraint that holds its forbidden elements as an integer bitmask.
 */
package unnamed

class ForbiddenElementsMask(val forbiddenElementsBitmask: Int) : ElementConstraint()
