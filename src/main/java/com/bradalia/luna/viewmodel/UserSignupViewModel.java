/*
 * Keeps the signup form's user, photo, token and last error in LiveData, plus a coarse
 * NetworkFailure category that classifyError derives. saveState writes all five values into a
 * Bundle under fixed keys, and restoreState reads them back under the same keys, so the two must
 * change together.
 */
package com.bradalia.luna.viewmodel;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.bradalia.luna.model.User;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;

import java.io.IOException;

import retrofit2.HttpException;

import unnamed.NetworkFailure;

/**
 * View model holding the state of the user signup.
 */
public class UserSignupViewModel extends BaseViewModel {
    public MutableLiveData<User> user = new MutableLiveData<>();
    public MutableLiveData<Uri> photo = new MutableLiveData<>();
    public MutableLiveData<String> token = new MutableLiveData<>();
    public MutableLiveData<Throwable> error = new MutableLiveData<>();
    public MutableLiveData<NetworkFailure> errorType = new MutableLiveData<>();

    public void setUser(User user) {
        setValue(this.user, user);
    }

    /**
     * Inverts the feature flag: returns true when US-only account creation is not enabled.
     */
    public boolean isUsOnlyAccountCreationDisabled() {
        return !AppFeaturesModel.isEnableUSOnlyAccountCreation();
    }

    public void setError(Throwable throwable) {
        setValue(this.error, throwable);
    }

    /**
     * Checks run in order: an HttpException with status 400 is BAD_REQUEST, then any IOException
     * is NO_NETWORK. Everything else, such as an HttpException with status 500, is OTHER. Only
     * errorType changes; the error itself is set separately through setError.
     */
    public void classifyError(Throwable throwable) {
        if (throwable instanceof HttpException && ((HttpException) throwable).code() == 400) {
            setValue(errorType, NetworkFailure.BAD_REQUEST);
            return;
        }

        if (throwable instanceof IOException) {
            setValue(errorType, NetworkFailure.NO_NETWORK);
            return;
        }

        setValue(errorType, NetworkFailure.OTHER);
    }

    public void setPhoto(@Nullable Uri uri) {
        setValue(photo, uri);
    }

    public void setToken(String token) {
        setValue(this.token, token);
    }

    public LiveData<User> getUser() {
        return user;
    }

    public LiveData<String> getToken() {
        return token;
    }

    public LiveData<Uri> getPhoto() {
        return photo;
    }

    public LiveData<Throwable> getError() {
        return error;
    }

    public LiveData<NetworkFailure> getErrorType() {
        return errorType;
    }

    public void restoreState(Bundle inState) {
        // The bundle's class loader is set before each getParcelable so the stored class can be
        // unmarshalled. A missing key restores null into that LiveData.
        inState.setClassLoader(User.class.getClassLoader());
        setValue(user, (User) inState.getParcelable("signup-user"));
        inState.setClassLoader(Uri.class.getClassLoader());
        setValue(photo, (Uri) inState.getParcelable("signup-photo"));
        setValue(error, (Throwable) inState.getSerializable("signup-error"));
        setValue(token, inState.getString("signup-token"));
        setValue(errorType, (NetworkFailure) inState.getSerializable("signup-error-type"));
    }

    /**
     * Values are written as they currently stand, so a null LiveData value is saved as null and
     * restores as null.
     */
    public void saveState(Bundle outState) {
        String inToken = token.getValue();
        Throwable inThrowable = error.getValue();
        User inUser = user.getValue();
        Uri inPhoto = photo.getValue();
        NetworkFailure inErrorType = errorType.getValue();

        outState.putParcelable("signup-user", inUser);
        outState.putParcelable("signup-photo", inPhoto);
        outState.putSerializable("signup-error", inThrowable);
        outState.putString("signup-token", inToken);
        outState.putSerializable("signup-error-type", inErrorType);
    }
}
