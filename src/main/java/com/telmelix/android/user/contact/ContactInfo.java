/*
 * Describes one contact entry: a display name (possibly several joined by ", "), a number, a
 * selection flag and a state code. It implements Parcelable so that it can be put into Intents and
 * Bundles. The shorter constructors default to selected and CONTACT_STATE_NEW.
 */
package com.telmelix.android.user.contact;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ContactInfo implements Parcelable, ContactAdapterData {
    public static final int CONTACT_STATE_NEW = 1;
    public static final int CONTACT_NEVER_LOGGED_IN = 2;
    public static final int CONTACT_STATE_ALREADY_ADDED = 3;
    public static final int CONTACT_STATE_INVALID = 4;
    public static final Creator<ContactInfo> CREATOR = new Creator<ContactInfo>() {
        @Override
        public ContactInfo createFromParcel(Parcel in) {
            return new ContactInfo(in);
        }

        @Override
        public ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }
    };
    public String name, contact;
    public boolean isSelected;
    public int state;

    public ContactInfo(String name, String contact) {
        this(name, contact, true);
    }

    public ContactInfo(String name, String contact, boolean isSelected) {
        this(name, contact, isSelected, CONTACT_STATE_NEW);
    }

    public ContactInfo(String name, String contact, boolean isSelected, int state) {
        this.name = name;
        this.contact = contact;
        this.isSelected = isSelected;
        this.state = state;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: name, contact, a byte for
     * isSelected, then state; changing one order breaks the other.
     */
    protected ContactInfo(Parcel in) {
        name = in.readString();
        contact = in.readString();
        isSelected = in.readByte() != 0;
        state = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(contact);
        // Written as 1 or 0 and read back as true for any non-zero byte.
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeInt(state);
    }

    @Override
    public String toString() {
        return "ContactInfo{" +
                "name='" + name + '\'' +
                ", contact='" + contact + '\'' +
                ", isSelected=" + isSelected +
                ", state=" + state +
                '}';
    }

    /**
     * For example, with name "Ann, Bob", adding "bob" matches case-insensitively and changes
     * nothing, while adding "Cy" gives "Ann, Bob, Cy"; an empty newName is ignored, and an empty
     * name is simply replaced.
     */
    public void addNameIfNotExist(String newName) {
        if (!TextUtils.isEmpty(newName)) {
            if (!TextUtils.isEmpty(name)) {
                // Splits on ", ", so a single stored name that itself contains ", " is compared
                // piece by piece.
                String[] split = name.split(", ");
                for (int i = 0, len = split.length; i < len; i++) {
                    if (newName.equalsIgnoreCase(split[i])) {
                        return;
                    }
                }
                name += ", " + newName;
            } else {
                name = newName;
            }
        }
    }
}
