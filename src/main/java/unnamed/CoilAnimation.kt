/*
 * Four typed extension properties, each passing a fixed key to l and casting the result with a
 * nullable cast.
 */
package unnamed

val jad.animationStartCallback: (() -> Unit)? get() = this.l("coil#animation_start_callback") as (() -> Unit)?

val jad.animationEndCallback: (() -> Unit)? get() = this.l("coil#animation_end_callback") as (() -> Unit)?

val jad.repeatCount: Int? get() = this.l("coil#repeat_count") as Int?

val jad.animatedTransformation: ti0? get() = this.l("coil#animated_transformation") as ti0?
