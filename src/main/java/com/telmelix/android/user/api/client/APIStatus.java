/*
 * Stages reported through apiStatusCallback while a request runs.
 */
package com.telmelix.android.user.api.client;

public enum APIStatus {
    STARTED, DOWNLOADED, FAILED, NONE
}
