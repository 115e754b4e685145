/*
 * DBFlow From clause that renders its wrapped query, a FROM part and optional conditions into one
 * SQL string, and reports DELETE or CHANGE as its action by whether that query is a Delete.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.ArrayList;
import java.util.List;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.From;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class ModelQuery<TModel> extends From<TModel> {

	@NonNull
	public final List<z89> conditions = new ArrayList<>();

	@NonNull
	public g0e query;

	@Nullable
	public mec database;

	public ModelQuery(@NonNull g0e query, @NonNull Class<TModel> modelClass) {
		super(modelClass);
		this.query = query;
	}

	public final mec getDatabaseWrapper() {
		// Built on first call and cached, so later calls and e() reuse the same mec.
		if (database == null) {
			database = new mec.b(FlowManager.m(a())).i();
		}

		return database;
	}

	@NonNull
	@Override
	public BaseModel.a b() {
		if (query instanceof Delete) {
			return BaseModel.a.DELETE;
		} else {
			return BaseModel.a.CHANGE;
		}
	}

	@Override
	public String e() {
		h0e sql = new h0e<>()
				.b(query.e());

		// every query except a wxh gets FROM before the table
		if (!(query instanceof wxh)) {
			sql.b("FROM ");
		}

		sql.b(getDatabaseWrapper());

		// For an acf, h() is appended only when at least one condition follows; any other query
		// always gets it and its conditions are not appended.
		if (query instanceof acf) {

			if (!conditions.isEmpty()) {
				sql.h();
			}

			for (z89 condition : conditions) {
				sql.b(condition.e());
			}
		} else {
			sql.h();
		}

		return sql.e();
	}

	@NonNull
	@Override
	public g0e j() {
		return query;
	}
}
