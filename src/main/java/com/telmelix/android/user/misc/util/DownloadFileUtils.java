/*
 * Downloads a file in ranges of MAX_BYTES bytes and saves each range as a numbered part file, so
 * an interrupted download resumes from the parts already on disk. downloadFileInParts checks the
 * DownloadInfo and runs doTask off the main looper. doTask accepts an already valid target file;
 * otherwise it loads saved parts into one ByteArrayOutputStream, and downloadParts fetches the
 * rest into that same buffer. createFile then writes the buffer to the target, checks its size and
 * sha256, and passes the parts folder to ImageUtils.deleteFile. Results reach the Callback as
 * progress, completion or error calls.
 */
package com.telmelix.android.user.misc.util;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.telmelix.android.user.api.client.APIThread;
import com.telmelix.android.user.api.restclient.RestClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DownloadFileUtils {
    private static final boolean DEBUG = false;

    /**
     * Size of each part and of each requested range, so part n covers bytes (n-1)*MAX_BYTES to
     * n*MAX_BYTES-1. A 2,500,000-byte file takes two full parts and a third part of 500,000 bytes.
     */
    private static final int MAX_BYTES = 1000000;

    /**
     * Describes one download: where the file lands (catalog_id and dirName folders,
     * fileNameWithExt), where it comes from (url), and what it must match (fileSize and sha256).
     * fileName names the part files and their folder.
     */
    public static class DownloadInfo {
        public final int catalog_id;
        public final String dirName;

        public final String url;
        public final String fileName;
        public final String fileNameWithExt;
        public final String sha256;
        public final long fileSize;

        public DownloadInfo(int catalog_id, String dirName, String url, String fileName, String fileNameWithExt, String sha256, long fileSize) {
            this.catalog_id = catalog_id;
            this.dirName = dirName;
            this.url = url;
            this.fileName = fileName;
            this.fileNameWithExt = fileNameWithExt;
            this.sha256 = sha256;
            this.fileSize = fileSize;
        }

        /**
         * True when any field is unusable: a catalog_id of zero or less, an empty string, or a
         * fileSize under 1. downloadFileInParts rejects such info with an error.
         */
        public boolean inValid() {
            return catalog_id <= 0 ||
                    TextUtils.isEmpty(dirName) ||
                    TextUtils.isEmpty(url) ||
                    TextUtils.isEmpty(fileName) ||
                    TextUtils.isEmpty(fileNameWithExt) ||
                    TextUtils.isEmpty(sha256) ||
                    fileSize < 1;
        }

        @Override
        public String toString() {
            return "DownloadInfo{" +
                    "catalog_id=" + catalog_id +
                    ", dirName='" + dirName + '\'' +
                    ", url='" + url + '\'' +
                    ", fileName='" + fileName + '\'' +
                    ", fileNameWithExt='" + fileNameWithExt + '\'' +
                    ", sha256='" + sha256 + '\'' +
                    ", fileSize=" + fileSize +
                    '}';
        }
    }

    /**
     * Calls on the main looper are handed to APIThread with the given thread type, so network and
     * file work stays off the UI thread. Calls from any other thread run synchronously, and the
     * callbacks then fire on that thread.
     */
    public static void downloadFileInParts(final Context context, final DownloadInfo downloadInfo,
                                           final Callback callback, APIThread.THREAD_TYPE thread_type) {
        final String tag = "downloadFileInParts";
        if (downloadInfo == null || downloadInfo.inValid()) {
            errorCallback(callback, tag, "Incorrect Download Info");
            return;
        }

        boolean isMainThread = (Looper.getMainLooper() == Looper.myLooper());
        if (isMainThread) {
            APIThread.getInstance().runOnThread(new Runnable() {
                @Override
                public void run() {
                    doTask(context, downloadInfo, callback);
                }
            }, 1, thread_type);
        } else {
            doTask(context, downloadInfo, callback);
        }
    }

    /**
     * Steps run in order: create the folders, accept an already valid target, reuse saved parts,
     * then download what is missing. Each step that finishes the job returns early.
     */
    private static void doTask(Context context, DownloadInfo downloadInfo, Callback callback) {
        updateProgress(callback, 0, downloadInfo.fileSize);
        File catalogDir = ImageUtils.getDir(context, String.valueOf(downloadInfo.catalog_id));
        if (!catalogDir.exists()) {
            catalogDir.mkdirs();
        }

        File dir = new File(catalogDir, downloadInfo.dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = getFile(dir, downloadInfo);
        // A file whose length and sha256 both match is taken as finished.
        if (file.exists() && file.length() == downloadInfo.fileSize
                && ImageUtils.isValidSHA256(downloadInfo.sha256, file)) {
            completeTask(context, dir, file, downloadInfo, callback);
            return;
        }

        // Parts live in their own folder, named after fileName, next to the target file.
        File dirFileParts = new File(dir, "parts-" + downloadInfo.fileName);
        if (!dirFileParts.exists()) {
            dirFileParts.mkdirs();
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // count is the number of leading parts reused and decides the next range that
        // downloadParts requests. The byte total carried forward comes from the buffer length, not
        // from count.
        int count = writeIntoBufferAndGetCount(dirFileParts, bos, downloadInfo);
        long downloadedFileSize = bos.toByteArray().length;
        // All parts are already on disk, for example when a run stopped between the last download
        // and assembly, so only assembly is left.
        if (downloadedFileSize == downloadInfo.fileSize) {
            createFileAndcompleteTask(context, dir, dirFileParts, bos, downloadInfo, callback);
            return;
        }

        doTaskDownload(context, dir, dirFileParts, bos, count, downloadedFileSize, downloadInfo, callback);
    }

    /**
     * Assembles only when downloadParts returns true; when it returns false it has already
     * reported the error.
     */
    private static void doTaskDownload(Context context, File dir, File dirParts, ByteArrayOutputStream bos, int count,
            long downloadedFileSize, DownloadInfo downloadInfo, Callback callback) {
        if (downloadParts(dirParts, bos, count, downloadedFileSize, downloadInfo, callback)) {
            createFileAndcompleteTask(context, dir, dirParts, bos, downloadInfo, callback);
        }
    }

    /**
     * createFile reports its own failures and returns null, so completion is reported only for a
     * file that passed its checks.
     */
    private static void createFileAndcompleteTask(Context context, File dir, File dirParts,
            ByteArrayOutputStream bos, DownloadInfo downloadInfo, Callback callback) {
        File file = createFile(context, dir, dirParts, bos, downloadInfo, callback);
        if (file != null) {
            completeTask(context, dir, file, downloadInfo, callback);
        }
    }

    /**
     * Forces progress to 100 before onComplete, including for a file that was already present.
     */
    private static void completeTask(Context context, File dir, File file, DownloadInfo downloadInfo,
            Callback callback) {
        updateProgress(callback, downloadInfo.fileSize, downloadInfo.fileSize);
        if (callback != null) {
            callback.onComplete(dir, file);
        }
    }

    /**
     * Loads saved parts into bos in part order and returns how many it accepted. It stops at the
     * first short or unreadable part, so the buffer holds an unbroken prefix of the file.
     */
    private static int writeIntoBufferAndGetCount(File dir, ByteArrayOutputStream bos, DownloadInfo downloadInfo) {
        int count = 0;
        long downloadedFileSize = 0;

        String[] files = dir.list();
        if (files == null || files.length <= 0) {
            return 0;
        }

        ArrayList<String> listDownloadFileNames = new ArrayList<String>();
        for (String fileName : files) {
            // Keeps names such as fileName.0003; a non-numeric or zero suffix parses to 0 and is
            // skipped.
            if (fileName.startsWith(downloadInfo.fileName) && fileName.contains(".")) {
                String ext = fileName.substring((fileName.lastIndexOf(".") + 1));
                int fileNumber = 0;
                try {
                    fileNumber = Integer.parseInt(ext);
                } catch (Exception e) {
                    // Nothing to do
                }
                if (fileNumber > 0) {
                    listDownloadFileNames.add(fileName);
                }
            }
        }

        if (listDownloadFileNames.isEmpty()) {
            return 0;
        }

        Comparator<String> comparator = new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        };

        // Plain string order matches part order because downloadParts pads part numbers to four
        // digits, so .0009 sorts before .0010.
        Collections.sort(listDownloadFileNames, comparator);
        for (String fileName: listDownloadFileNames) {
            File existFile = new File(dir, fileName);
            try {
                byte[] bytes = IOUtils.readStream(new FileInputStream(existFile));

                // Only full parts, or the final part completing the file, are reused
                if (bytes.length == MAX_BYTES || bytes.length + downloadedFileSize == downloadInfo.fileSize) {
                    count++;
                    downloadedFileSize += MAX_BYTES;
                    bos.write(bytes);
                } else {
                    break;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                break;
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
        }

        return count;
    }

    /**
     * Checks the size first, then the sha256 read from the written file. Only on success is the
     * parts folder deleted and ImageUtils.cleanDirectory called. Any failure reports an error and
     * returns null, leaving the parts in place for a retry.
     */
    private static File createFile(Context context, File dir, File dirParts, ByteArrayOutputStream bos,
                                   DownloadInfo downloadInfo, Callback callback) {
        final String tag = "createFile";
        File file = getFile(dir, downloadInfo);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                errorCallback(callback, tag, e.getMessage());
                return null;
            }
        }

        try {
            // Closing a ByteArrayOutputStream keeps its contents, so toByteArray still works
            // afterwards.
            bos.flush();
            bos.close();

            FileOutputStream fileOutputStream = new FileOutputStream(file);
            byte[] bytes = bos.toByteArray();
            long fileSize = bytes.length;

            IOUtils.writeStream(fileOutputStream, bytes);

            if (fileSize != downloadInfo.fileSize) {
                errorCallback(callback, tag, "File size not matched[size - " + downloadInfo.fileSize + " downloaded - " +
                        fileSize + "]");
                file = null;
            } else if (!ImageUtils.isValidSHA256(downloadInfo.sha256, file)) {
                errorCallback(callback, tag, "File sha256 not matched");
                file = null;
            } else {
                ImageUtils.deleteFile(context, dirParts);
                ImageUtils.cleanDirectory(context, true);
            }
        } catch (FileNotFoundException e) {
            errorCallback(callback, tag, e.getMessage());
            file = null;
        } catch (IOException e) {
            errorCallback(callback, tag, e.getMessage());
            file = null;
        }
        return file;
    }

    private static File getFile(File dir, DownloadInfo downloadInfo) {
        return new File(dir, downloadInfo.fileNameWithExt);
    }

    /**
     * Fetches ranges, starting with the part after count, until fileSize bytes are held. Returns
     * false after a reported network or write error. Returns true when done or when the server
     * sends an empty body; in that case createFile's size check catches the short result.
     */
    private static boolean downloadParts(File dirParts, ByteArrayOutputStream bos, int count,
                                         long downloadedFileSize, DownloadInfo downloadInfo, Callback callback) {
        final String tag = "downloadParts";
        boolean isWorkDone = false;
        do {
            // Example: with count 2 and 2,000,000 of 2,500,000 bytes held, start is 2,000,000.
            // Only 500,000 bytes are left, so end is clamped to 2,500,000 and the request covers
            // bytes 2,000,000 to 2,499,999, saved as part 0003.
            long startRangeBytes = (count * MAX_BYTES);
            long fileSize = downloadInfo.fileSize;
            long downloadingLeft = fileSize - downloadedFileSize;
            long endRangeBytes = startRangeBytes + MAX_BYTES;

            if (downloadingLeft < (endRangeBytes - startRangeBytes)) {
                endRangeBytes = startRangeBytes + downloadingLeft;
            }

            count++;
            byte[] bytes;
            try {
                // The end index is inclusive, hence the minus one.
                bytes = RestClient.getInstance().get(downloadInfo.url, startRangeBytes, (endRangeBytes - 1));
            } catch (Exception e) {
                errorCallback(callback, tag, e.getMessage());
                return false;
            }

            if (bytes != null && bytes.length > 0) {
                String fileName = downloadInfo.fileName + "." + String.format("%04d", count);
                File file = new File(dirParts, fileName);

                try {
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    FileOutputStream fos = new FileOutputStream(file);
                    // The buffer and the part file get the same bytes, so a later run can rebuild
                    // the buffer from disk.
                    bos.write(bytes);
                    IOUtils.writeStream(fos, bytes);
                } catch (IOException e) {
                    errorCallback(callback, tag, e.getMessage());
                    return false;
                }

                downloadedFileSize += bytes.length;

                updateProgress(callback, downloadedFileSize, downloadInfo.fileSize);

                if (downloadedFileSize >= downloadInfo.fileSize) {
                    isWorkDone = true;
                } else {
                    isWorkDone = false;
                }
            } else {
                isWorkDone = true;
            }

        } while (!isWorkDone);

        return true;
    }

    /**
     * Percent is rounded, so 2,000,000 of 2,500,000 gives 80. Zero sizes, or a downloaded size
     * above the total, report 0.
     */
    private static void updateProgress(Callback callback, long downloadedSize, long fileSize) {
        if (callback != null) {
            int percentage = 0;
            if (downloadedSize > 0 && fileSize > 0 && downloadedSize <= fileSize) {
                percentage = Math.round(1f * downloadedSize / fileSize * 100);
            }
            callback.onProgress(percentage);
        }
    }

    /**
     * Errors arrive as tag{message}, naming the step that failed.
     */
    private static void errorCallback(Callback callback, String tag, String error) {
        if (callback != null) {
            callback.onError(tag + "{" + error + "}");
        }
    }

    /**
     * These methods are called on the thread running doTask, which for a main-thread start is the
     * one APIThread uses, so UI updates need posting back.
     */
    public interface Callback {
        void onProgress(int percentage);
        void onComplete(File dir, File file);
        void onError(String error);
    }
}
