/*
 * Holds the adapter, loader, saver and class of one model type in public mutable fields; each
 * getter returns its field as-is, null until assigned.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ModelMetadata<TModel> {

  public ModelAdapter<TModel> adapter;
  public ModelLoader<TModel> loader;
  public ModelSaver<TModel> saver;
  public Class<TModel> modelClass;

  @Nullable
  public ModelAdapter<TModel> getAdapter() {
    return adapter;
  }

  @Nullable
  public ModelLoader<TModel> getLoader() {
    return loader;
  }

  @Nullable
  public ModelSaver<TModel> getSaver() {
    return saver;
  }

  @NonNull
  public Class<?> getModelClass() {
    return modelClass;
  }
}
