/*
 * Builds image URLs as base URL, slash, path, dot and extension. The base comes from stored
 * settings when a context is given. An empty string is returned when any required part is missing.
 */
package com.telmelix.android.user.misc.util;

import android.content.Context;
import android.text.TextUtils;

import com.telmelix.android.user.misc.config.AppConstants;
import com.telmelix.android.user.model.db.DBImageModel;
import com.telmelix.android.user.storage.setting.SettingHelper;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;

public class URLUtils implements AppConstants {

    public static String getImageURL(Context context, DBImageModel image, String size) {
        String url = "";

        if (context != null && image != null && !TextUtils.isEmpty(image.uri) && !TextUtils.isEmpty(size)) {
            String uri = image.uri;
            String ext = image.ext;

            uri = StringUtils.checkEmptyString(uri);
            // Empty size is already excluded above, so the "md" default applies only to a
            // whitespace-only size, and ext defaults to "png". Example: uri "a/b", size "lg" and
            // no ext give base/a/b-lg.png.
            size = StringUtils.checkEmptyString(size, "md");
            ext = StringUtils.checkEmptyString(ext, "png");
            uri = uri + '-' + size;

            url = getURL(SettingHelper.getImageBaseUrl(context), uri, ext);
        }

        return url;
    }

    public static String getURL(Context context, String uri, String ext) {
        return getURL(SettingHelper.getImageBaseUrl(context), uri, ext);
    }

    public static String getURL(String baseUrl, String uri, String ext) {
        String url = "";

        if (!TextUtils.isEmpty(baseUrl) && !TextUtils.isEmpty(uri) && !TextUtils.isEmpty(ext)) {
            url = baseUrl + "/" + uri + '.' + ext;
            try {
                // Round-trips through URL and URI, and if either step fails, the plain
                // concatenation is returned.
                url = new URL(url).toURI().toString();
            } catch (MalformedURLException e) {
            } catch (URISyntaxException e) {
            }
        }

        return url;
    }

}
