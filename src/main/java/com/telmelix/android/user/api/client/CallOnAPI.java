/*
 * One-method contract for request objects; APIClient builds each one and calls run.
 */
package com.telmelix.android.user.api.client;

public interface CallOnAPI {
    void run();
}
