/*
 * Downloads a cloud file's zip, checks it, and hands the JSON text inside it to a Callback.
 * downloadCloudFile moves the work off the main thread onto the SYNC_THREAD. doTask calls onStart,
 * requires metadata for both the zip and the JSON, and starts a part-by-part download. When the
 * download completes, a JSON file already in the directory is checked first without reporting
 * errors. Only if that check fails is the zip checked for existence, size and SHA-256, then
 * unpacked, and the JSON checked again with its errors reported. The callback may be null.
 */
package com.telmelix.android.user.misc.util;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.APIThread;
import com.telmelix.android.user.model.db.DBCloudFileModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class CloudFileUtil {

    private CloudFileUtil() {
    }

    public static void downloadCloudFile(final Context context, final APITag tag, final String tempDirName, final DBCloudFileModel cloudFile, final Callback callback) {
        // The thread is the main thread exactly when its Looper is the main Looper.
        boolean isMainThread = (Looper.getMainLooper() == Looper.myLooper());
        if (isMainThread) {
            APIThread.getInstance().runOnThread(new Runnable() {
                @Override
                public void run() {
                    doTask(context, tag, tempDirName, cloudFile, callback);
                }
            }, 1, APIThread.THREAD_TYPE.SYNC_THREAD);
        } else {
            doTask(context, tag, tempDirName, cloudFile, callback);
        }

    }

    private static void doTask(final Context context, final APITag tag, final String tempDirName, final DBCloudFileModel cloudFile, final Callback callback) {
        if (callback != null) {
            callback.onStart(tag);
        }

        final DBCloudFileModel.MetadataInfo metadataInfo = cloudFile.getMetadataInfo();
        // Both the json and zip entries are needed, because their file names, sizes and hashes
        // drive every later check.
        if (metadataInfo == null || metadataInfo.json == null || metadataInfo.zip == null) {
            errorCallback(tag, callback, "Empty metadata");
            return;
        }

        int catalogId = cloudFile.catalog_id;
        String url = URLUtils.getURL(context, cloudFile.uri, cloudFile.ext);
        String fileName = cloudFile.hash_id;
        String fileNameWithExt = metadataInfo.zip.file;
        String sha256 = metadataInfo.zip.sha256;
        long fileSize = metadataInfo.zip.byte_count;

        DownloadFileUtils.DownloadInfo downloadInfo = new DownloadFileUtils.DownloadInfo(catalogId, tempDirName, url, fileName, fileNameWithExt, sha256, fileSize);
        DownloadFileUtils.downloadFileInParts(context, downloadInfo, new DownloadFileUtils.Callback() {
            @Override
            public void onProgress(int percentage) {
            }

            @Override
            public void onComplete(File dir, File zipFile) {
                // Passing false keeps this first check silent, so a missing or mismatched JSON
                // just falls through to the zip path.
                if (completeJsonTask(context, tag, dir, cloudFile, callback, metadataInfo, false)) {
                } else {
                    completeZipTask(context, tag, dir, cloudFile, callback, metadataInfo, zipFile);
                }
            }

            @Override
            public void onError(String reason) {
                errorCallback(tag, callback, reason);
            }
        }, APIThread.THREAD_TYPE.SYNC_THREAD);
    }

    private static boolean completeZipTask(Context context, final APITag tag, File dir, final DBCloudFileModel cloudFile, final Callback callback, final DBCloudFileModel.MetadataInfo metadataInfo, File zipFile) {
        boolean isSuccess;
        // The checks run from cheapest to most costly: existence, then length against byte_count,
        // then the SHA-256 hash.
        if (!zipFile.exists()) {
            errorCallback(tag, callback, "Zip File Not Found");
            isSuccess = false;
        } else if (zipFile.length() != metadataInfo.zip.byte_count) {
            errorCallback(tag, callback, "Zip File Size is Different");
            isSuccess = false;
        } else if (!ImageUtils.isValidSHA256(metadataInfo.zip.sha256, zipFile)) {
            errorCallback(tag, callback, "Zip File Sha256 is Different");
            isSuccess = false;
        } else {
            ZipUtil.unpackZip(zipFile, dir);
            // If this second JSON check fails, it reports its own reason and then JSON Task
            // failure as well, so onError can run twice here.
            isSuccess = completeJsonTask(context, tag, dir, cloudFile, callback, metadataInfo, true);
            if (isSuccess) {
            } else {
                errorCallback(tag, callback, "JSON Task failure");
            }
        }
        return isSuccess;
    }

    private static boolean completeJsonTask(final Context context, final APITag tag, File dir, final DBCloudFileModel cloudFile, final Callback callback, final DBCloudFileModel.MetadataInfo metadataInfo, boolean callErrCallback) {
        //Check in local
        boolean isSuccess = false;
        // The JSON file name from the metadata is resolved inside the download directory, where
        // the zip is also unpacked.
        File jsonFile = new File(dir, metadataInfo.json.file);
        if (!jsonFile.exists()) {
            if (callErrCallback) {
                errorCallback(tag, callback, "JSON File Not Found");
            }
        } else if (jsonFile.length() != metadataInfo.json.byte_count) {
            if (callErrCallback) {
                errorCallback(tag, callback, "JSON File Size is Different");
            }
        } else if (!ImageUtils.isValidSHA256(metadataInfo.json.sha256, jsonFile)) {
            if (callErrCallback) {
                errorCallback(tag, callback, "JSON File Sha256 is Different");
            }
        } else {
            String json = getJson(tag, callback, metadataInfo, jsonFile);
            if (!TextUtils.isEmpty(json)) {
                isSuccess = true;
                if (callback != null) {
                    callback.onComplete(tag, json);
                }
            } else {
                if (callErrCallback) {
                    errorCallback(tag, callback, "JSON File is Empty");
                }
            }
        }
        return isSuccess;
    }

    @Nullable
    private static String getJson(APITag tag, Callback callback, DBCloudFileModel.MetadataInfo metadataInfo, File jsonFile) {
        byte[] jsonBytes;
        try {
            jsonBytes = IOUtils.readStream(new FileInputStream(jsonFile));
        } catch (IOException e) {
            errorCallback(tag, callback, e.getMessage());
            return null;
        }

        long jsonFileSize = metadataInfo.json.byte_count;
        long jsonDownloadedSize = jsonBytes.length;
        // The bytes actually read are compared with byte_count a second time, since the file may
        // have changed after its length was checked.
        if (jsonDownloadedSize != jsonFileSize) {
            errorCallback(tag, callback, "Json file size not matched[size - " + jsonFileSize + " downloaded - " + jsonDownloadedSize + "]");
            return null;
        }

        // The bytes are decoded with the platform default charset.
        return new String(jsonBytes, 0, jsonBytes.length);
    }

    /**
     * With a null callback, errors are dropped without any report.
     */
    private static void errorCallback(APITag tag, Callback callback, String error) {
        if (callback != null) {
            callback.onError(tag, error);
        }
    }

    /**
     * onStart is called before any onComplete or onError for the same tag. Each one receives the
     * tag the download was started with.
     */
    public interface Callback {
        void onStart(APITag tag);

        void onComplete(APITag tag, String json);

        void onError(APITag tag, String reason);
    }
}
