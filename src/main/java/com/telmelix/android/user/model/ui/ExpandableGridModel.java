/*
 * Declares no members, so it serves only as a shared type.
 */
package com.telmelix.android.user.model.ui;

public interface ExpandableGridModel {
}
