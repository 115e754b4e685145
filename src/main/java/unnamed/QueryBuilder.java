/*
 * Builds SQL text in a StringBuilder through chained append calls that return the builder typed as
 * its subclass, so subclass methods stay available in a chain. Static helpers join lists and wrap
 * names in backticks, quoting each dotted segment separately; toSql and toString return everything
 * appended so far.
 */
package unnamed;

import com.raizlabs.android.dbflow.sql.SQLiteType;

import java.util.List;
import java.util.regex.Pattern;

/**
 * QueryClass is the concrete subclass type that each append returns; self performs the unchecked
 * cast.
 */
public class QueryBuilder<QueryClass extends QueryBuilder> implements SqlExpression {
   /**
    * Used with find() rather than matches(), so any backtick-delimited run anywhere in a name
    * counts as quoted; "a.`b`" is therefore left as it is.
    */
   public static final Pattern QUOTED_PATTERN = Pattern.compile("`.*`");
   public StringBuilder sql = new StringBuilder();

   public QueryBuilder() {
   }

   public QueryBuilder(Object initialSqlChunk) {
      this.append(initialSqlChunk);
   }

   public static boolean isQuoted(String name) {
      return QUOTED_PATTERN.matcher(name).find();
   }

   /**
    * The separator goes only between parts: [a, b, c] with ", " gives "a, b, c", and an empty
    * iterable gives "".
    */
   public static String join(CharSequence separator, Iterable parts) {
      StringBuilder output = new StringBuilder();
      boolean first = true;

      for(Object part : parts) {
         if (first) {
            first = false;
         } else {
            output.append(separator);
         }

         output.append(part);
      }

      return output.toString();
   }

   public static String quoteIdentifier(String identifier) {
      // Each dot becomes a segment boundary, so "users.id" becomes "`users`.`id`".
      return "`" + identifier.replace(".", "`.`") + "`";
   }

   public static String quoteIfNeeded(String name) {
      return name != null && !isQuoted(name) ? quoteIdentifier(name) : name;
   }

   public static String unquote(String name) {
      // Removes every backtick in the name, including those between dotted segments, so
      // "`users`.`id`" becomes "users.id".
      return name != null && isQuoted(name) ? name.replace("`", "") : name;
   }

   public QueryClass append(Object link) {
      this.sql.append(link);
      return this.self();
   }

   public QueryClass appendList(List<?> list) {
      return this.append(join(", ", list));
   }

   public QueryClass appendName(String query) {
      // A bare "*" passes through unquoted so that a wildcard select does not turn into a column
      // name.
      if (query.equals("*")) {
         return this.append(query);
      } else {
         this.append(quoteIfNeeded(query));
         return this.self();
      }
   }

   // Appends the optional keyword followed by the clause, only when the clause is non-empty.
   public QueryClass appendPrefixed(String keyword, String clause) {
      if (clause != null && clause.length() > 0) {
         if (keyword != null) {
            this.append(keyword);
         }

         // The keyword is appended with no trailing space, and the clause is wrapped in single
         // spaces: ("WHERE ", "x=1") gives "WHERE  x=1 ".
         this.appendSpaced(clause);
      }

      return this.self();
   }

   public QueryClass appendKeyword(SQLiteType keyword) {
      return this.append(keyword.name());
   }

   public QueryClass appendSpace() {
      return this.append(" ");
   }

   public QueryClass appendSpaced(Object link) {
      // The cast is needed because append, reached through the QueryBuilder bound of QueryClass,
      // returns the raw bound type.
      return (QueryClass) this.appendSpace().append(link).appendSpace();
   }

   @Override
   public String toSql() {
      return this.sql.toString();
   }

   @Override
   public String toString() {
      return this.toSql();
   }

   public QueryClass self() {
      return (QueryClass)this;
   }
}
