package unnamed

/** A piece of SQL, such as a query being built or a sort term, written out as text. */
interface SqlExpression {
    fun toSql(): String
}
