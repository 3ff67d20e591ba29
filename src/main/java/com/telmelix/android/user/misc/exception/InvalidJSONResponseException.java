/*
 * A checked exception that carries only a fixed invalid-JSON message.
 */
package com.telmelix.android.user.misc.exception;

public class InvalidJSONResponseException extends Exception {
    public InvalidJSONResponseException() {
        super("Invalid JSON in API Response.");
    }
}
