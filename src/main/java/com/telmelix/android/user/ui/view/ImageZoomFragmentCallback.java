/*
 * Two hooks: a single-tap handler returning a flag, and a title visibility value.
 */
package com.telmelix.android.user.ui.view;

public interface ImageZoomFragmentCallback {
    boolean onSingleTap();

    int getTitleVisibility();
}
