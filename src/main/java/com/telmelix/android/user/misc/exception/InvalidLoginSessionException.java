/*
 * A checked exception that carries only a fixed invalid-session message.
 */
package com.telmelix.android.user.misc.exception;

public class InvalidLoginSessionException extends Exception {
    public InvalidLoginSessionException() {
        super("Invalid Login session, Require user login.");
    }
}
