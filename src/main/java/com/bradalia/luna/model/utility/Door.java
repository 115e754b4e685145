/*
 * Represents a door as an optional lock together with an optional doorbell, and answers questions
 * about the devices reachable from them. Bridge and keypad queries go through the lock on each
 * call and chime queries go through the doorbell. These accessors return null or an empty list
 * when the needed device is absent. Identity for equals and hashCode comes from the lock when
 * there is one and otherwise from the doorbell.
 */
package com.bradalia.luna.model.utility;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradalia.luna.R;
import com.bradalia.luna.model.Bridge;
import com.bradalia.luna.model.Chime;
import com.bradalia.luna.model.Keypad;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.doorbell.Doorbell;

import java.util.Collections;
import java.util.List;

import unnamed.UiText;

public class Door {

    private Lock lock;
    private Keypad keypad;
    private Doorbell doorbell;

    public Door(Lock lock) {
        this.lock = lock;
        keypad = lock.getKeypad();
    }

    public Door(Doorbell doorbell) {
        this.doorbell = doorbell;
    }

    public Door(Lock lock, Doorbell doorbell) {
        this.lock = lock;
        keypad = lock.getKeypad();
        this.doorbell = doorbell;
    }

    /**
     * Two doors with equal locks are equal whatever their doorbells; a door without a lock matches
     * only a lock-less door with an equal doorbell.
     */
    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        if (o instanceof Door) {
            isEqual = true;
            Door other = (Door) o;
            if (lock != null) {
                isEqual = lock.equals(other.lock);
            } else if (doorbell != null) {
                isEqual = other.lock == null && doorbell.equals(other.doorbell);
            }

        }
        return isEqual;
    }

    @Nullable
    public Bridge getBridge() {
        return hasLock() ? lock.getBridge() : null;
    }

    @Nullable
    public Bridge.Model getBridgeModel() {
        // hasBridge already ensures the lock is non-null before it is dereferenced here.
        return hasBridge() ? lock.getBridge().getModel() : null;
    }

    @NonNull
    public List<Chime> getChimes() {
        // The empty fallback list is immutable, so callers must not add to it.
        return hasDoorbell() ? doorbell.getChimes() : Collections.emptyList();
    }

    @Nullable
    public Doorbell getDoorbell() {
        return doorbell;
    }

    @Nullable
    public Keypad getKeypad() {
        return hasLock() ? lock.getKeypad() : null;
    }

    @Nullable
    public Lock getLock() {
        return lock;
    }

    /**
     * Prefers the lock's name, then the doorbell's, and falls back to a string resource when
     * neither device is set.
     */
    public UiText getName() {
        if (lock != null) {
            return new UiText(lock.getName());
        } else if (doorbell != null) {
            return new UiText(doorbell.getName());
        } else {
            return new UiText(R.string.unknown);
        }
    }

    public boolean hasBridge() {
        return hasLock() && lock.hasBridge();
    }

    /**
     * Whether or not the Door has any chimes.
     * @return true if there is at least one chime, false otherwise
     */
    public boolean hasChimes() {
        return hasDoorbell() && !doorbell.getChimes().isEmpty();
    }

    public boolean hasDoorbell() {
        return doorbell != null;
    }

    public boolean hasKeypad() {
        return hasLock() && lock.hasKeypad();
    }

    public boolean hasLock() {
        return lock != null;
    }

    /**
     * Uses the same lock-then-doorbell order as equals, so equal doors hash alike; -1 is used when
     * neither device is set.
     */
    @Override
    public int hashCode() {
        int hashCode = -1;
        if (lock != null) {
            hashCode = lock.hashCode();
        } else if (doorbell != null) {
            hashCode = doorbell.hashCode();
        }
        return hashCode;
    }
}
