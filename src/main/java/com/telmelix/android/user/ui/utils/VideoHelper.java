/*
 * Runs video downloads one at a time and keeps each video's state in memory, in the database and
 * on the views that show it. The public getVideoFile puts the id in a FIFO queue and stores the
 * request in a map keyed by id; the private getVideoFile works only on the head of the queue. The
 * head either resolves from a complete file on disk or starts downloadFileInParts. Its success or
 * fail path sets PLAY or DOWNLOAD, notifies the listener, removes the request and pops the head to
 * start the next one.
 */
package com.telmelix.android.user.ui.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelix.android.user.R;
import com.telmelix.android.user.api.client.APIClientCallBack;
import com.telmelix.android.user.api.client.APITag;
import com.telmelix.android.user.api.client.APIThread;
import com.telmelix.android.user.misc.util.DownloadFileUtils;
import com.telmelix.android.user.misc.util.ImageUtils;
import com.telmelix.android.user.misc.util.LocalizeStringUtils;
import com.telmelix.android.user.misc.util.URLUtils;
import com.telmelix.android.user.model.db.DBVideoModel;
import com.telmelix.android.user.storage.sqlite.DatabaseClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;

public class VideoHelper implements APIClientCallBack {
    private static VideoHelper videoHelper;
    /**
     * Pending requests by video id. An entry is removed on success or failure, and clearData can
     * remove one while its id is still queued.
     */
    private HashMap<Integer, VideoBundle> requestQueue = new HashMap<>();
    /**
     * Download order. The head is the video being downloaded or about to start, and an id is added
     * only once while it is queued.
     */
    private Queue<Integer> requestQueueIds = new LinkedList<>();
    private Context context;

    private VideoHelper() {
    }

    public static VideoHelper getInstance(Context context) {
        if (videoHelper == null) {
            videoHelper = new VideoHelper();
        }
        // The context is replaced on every call, so later database writes and file paths use the
        // most recent caller's context.
        videoHelper.context = context;
        return videoHelper;
    }

    /**
     * Maps each state to its icon; setText below does the same for labels.
     */
    public void setImage(VideoState state, ImageView imageView) {
        switch (state) {
            case DOWNLOAD:
                imageView.setImageResource(R.drawable.icon_download);
                break;
            case PLAY:
                imageView.setImageResource(R.drawable.icon_play);
                break;
            case DOWNLOADING:
                imageView.setImageResource(R.drawable.icon_downloading);
                break;
            case ADDED_IN_QUEUE:
                imageView.setImageResource(R.drawable.icon_waiting);
                break;
        }
    }

    public void setText(VideoState state, TextView textView) {
        switch (state) {
            case DOWNLOAD:
                textView.setText(LocalizeStringUtils.getString(context, R.string.txt_download));
                break;
            case PLAY:
                textView.setText(LocalizeStringUtils.getString(context, R.string.txt_play));
                break;
            case DOWNLOADING:
                textView.setText(LocalizeStringUtils.getString(context, R.string.txt_downloading));
                break;
            case ADDED_IN_QUEUE:
                textView.setText(LocalizeStringUtils.getString(context, R.string.txt_waiting));
                break;
        }
    }

    /**
     * Uses the same folder and file name as the queue path, but checks only the length, not the
     * sha256. A file of the wrong length is deleted as a side effect.
     */
    public File getVideoIfExist(DBVideoModel video, int contentId) {
        File videoDir = getDir(context, String.valueOf(contentId) + "/videos");
        File videoFile;
        videoFile = new File(videoDir, String.valueOf(video.id));
        if (!existFile(videoFile, video.video_byte)) {
            videoFile = null;
        }
        return videoFile;
    }

    public void getVideoFile(DBVideoModel video, int contentId, VideoFileListener listener) {
        // A repeated request for an id that is already queued keeps its original place.
        if (!requestQueueIds.contains(video.id)) {
            requestQueueIds.add(video.id);
        }
        VideoBundle bundle = requestQueue.get(video.id);
        if (bundle == null)
            bundle = new VideoBundle(contentId, video, listener);
        else {
            // Rebinding lets the most recent caller receive the callbacks for a download that is
            // already queued or running.
            bundle.listener = listener;
            bundle.video = video;
        }

        requestQueue.put(video.id, bundle);
        // A request behind the head of the queue is marked as waiting. The head itself, like the
        // very first request, skips this step: it is downloading or about to start.
        if (requestQueue.size() > 1 && !Integer.valueOf(video.id).equals(requestQueueIds.peek())) {
            setVideoState(bundle, VideoState.ADDED_IN_QUEUE);
            if (bundle.listener != null) {
                bundle.listener.onAddedInQueue();
            }
        }
        // Starts the head if nothing is running; a head that is already downloading returns early,
        // so no second download begins.
        getVideoFile();

    }

    private void setVideoState(VideoBundle bundle, VideoState videoState) {
        if (bundle == null || bundle.video == null) {
            return;
        }
        bundle.video.state = videoState;
        DatabaseClient.setVideoState(context, bundle.video.id, videoState.id);
    }

    private void getVideoFile() {

        if (requestQueueIds.isEmpty()) {
            return;
        }

        Integer videoId = requestQueueIds.peek();
        VideoBundle bundle = requestQueue.get(videoId);
        // A head with no bundle was removed by clearData, so it is dropped and the next id is
        // tried.
        if (bundle == null) {
            requestQueueIds.poll();
            getVideoFile();
            return;
        }

        // A head that is already downloading is left alone, which keeps one download in flight.
        if (bundle.video == null || bundle.video.state == VideoState.DOWNLOADING) {
            return;
        }

        File videoDir = getDir(context, String.valueOf(bundle.catalogId) + "/videos");
        File videoFile;
        videoFile = new File(videoDir, String.valueOf(bundle.video.id));
        // A file whose length matches video_byte and whose sha256 checks out counts as complete.
        // existFile deletes a file whose length differs.
        if (existFile(videoFile, bundle.video.video_byte)
                && ImageUtils.isValidSHA256(bundle.video.checksum_sha256, videoFile)) {
            success(bundle, videoFile);
            return;
        }
        try {
            // Any leftover file, such as one of the right length that fails the checksum, is
            // replaced with an empty one before downloading.
            if (videoFile.exists())
                videoFile.delete();
            videoFile.createNewFile();
        } catch (IOException e) {
            fail(bundle, e.getMessage());
            return;
        }
        // The state becomes DOWNLOADING before the download starts, so any call to getVideoFile in
        // the meantime returns at the check above.
        setVideoState(bundle, VideoState.DOWNLOADING);
        if (bundle.listener != null) {
            bundle.listener.onDownloading();
        }


        String destDirName = "videos";
        String url = URLUtils.getURL(context, bundle.video.uri, bundle.video.ext);
        String destFileName = String.valueOf(bundle.video.id);
        String destFileNameWithOutExt = destFileName;
        String checkSumValue = bundle.video.checksum_sha256;
        long length = bundle.video.video_byte;
        // Names the destination by video id, with no extension, in a videos folder, and passes
        // along the expected sha256 and byte length.
        DownloadFileUtils.DownloadInfo downloadInfo = new DownloadFileUtils.DownloadInfo
                (bundle.video.catalog_id, destDirName, url, destFileName, destFileNameWithOutExt, checkSumValue, length);
        // Completion and errors both go through success and fail, which move the queue on;
        // progress is ignored.
        DownloadFileUtils.downloadFileInParts(context, downloadInfo, new DownloadFileUtils.Callback() {

            @Override
            public void onComplete(File destDir, File destFile) {

                success(bundle, destFile);
            }

            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onError(String errorMsg) {
                fail(bundle, errorMsg);
            }
        }, APIThread.THREAD_TYPE.BACKGROUND_THREAD);
        return;
    }

    private boolean existFile(File videoFile, long video_byte) {
        boolean isHaving = false;
        if (videoFile.exists()) {
            // Example: when 1000 bytes are expected, a 400-byte file is deleted and false is
            // returned, while a 1000-byte file returns true.
            if (video_byte != videoFile.length()) {
                videoFile.delete();
            } else {
                isHaving = true;
            }
        }
        return isHaving;
    }

    private void success(VideoBundle bundle, File videoFile) {
        // The state and listener are updated first, then the bundle is removed. The head is popped
        // only if it is this video, so a callback for an id that is not at the head does not drop
        // another request.
        setVideoState(bundle, VideoState.PLAY);
        if (bundle.listener != null)
            bundle.listener.onSuccess(videoFile);
        if (requestQueue.containsKey(bundle.video.id))
            requestQueue.remove(bundle.video.id);

        if (Integer.valueOf(bundle.video.id).equals(requestQueueIds.peek())) {
            requestQueueIds.poll();
            getVideoFile();
        }
    }

    private void fail(VideoBundle bundle, String error) {

        // Sets the state back to DOWNLOAD so the UI offers the download again; the queue is
        // handled as in success.
        setVideoState(bundle, VideoState.DOWNLOAD);
        if (bundle.listener != null)
            bundle.listener.onFail(error);
        if (requestQueue.containsKey(bundle.video.id))
            requestQueue.remove(bundle.video.id);
        if (Integer.valueOf(bundle.video.id).equals(requestQueueIds.peek())) {
            requestQueueIds.poll();
            getVideoFile();
        }

    }

    @Override
    public void onApiClientSuccess(String response, APITag apiTag) {

    }

    public static void onDestroy() {
        // Clears both queues and drops the instance, so the next getInstance starts empty.
        if (videoHelper != null)
            videoHelper.freeMemory();
        videoHelper = null;
    }

    private void freeMemory() {
        requestQueue.clear();
        requestQueueIds.clear();
    }

    /**
     * Brings each listed video's state in line with the disk. A file of the right length makes it
     * PLAY, and a pending request gets the new listener and model. Otherwise any DOWNLOADING,
     * ADDED_IN_QUEUE or PLAY state left from earlier is reset to DOWNLOAD.
     */
    public void reCheck(ArrayList<DBVideoModel> videos, int contentId, VideoFileListener listener) {
        if (videos == null || videos.isEmpty())
            return;
        for (DBVideoModel videoModel : videos) {
            File videoFile = getVideoIfExist(videoModel, contentId);
            if (videoFile == null) {
                VideoBundle bundle = requestQueue.get(videoModel.id);
                if (bundle != null) {
                    bundle.listener = listener;
                    bundle.video = videoModel;
                } else {
                    if (videoModel.state == VideoState.DOWNLOADING || videoModel.state == VideoState.ADDED_IN_QUEUE) {
                        videoModel.state = VideoState.DOWNLOAD;
                        DatabaseClient.setVideoState(context, videoModel.id, videoModel.state.id);
                    } else if (videoModel.state == VideoState.PLAY) {
                        videoModel.state = VideoState.DOWNLOAD;
                        DatabaseClient.setVideoState(context, videoModel.id, videoModel.state.id);
                    }
                }
            } else {
                videoModel.state = VideoState.PLAY;
                DatabaseClient.setVideoState(context, videoModel.id, videoModel.state.id);
            }
        }
    }


    /**
     * Drops pending requests whose video belongs to catalogId. Their ids stay in requestQueueIds
     * and are skipped when they reach the head.
     */
    public static void clearData(Context context, int catalogId) {
        if (videoHelper == null) {
            return;
        }
        HashMap<Integer, VideoBundle> requestQueue = videoHelper.requestQueue;
        Set<Integer> requestQueueKeys = requestQueue.keySet();
        if (requestQueueKeys == null || requestQueueKeys.isEmpty()) {
            return;
        }
        // Keys are collected first because removing from the map while iterating its keySet would
        // throw ConcurrentModificationException.
        ArrayList<Integer> deleteKeys = new ArrayList<>();
        for (Integer requestQueueKey : requestQueueKeys) {
            VideoBundle bundle = requestQueue.get(requestQueueKey);
            if (bundle == null || bundle.video.catalog_id != catalogId) {
                continue;
            }
            deleteKeys.add(requestQueueKey);
        }

        for (Integer deleteKey : deleteKeys) {
            if (requestQueue.containsKey(deleteKey))
                requestQueue.remove(deleteKey);
        }

        deleteKeys.clear();
    }

    /**
     * One pending request: catalogId picks the folder, video carries the state and listener
     * receives the callbacks. Both video and listener are replaced when the same id is requested
     * again.
     */
    private class VideoBundle {
        public DBVideoModel video;
        public VideoFileListener listener;
        public int catalogId;


        public VideoBundle(int catalogId, DBVideoModel video, VideoFileListener listener) {
            this.catalogId = catalogId;
            this.video = video;
            this.listener = listener;
        }

    }


    public enum VideoState {
        DOWNLOAD(0), PLAY(1), DOWNLOADING(2), ADDED_IN_QUEUE(3);
        /**
         * The value stored in the database for this state.
         */
        public int id;

        VideoState(int id) {
            this.id = id;
        }

        public static VideoState getStateById(int id) {
            for (VideoState state : VideoState.values()) {
                if (state.id == id)
                    return state;
            }
            // An unknown id, such as 7, maps to DOWNLOAD.
            return DOWNLOAD;
        }
    }

    /**
     * Callbacks for one request: onAddedInQueue when it waits behind the head, onDownloading when
     * its download starts, then onSuccess with the file or onFail with a message.
     */
    public interface VideoFileListener {

        void onDownloading();

        void onAddedInQueue();

        void onSuccess(File videoFile);

        void onFail(String error);
    }

    private static File getDir(Context context, String dirName) {
        String pkgName = context.getPackageName();
        File dir;
        // When external storage is mounted, files go under the external root in a package-named
        // folder followed by dirName. Otherwise the app cache directory itself is used, without
        // dirName.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = new File(Environment.getExternalStorageDirectory(), "/" + pkgName + "/" + dirName);
        } else {
            dir = context.getCacheDir();
        }
        // Creates any missing folders so that callers can create files in them directly.
        if (!dir.exists()) dir.mkdirs();
        return dir;
    }
}
