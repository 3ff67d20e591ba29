/*
 * A checked exception that carries only a fixed invalid-packet message.
 */
package com.telmelix.android.user.misc.exception;

public class InvalidAPIPacketException extends Exception {
    public InvalidAPIPacketException() {
        super("Invalid API Packet.");
    }
}
