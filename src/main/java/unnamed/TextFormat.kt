/*
 * Text helpers. joinWithAnd joins names into an English list. replaceEscapedNewlines turns literal
 * backslash-n pairs into real newlines and maps null to an empty string.
 */
package unnamed

fun joinWithAnd(nameList: List<String>): String {
    if (nameList.isEmpty()) return ""

    val stringBuilder = StringBuilder()

    // The loop appends every name but the last, then " and " joins the last. ["A","B","C"] gives
    // "A, B and C"; ["A","B"] gives "A and B". With one name the range 0..-1 is empty, giving "A".
    for (i in 0..(nameList.size - 2)) {
        stringBuilder.append(nameList[i])
        if (nameList.size > 2 && i < (nameList.size - 2))
            stringBuilder.append(", ")
    }

    if (nameList.size > 1) stringBuilder.append(" and ")

    return stringBuilder.append(nameList[nameList.size - 1]).toString()
}

fun replaceEscapedNewlines(message: String?): String {
    if (message == null) return ""
    return if (message.contains("\\n")) message.replace("\\n", "\n") else message
}
