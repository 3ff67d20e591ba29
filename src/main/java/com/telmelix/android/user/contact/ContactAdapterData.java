/*
 * Marker type shared by contact rows and header rows in one adapter list.
 */
package com.telmelix.android.user.contact;

public interface ContactAdapterData {
}
