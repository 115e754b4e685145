package unnamed

import androidx.annotation.NonNull

/** Binary expression over two operands. */
class OperandExpression(
    @NonNull operand1: Expression2,
    @NonNull operand2: Expression2,
    @NonNull expressionId: String,
) : BinaryExpression6(operand1, operand2, expressionId)
