/*
 * A checked exception that carries only a fixed no-internet message.
 */
package com.telmelix.android.user.misc.exception;

public class NoInternetException extends Exception {
    public NoInternetException() {
        super("Internet Unavailable");
    }
}
