package unnamed;

import androidx.annotation.NonNull;

/**
 * Applies a non-null model of a Bindable subtype, one call per model.
 */
public interface ModelBinder<T extends Bindable> {
    void bind(@NonNull T model);
}
