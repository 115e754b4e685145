package com.bradalia.luna.model.entrycode;

import androidx.annotation.Nullable;

import com.bradalia.luna.model.User;

/**
 * The body of an unverified-user request (AugustAPIClient.createUnverifiedUsers /
 * createUnverifiedLockUsers): the user's names and phone, under the keys EntryCodeUser writes.
 * The caller adds "lockID" to the serialized object.
 */
public class UnverifiedEntryCodeUser {
    final String firstName;
    final String lastName;
    @Nullable
    final String phone;

    public UnverifiedEntryCodeUser(String firstName, String lastName, @Nullable String phone) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.phone = phone;
    }

    public static UnverifiedEntryCodeUser from(User user) {
        return new UnverifiedEntryCodeUser(user.getFirstName(), user.getLastName(), user.getPhoneNumber());
    }

    public static UnverifiedEntryCodeUser from(EntryCodeUser user) {
        return new UnverifiedEntryCodeUser(user.getFirstName(), user.getLastName(), user.getPhone());
    }
}
