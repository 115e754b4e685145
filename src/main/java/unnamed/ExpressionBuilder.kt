/*
 * Typed facade over an ExpressionRequestBuilder: each setter forwards its argument to one builder
 * method, and build returns the builder's result.
 */
package unnamed

public class ExpressionBuilder(
  private val builder: ExpressionRequestBuilder
) {
    public fun build(): ExpressionRequest {
        // The cast throws ClassCastException if the builder yields another type.
        return builder.build() as ExpressionRequest
    }

    public fun setFilter(filter: ValueMessage3) {
        builder.w(filter)
    }

    public fun setAlias(alias: String) {
        builder.x(alias)
    }

    public fun getExpression(): ExpressionProto {
        return builder.y()
    }

    public fun setExpressionValue(value: ExpressionProto) {
        builder.z(value)
    }

    public fun setLimit(limit: Int) {
        builder.A(limit)
    }

    public fun setLabel(label: String) {
        builder.B(label)
    }
}
