package com.bradalia.luna.viewmodel;

import androidx.lifecycle.ViewModel;

import unnamed.LiveDataValueSetter;

/**
 * Base class of the app's view-models; {@link LiveDataValueSetter} supplies the
 * helper used to set {@link androidx.lifecycle.MutableLiveData} values.
 */
public abstract class BaseViewModel extends ViewModel implements LiveDataValueSetter {
}
