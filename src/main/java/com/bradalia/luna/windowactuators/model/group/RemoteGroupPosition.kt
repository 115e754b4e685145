/*
 * Four control slots, whose ordinals run from 0 for CONTROL1 to 3 for CONTROL4.
 */
package com.bradalia.luna.windowactuators.model.group

enum class RemoteGroupPosition{
    CONTROL1,
    CONTROL2,
    CONTROL3,
    CONTROL4,
}
