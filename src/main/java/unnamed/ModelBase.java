package unnamed;

import com.raizlabs.android.dbflow.structure.BaseModel;

/** Base of the app's database tables: DBFlow's model with save/insert/update/delete/exists/load. */
public abstract class ModelBase extends BaseModel {
}
