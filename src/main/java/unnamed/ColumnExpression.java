/*
 * Interface for a column term in a query: its name, an optional alias and value, a null check, and
 * a way to write itself into a QueryBuilder.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ColumnExpression {
    @NonNull
    String columnName();

    boolean isNull();

    @Nullable
    String getAlias();

    @Nullable
    Object value();

    void applyTo(@NonNull QueryBuilder queryBuilder);

    @NonNull
    ColumnExpression withAlias(@NonNull String alias);
}
