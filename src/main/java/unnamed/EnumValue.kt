package unnamed

internal class EnumValue(name: lec?, val value: Enum<*>) : y8e(name), f69 {
    override fun c(): aj3 {
        var enumClass: Class<*>? = value.javaClass
        // An enum entry with its own body is a subclass of the enum class
        if (!enumClass!!.isEnum) {
            enumClass = enumClass.enclosingClass
        }
        return w8e.e(enumClass!!)
    }

    /**
     * Built from the entry's name, not its ordinal.
     */
    override fun d(): lec = lec.o(value.name)
}
