/*
 * Holds the identity of a person tied to an entry code. It is built from a User, from JSON through
 * the nested TypeAdapter, or as a fixed master pin placeholder. The adapter writes the id under
 * "id" and drops an empty phone. When reading, it takes the id from "userID" or "user",
 * HTML-unescapes the names and skips other keys. equals and hashCode both cover all four fields,
 * and a non-null phone marks an unverified user.
 */
package com.bradalia.luna.model.entrycode;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bradalia.luna.model.User;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import com.google.gson.annotations.SerializedName;
import unnamed.HtmlUtil;


/**
 * Entry code user, read from the fields [user, firstName, lastName, phone]. (phone is for 'unverified users' only)
 */
public class EntryCodeUser {
    /**
     * Becomes the userId of the placeholder from createMasterPinUser, whose names and phone stay
     * null.
     */
    private static final String MASTER_PIN_USER = "masterpin";

    @SerializedName("id")
    final String userId;
    final String firstName;
    final String lastName;
    @Nullable
    String phone;

    /**
     * Arguments come as first name, last name, id, phone, which differs from the field order.
     */
    public EntryCodeUser(String firstName, String lastName, @Nullable String userId, @Nullable String phone) {
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.phone = phone;
    }

    public static EntryCodeUser createMasterPinUser() {
        return new EntryCodeUser(null , null, MASTER_PIN_USER, null);
    }

    public static class EntryCodeUserTypeAdapter extends TypeAdapter<EntryCodeUser> {
        @Override
        public void write(JsonWriter out, EntryCodeUser entryCodeUser) throws IOException {
            out.beginObject();
            out.name("id").value(entryCodeUser.userId);
            out.name("firstName").value(entryCodeUser.firstName);
            out.name("lastName").value(entryCodeUser.lastName);
            // TextUtils.isEmpty is true for both null and "", so an empty phone is not written. A
            // later read then yields a null phone, turning isUnverifiedUser from true to false.
            if (!TextUtils.isEmpty(entryCodeUser.phone)) {
                out.name("phone").value(entryCodeUser.phone);
            }
            out.endObject();
        }

        @Override
        public EntryCodeUser read(JsonReader in) throws IOException {
            in.beginObject();
            String firstName = null;
            String lastName = null;
            String userId = null;
            String phone = null;

            while (in.hasNext()) {
                String nextName = in.nextName();

                switch (nextName) {
                    case "firstName":
                        // Only the names are HTML-unescaped; id and phone are kept as read.
                        firstName = HtmlUtil.unescapeHtml(in.nextString());
                        break;
                    case "lastName":
                        lastName = HtmlUtil.unescapeHtml(in.nextString());
                        break;
                    case "userID":
                    // Both keys fill userId; if both appear, the one read last wins.
                    case "user":
                        userId = in.nextString();
                        break;
                    case "phone":
                        phone = in.nextString();
                        break;
                    default:
                        // Skipping the value of an unknown key keeps the reader positioned on the
                        // next name.
                        in.skipValue();
                        break;
                }
            }
            in.endObject();
            return new EntryCodeUser(firstName, lastName, userId, phone);
        }
    }

    public EntryCodeUser(User user) {
        this.userId = user.getUserID();
        this.firstName = user.getFirstName();
        this.lastName = user.getLastName();
        this.phone = user.getPhoneNumber();
    }

    public String getFirstName() { return firstName; }
    public String getLastName() { return lastName; }
    @Nullable
    public String getPhone() { return phone; }
    public String getUserId() { return userId; }

    @Nullable
    public boolean isUnverifiedUser() {
        // Any non-null phone counts, including an empty string.
        return phone != null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EntryCodeUser user = (EntryCodeUser) o;

        // TextUtils.equals treats two nulls as equal, so two users that both lack a field still
        // match on it.
        if (!TextUtils.equals(userId, user.userId)) return false;
        if (!TextUtils.equals(firstName, user.firstName)) return false;
        if (!TextUtils.equals(lastName, user.lastName)) return false;
        return TextUtils.equals(phone, user.phone);
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, counts each null as 0 and combines them with
        // multiplier 31, so equal users hash alike.
        int result = userId != null ? userId.hashCode() : 0;
        result = 31 * result + (firstName != null ? firstName.hashCode() : 0);
        result = 31 * result + (lastName != null ? lastName.hashCode() : 0);
        result = 31 * result + (phone != null ? phone.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Only the id is printed; names and phone are left out.
        return "EntryCodeUser{" +
                "userId='" + userId + '\'' +
                '}';
    }
}
