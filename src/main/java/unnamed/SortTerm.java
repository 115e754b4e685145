/*
 * Renders one ORDER BY term as SQL: the column, an optional COLLATE clause, then ASC or DESC. For
 * example, a column name with collation NOCASE and ascending true gives "name COLLATE NOCASE ASC".
 */
package unnamed;

public class SortTerm implements SqlExpression {
   public String cachedSql;
   public ColumnRef column;
   /**
    * Stays false after the one-argument constructor, so those terms render as DESC.
    */
   public boolean ascending;
   public CollationName collation;

   public SortTerm(ColumnRef column) {
      this.column = column;
   }

   public SortTerm(ColumnRef column, boolean ascending) {
      this(column);
      this.ascending = ascending;
   }

   @Override
   public String toSql() {
      String sqlText;
      // Returns cachedSql as it is when set; otherwise the text is rebuilt from the current
      // fields.
      if ((sqlText = this.cachedSql) == null) {
         StringBuilder builder = new StringBuilder();
         // The column and the collation are rendered through their own toString.
         builder.append((Object)this.column);
         builder.append(" ");
         if (this.collation != null) {
            builder.append("COLLATE");
            builder.append(" ");
            builder.append((Object)this.collation);
            builder.append(" ");
         }

         String direction;
         if (this.ascending) {
            direction = "ASC";
         } else {
            direction = "DESC";
         }

         builder.append(direction);
         sqlText = builder.toString();
      }

      return sqlText;
   }

   @Override
   public String toString() {
      return this.toSql();
   }
}
