/*
 * Narrows createBuilder so that the builders it returns produce ComponentFactoryHolder subtypes.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;

public interface ComponentFactoryHolder extends ExtendableFactory
{
    @NotNull
    @Override
    public abstract ExtendableFactory.Builder<? extends ComponentFactoryHolder> createBuilder();
}
