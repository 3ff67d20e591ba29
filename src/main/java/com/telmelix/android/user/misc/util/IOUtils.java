/*
 * Drains an input stream into a byte array through an 8 KB buffer, and writes a String or byte
 * array to an output stream; the String overload only encodes as UTF-8 and hands off to the byte
 * overload.
 */
package com.telmelix.android.user.misc.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Whole-stream reads and writes. Each method closes the stream it was given.
 */
public class IOUtils {

    public static byte[] readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 only at end of stream, and each pass copies just the count bytes it
            // filled, so a short last read adds no stale buffer bytes.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    public static void writeStream(OutputStream out, String data) throws IOException {
        writeStream(out, data.getBytes(StandardCharsets.UTF_8));
    }

    public static void writeStream(OutputStream out, byte[] data) throws IOException {
        try {
            out.write(data);
            out.flush();
        } finally {
            out.close();
        }
    }
}
