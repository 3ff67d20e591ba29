/*
 * Links a video to an owner id within a catalog, with an id of its own, and print logs the four
 * ids via ModelUtils under the caller's class and function names.
 */
package com.telmelix.android.user.model.db;

import com.telmelix.android.user.misc.util.ModelUtils;

@SuppressWarnings("unused")
public class DBVideoPivotModel {
    private static final String LOG_CLASS = "DBVideoPivotModel";

    public int id;
    public int catalog_id;
    public int owner_id;
    public int video_id;

    public void print(String LOG_CLASS_SOURCE, String LOG_FUNCTION_SOURCE) {
        // catalog_id is passed as the ModelUtils context value, as in the other catalog-scoped
        // models.
        ModelUtils modelUtils = new ModelUtils(LOG_CLASS_SOURCE, LOG_FUNCTION_SOURCE, LOG_CLASS, catalog_id);
        modelUtils.print("id", id);
        modelUtils.print("catalog_id", catalog_id);
        modelUtils.print("owner_id", owner_id);
        modelUtils.print("video_id", video_id);
    }
}
