/*
 * Sends JSON HTTP requests over HttpURLConnection and returns the whole response body as bytes.
 * The public verb methods choose a method plus parallel arrays of header names and values. They
 * pass these to readRequest for GET or to writeRequest, which writes the body before it reads the
 * reply. Each call opens its own connection and disconnects it in a finally block.
 * addRequestProperties pairs the two arrays by index and skips empty entries. One lazily created
 * instance is shared, and it holds no per-request state.
 */
package com.telmelix.android.user.api.restclient;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.telmelix.android.user.misc.util.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

public class RestClient {

    private static RestClient instance = null;

    private RestClient() {
    }

    public static RestClient getInstance() {
        if (instance == null) {
            instance = new RestClient();
        }
        return instance;
    }

    /**
     * Passing 0 and 0 means no Range header: getRangePropertyValue returns "" because the end is
     * not greater than the start, and addRequestProperties skips empty values.
     */
    public byte[] get(@NonNull String strUrl) throws Exception {
        return get(strUrl, 0L, 0L);
    }

    /**
     * For example, start 0 and end 1023 send "Range: bytes=0-1023" together with JSON Content-Type
     * and Accept headers.
     */
    public byte[] get(@NonNull String strUrl, long startRangeBytes, long endRangeBytes) throws Exception {
        return readRequest(RequestMethod.GET,
                new String[]{RequestProperty.CONTENT_TYPE.property, RequestProperty.ACCEPT.property, RequestProperty.RANGE.property},
                new String[]{RequestPropertyValue.APPLICATION_JSON.propertyValue, RequestPropertyValue.APPLICATION_JSON.propertyValue,
                        getRangePropertyValue(startRangeBytes, endRangeBytes)}, strUrl);
    }

    public byte[] post(@NonNull String strUrl, @NonNull String jsonData) throws Exception {
        return post(strUrl, jsonData, false);
    }

    /**
     * isUpload only switches the Content-Type to multipart/form-data; the body is still the
     * jsonData string, written as it is.
     */
    public byte[] post(@NonNull String strUrl, @NonNull String jsonData, boolean isUpload) throws Exception {
        return writeRequest(RequestMethod.POST,
                new String[]{RequestProperty.CONTENT_TYPE.property, RequestProperty.ACCEPT.property},
                new String[]{isUpload ? RequestPropertyValue.MULTIPART_FORM_DATA.propertyValue :
                        RequestPropertyValue.APPLICATION_JSON.propertyValue, RequestPropertyValue.APPLICATION_JSON.propertyValue}, strUrl, jsonData);
    }

    public byte[] put(@NonNull String strUrl, @NonNull String jsonData) throws IOException {
        return writeRequest(RequestMethod.PUT,
                new String[]{RequestProperty.CONTENT_TYPE.property, RequestProperty.ACCEPT.property},
                new String[]{RequestPropertyValue.APPLICATION_JSON.propertyValue, RequestPropertyValue.APPLICATION_JSON.propertyValue},
                strUrl, jsonData);
    }

    /**
     * HttpURLConnection.setRequestMethod rejects PATCH with a ProtocolException, so PATCH is
     * carried only as the header value and the real method is POST.
     */
    public byte[] patch(@NonNull String strUrl, @NonNull String jsonData) throws IOException {
        // Sent as POST with a method override header.
        return writeRequest(RequestMethod.POST,
                new String[]{RequestProperty.HTTP_METHOD_OVERRIDE.property, RequestProperty.CONTENT_TYPE.property,
                        RequestProperty.ACCEPT.property},
                new String[]{RequestMethod.PATCH.method, RequestPropertyValue.APPLICATION_JSON.propertyValue,
                        RequestPropertyValue.APPLICATION_JSON.propertyValue},
                strUrl, jsonData);
    }

    public byte[] delete(@NonNull String strUrl, @NonNull String jsonData) throws IOException {
        return writeRequest(RequestMethod.DELETE,
                new String[]{RequestProperty.CONTENT_TYPE.property, RequestProperty.ACCEPT.property},
                new String[]{RequestPropertyValue.APPLICATION_JSON.propertyValue, RequestPropertyValue.APPLICATION_JSON.propertyValue},
                strUrl, jsonData);
    }

    private byte[] readRequest(@NonNull RequestMethod method, String[] properties, String[] propertyValues,
                               @NonNull String strUrl) throws IOException {
        // URI.create throws an unchecked IllegalArgumentException for a malformed string before
        // any connection is opened.
        final URL url = URI.create(strUrl).toURL();
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        try {
            urlConnection.setRequestMethod(method.method);
            addRequestProperties(urlConnection, properties, propertyValues);
            // For an HTTP error status (400 or higher), getInputStream throws an IOException, so
            // error responses reach the caller as exceptions and not as bytes.
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            return IOUtils.readStream(in);
        } finally {
            // Runs on success and on failure, so every connection is released whether reading
            // succeeds or throws.
            urlConnection.disconnect();
        }
    }

    private byte[] writeRequest(@NonNull RequestMethod method, String[] properties, String[] propertyValues,
                                @NonNull String strUrl, @NonNull String jsonData) throws IOException {
        final URL url = URI.create(strUrl).toURL();
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        try {
            urlConnection.setRequestMethod(method.method);
            // Must be set before getOutputStream, or HttpURLConnection refuses to open a request
            // body.
            urlConnection.setDoOutput(true);
            // Headers have to be added before getOutputStream connects, because HttpURLConnection
            // rejects header changes once it is connected.
            addRequestProperties(urlConnection, properties, propertyValues);
            OutputStream out = new BufferedOutputStream(urlConnection.getOutputStream());
            IOUtils.writeStream(out, jsonData.toString());
            // The response is read only after the whole body has been written through the buffered
            // stream.
            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            return IOUtils.readStream(in);
        } finally {
            urlConnection.disconnect();
        }
    }

    private void addRequestProperties(HttpURLConnection urlConnection, String[] properties, String[] propertyValues) {
        // If the arrays are null, empty or of different lengths, no headers are added at all, and
        // nothing is reported.
        if (properties != null && propertyValues != null
                && properties.length > 0 && properties.length == propertyValues.length) {
            for (int i = 0, len = properties.length; i < len; i++) {
                String property = properties[i];
                String propertyValue = propertyValues[i];
                // Skipping empty values is what drops the Range header when getRangePropertyValue
                // returns "".
                if (!TextUtils.isEmpty(property) && !TextUtils.isEmpty(propertyValue)) {
                    urlConnection.addRequestProperty(properties[i], propertyValues[i]);
                }
            }
        }
    }

    private String getRangePropertyValue(long startRangeBytes, long endRangeBytes) {
        String propertyValue = "";
        // For example, (100, 50) or (-1, 10) give "", and (100, 199) gives "bytes=100-199".
        if (startRangeBytes >= 0L && (endRangeBytes > startRangeBytes)) {
            propertyValue = "bytes=" + startRangeBytes + "-" + endRangeBytes;
        }
        return propertyValue;
    }

    /**
     * Each constant carries the exact verb string passed to setRequestMethod.
     */
    public enum RequestMethod {
        GET("GET"), POST("POST"), PUT("PUT"), PATCH("PATCH"), DELETE("DELETE");
        private String method;

        RequestMethod(String method) {
            this.method = method;
        }
    }

    /**
     * Header names sent with requests; HTTP_METHOD_OVERRIDE is used only by patch.
     */
    public enum RequestProperty {
        CONTENT_TYPE("Content-Type"), RANGE("Range"), ACCEPT("Accept"),
        HTTP_METHOD_OVERRIDE("X-HTTP-Method-Override");

        private String property;

        RequestProperty(String property) {
            this.property = property;
        }
    }

    /**
     * Media types used for the Content-Type and Accept headers.
     */
    public enum RequestPropertyValue {
        APPLICATION_JSON("application/json"), MULTIPART_FORM_DATA("multipart/form-data");

        private String propertyValue;

        RequestPropertyValue(String propertyValue) {
            this.propertyValue = propertyValue;
        }
    }
}
