package unnamed

/**
 * Every apply call mutates the wrapped builder in place. build casts its result to ItemMessage.
 */
class BuilderWrapper2 internal constructor(val builder: ItemMessageBuilder){
    fun applyW(w: Int) { builder.setW(w) }

    fun applyX(x: Int) { builder.setX(x) }

    fun applyY(y: Int) { builder.setY(y) }


    /**
     * Build the [ItemMessage] object instance.
     * @return The built [ItemMessage] instance.
     */
    fun build(): ItemMessage = builder.build() as ItemMessage
}
