/*
 * Holds the text of one section header row shown by ContactAdapter.
 */
package com.telmelix.android.user.contact;

public class ContactHeader implements ContactAdapterData {
    public String header;

    public ContactHeader(String header) {
        this.header = header;
    }
}
