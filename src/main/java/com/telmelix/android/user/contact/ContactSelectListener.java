/*
 * Callbacks the picker host gives ContactCursorAdapter to read and change which contacts are
 * selected.
 */
package com.telmelix.android.user.contact;

public interface ContactSelectListener {
    boolean isChecked(String name, String contact);

    boolean isAllowContactPick();

    void onSelect(boolean isSelected, String name, String contact);
}
