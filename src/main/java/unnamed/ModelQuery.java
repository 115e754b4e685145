package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raizlabs.android.dbflow.config.FlowManager;

import java.util.ArrayList;
import java.util.List;

public class ModelQuery<TModel> extends js1<TModel> {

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
		if (database == null) {
			database = new mec.b(FlowManager.m(a())).i();
		}

		return database;
	}

	@NonNull
	@Override
	public qq1.a b() {
		if (query instanceof r55) {
			return qq1.a.DELETE;
		} else {
			return qq1.a.CHANGE;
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
