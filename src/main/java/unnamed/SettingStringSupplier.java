/*
 * Supplies the wrapped name of the component list's NamedElement, or null when there is no such
 * element or it has no name. A present name is validated before it is wrapped.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

public final class SettingStringSupplier implements Function0 {
    public final ComponentList componentList;

    public SettingStringSupplier(ComponentList list) {
        this.componentList = list;
    }

    @Override
    public final Object invoke() {
        String value;
        NamedElement element = ComponentList.elements(this.componentList).get(NamedElement.KEY);
        if (element == null || (value = element.getName()) == null) {
            value = null;
        } else {
            SettingValue.validate(value);
        }
        if (value != null) {
            return SettingValue.wrap(value);
        }
        return null;
    }
}
