package unnamed

/**
 * Whether a user or credential write to the lock creates a new entry or modifies an existing one
 * (mapped to the lock's DataOperationTypeEnum Add/Modify by EnumMappers.toUserChangeMode).
 */
enum class OperationType {
    Create,
    Modify,
}
