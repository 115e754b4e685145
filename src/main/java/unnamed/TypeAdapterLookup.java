/*
 * Looks up an AdapterSchema for a class and reports whether one exists.
 */
package unnamed;

public interface TypeAdapterLookup
{
	AdapterSchema getAdapter(Class clas);

	boolean hasAdapter(Class clas);
}
