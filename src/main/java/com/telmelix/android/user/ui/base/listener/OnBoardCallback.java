/*
 * Interface with three callbacks: one reports whether login is required, and two continue either
 * with login or without it.
 */
package com.telmelix.android.user.ui.base.listener;

public interface OnBoardCallback {
    boolean isLoginToContinue();

    void login();

    void continueWithoutLogin();
}
