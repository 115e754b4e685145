/*
 * Adapts a HouseOverlayViewModelDelegate to the HouseOverlayViewModel.Factory interface. The
 * no-argument create() returns whatever the delegate creates, and the static of() builds one
 * adapter around the delegate and wraps it as a DependencyProvider via InstanceFactories.create.
 */
package com.bradalia.luna.ui.main.house.viewmodel.houseOverlay;

import unnamed.DependencyProvider;
import unnamed.HouseOverlayViewModelDelegate;
import unnamed.InstanceFactories;

public final class HouseOverlayViewModelFactory implements HouseOverlayViewModel.Factory {

    public final HouseOverlayViewModelDelegate dependency;

    public HouseOverlayViewModelFactory(HouseOverlayViewModelDelegate dependency) {
        this.dependency = dependency;
    }

    public static DependencyProvider<HouseOverlayViewModel.Factory> of(HouseOverlayViewModelDelegate dependency) {
        return InstanceFactories.create(new HouseOverlayViewModelFactory(dependency));
    }

    @Override
    public HouseOverlayViewModel create() {
        return dependency.create();
    }
}
