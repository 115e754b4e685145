/*
 * Provides workerScope through a supplier that the storage manager creates from getScope. Each
 * read of workerScope invokes that supplier, and resolveScope unwraps any adapter that the
 * function returns.
 */
package unnamed

public class LazyScope @JvmOverloads constructor(
    storageManager: MemoizerFactory = StorageManagers.DEFAULT,
    getScope: Function0<MemberScope>
) : AbstractScopeAdapter() {

    private val lazyScope: ConditionSupplier<MemberScope> = storageManager.state { resolveScope(getScope) }

    override val workerScope: MemberScope
        get() = lazyScope.invoke()

    public companion object {
        private fun resolveScope(function: Function0<MemberScope>): MemberScope {
            val scope = function()
            // Adapters are unwrapped so the underlying scope is held directly
            return if (scope is AbstractScopeAdapter) scope.unwrapScope() else scope
        }
    }
}
