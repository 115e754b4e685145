package unnamed;

/**
 * Builds a Model subtype from its serialized string form through create.
 */
public interface ModelFactory<T extends Model> {

    public T create(String serializedForm);
}
