/*
 * Returns one drawable resource id as its decimal string.
 */
package com.telmelix.android.user.misc.util;

import com.telmelix.android.user.R;

public class SystemUtils {

    public static String getDefaultImageURI() {
        return String.valueOf(R.drawable.vp_default);
    }

}
