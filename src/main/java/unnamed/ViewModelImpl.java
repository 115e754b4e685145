/*
 * A ViewModel2 whose state starts from the default ViewModelState instance.
 */
package unnamed;

public final class ViewModelImpl extends ViewModel2 implements ViewModelFactory2 {

    public ViewModelImpl(SavedStateHandle2 savedStateHandle) {
        super(ViewModelState.getDefaultInstance());
    }
}
