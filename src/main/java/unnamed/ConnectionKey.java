/*
 * Immutable value naming a service connection either by component name or by action plus package
 * name, with a bindable flag. The two constructors each set one of these forms and leave the other
 * fields null. equals and hashCode are built from these fields, so equal keys behave the same in
 * hash-based collections, and toString gives the action or, for the component form, the flattened
 * component name.
 */
package unnamed;

import android.content.ComponentName;

import androidx.annotation.Nullable;

public final class ConnectionKey {
    public final int flags;
    public final boolean bindable;
    @Nullable
    public final String action;
    @Nullable
    public final String packageName;
    @Nullable
    public final ComponentName componentName;

    /**
     * Component form: action and package stay null and bindable is false;
     * Preconditions4.checkNotNull is applied to the component.
     */
    public ConnectionKey(ComponentName componentName, int flags) {
        this.action = null;
        this.packageName = null;
        Preconditions4.checkNotNull(componentName);
        this.componentName = componentName;
        this.flags = 4225;
        this.bindable = false;
    }

    /**
     * Action form: Preconditions4.checkNotEmpty is applied to both strings, and the component
     * stays null.
     */
    public ConnectionKey(String action, String packageName, int flags, boolean bindable) {
        Preconditions4.checkNotEmpty(action);
        this.action = action;
        Preconditions4.checkNotEmpty(packageName);
        this.packageName = packageName;
        this.componentName = null;
        this.flags = 4225;
        this.bindable = bindable;
    }

    @Nullable
    public final String getAction() {
        return this.action;
    }

    @Nullable
    public final String getPackageName() {
        return this.packageName;
    }

    @Nullable
    public final ComponentName getComponentName() {
        return this.componentName;
    }

    public final boolean isBindable() {
        return this.bindable;
    }

    @Override
    public final boolean equals(@Nullable Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof ConnectionKey)) {
            return false;
        } else {
            ConnectionKey key = (ConnectionKey)object;
            // Fields are compared in turn and the first mismatch returns false; all matching
            // returns true.
            return !UserUtils.equal(this.action, key.action) ? false : (!UserUtils.equal(this.packageName, key.packageName) ? false : (!UserUtils.equal(this.componentName, key.componentName) ? false : this.bindable == key.bindable));
        }
    }

    @Override
    public final int hashCode() {
        return UserUtils.hash(this.action, this.packageName, this.componentName, this.flags, this.bindable);
    }

    @Override
    public final String toString() {
        // A component key has no action, so its flattened name is used, e.g. package "a.b" with
        // class "a.b.S" gives "a.b/a.b.S".
        String action = this.action;
        if (action == null) {
            ComponentName componentName = this.componentName;
            Preconditions4.checkNotNull(componentName);
            action = componentName.flattenToString();
        }

        return action;
    }
}
