/*
 * Turns a ValueMessage3 into a String by returning its stringValue unchanged.
 */
package unnamed

public object ProtoStringReader: ProtoConverter<String> {

    override fun readString(valueProto: ValueMessage3): String {
        return valueProto.stringValue
    }

}
