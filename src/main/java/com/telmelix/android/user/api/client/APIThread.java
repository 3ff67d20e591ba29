/*
 * Runs HTTP requests through RestClient and reports each outcome to an APIBaseCallBack. A request
 * is wrapped in a Runnable and queued on one of four worker threads, or run inline, according to
 * THREAD_TYPE. Each run reports STARTED first. It then checks for internet access and performs the
 * request. On success the raw bytes go to onApiSuccess; on any exception it reports FAILED and
 * calls onApiFail. Queued request work can be cleared from all workers by its what tag.
 */
package com.telmelix.android.user.api.client;

import android.content.Context;

import com.telmelix.android.user.api.restclient.RestClient;
import com.telmelix.android.user.misc.exception.NoInternetException;
import com.telmelix.android.user.misc.thread.BackgroundWorkerThreadClient;
import com.telmelix.android.user.misc.thread.ForegroundWorkerThreadClient;
import com.telmelix.android.user.misc.thread.RegisterWorkerThreadClient;
import com.telmelix.android.user.misc.thread.SyncWorkerThreadClient;
import com.telmelix.android.user.misc.thread.WorkerThread;
import com.telmelix.android.user.misc.util.WifiUtils;

public class APIThread {
    /**
     * Created lazily on the first getInstance call; later calls return the same object.
     */
    private static APIThread instance = null;

    /**
     * Looked up once, when the single instance is built; every request from this class then goes
     * to one of these four workers.
     */
    private WorkerThread wt_fg = ForegroundWorkerThreadClient.getWorkerThread();
    private WorkerThread wt_bg = BackgroundWorkerThreadClient.getWorkerThread();
    private WorkerThread wt_sync = SyncWorkerThreadClient.getWorkerThread();
    private WorkerThread wt_register = RegisterWorkerThreadClient.getWorkerThread();

    public static APIThread getInstance() {
        if (instance == null) {
            instance = new APIThread();
        }
        return instance;
    }

    private APIThread() {

    }

    /**
     * Queues the read under THREAD_WHAT_API, so quitAllDownloadingBlock(THREAD_WHAT_API) can later
     * clear it from the chosen worker.
     */
    public void runReadRequestOnThread(final Context context, final APIBaseCallBack apiCallBack, final APITag apiTag, final String final_url, THREAD_TYPE thread_type) {

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                runReadRequest(context, apiCallBack, apiTag, final_url);
            }
        };

        runOnThread(runnable, APIConstant.THREAD_WHAT_API, thread_type);
    }

    /**
     * Performs a GET on the current thread. A missing connection is thrown as NoInternetException
     * inside the try, so it reaches the callback as FAILED and onApiFail. Exceptions thrown by
     * onApiSuccess itself are caught too, so a callback can see DOWNLOADED and then FAILED.
     */
    public void runReadRequest(Context context, APIBaseCallBack apiCallBack, APITag apiTag, String finalUrl) {
        try {
            apiCallBack.apiStatusCallback(APIStatus.STARTED, apiTag);

            final byte[] response;

            if (WifiUtils.isInternetAccess(context)) {
                response = RestClient.getInstance().get(finalUrl);
            } else {
                throw new NoInternetException();
            }

            apiCallBack.onApiSuccess(response, apiTag);
        } catch (Exception ex) {
            apiCallBack.apiStatusCallback(APIStatus.FAILED, apiTag);
            apiCallBack.onApiFail(ex, apiTag);
        }
    }

    /**
     * Same queuing as the read path, carrying the method and JSON body through to runWriteRequest.
     */
    public void runWriteRequestOnThread(final Context context, final RestClient.RequestMethod requestMethod, final APIBaseCallBack apiCallBack, final APITag apiTag, final String url, final String jsonBody, THREAD_TYPE thread_type) {

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                runWriteRequest(context, requestMethod, apiCallBack, apiTag, url, jsonBody);
            }
        };

        runOnThread(runnable, APIConstant.THREAD_WHAT_API, thread_type);
    }

    public void runWriteRequest(Context context, RestClient.RequestMethod requestMethod, APIBaseCallBack apiCallBack, APITag apiTag, String url, String jsonBody) {
        // This check sits outside the try, so a null or GET method throws to the thread running
        // this method and never reaches onApiFail.
        if (requestMethod == null || requestMethod == RestClient.RequestMethod.GET) {
            throw new IllegalArgumentException("wrong request method.");
        }

        final RestClient restClient;
        // Starts as null. A method value with no case below leaves it null, and onApiSuccess then
        // receives null.
        byte[] response = null;

        try {

            apiCallBack.apiStatusCallback(APIStatus.STARTED, apiTag);

            restClient = RestClient.getInstance();

            // Internet access is checked before any request is built, for every write method
            // alike.
            if (WifiUtils.isInternetAccess(context)) {
                switch (requestMethod) {
                    case POST:
                        response = restClient.post(url, jsonBody);
                        break;
                    case PUT:
                        response = restClient.put(url, jsonBody);
                        break;
                    case PATCH:
                        response = restClient.patch(url, jsonBody);
                        break;
                    case DELETE:
                        response = restClient.delete(url, jsonBody);
                        break;
                }

            } else {
                throw new NoInternetException();
            }

            apiCallBack.onApiSuccess(response, apiTag);
        } catch (Exception ex) {
            apiCallBack.apiStatusCallback(APIStatus.FAILED, apiTag);
            apiCallBack.onApiFail(ex, apiTag);
        }
    }

    /**
     * NONE runs the work at once on the calling thread and ignores what. Every other type posts
     * it, tagged with what, to the matching worker with postFifo.
     */
    public void runOnThread(Runnable runnable, int what, THREAD_TYPE thread_type) {
        switch (thread_type) {
            case BACKGROUND_THREAD:
                wt_bg.postFifo(runnable, what);
                break;

            case FOREGROUND_THREAD:
                wt_fg.postFifo(runnable, what);
                break;

            case SYNC_THREAD:
                wt_sync.postFifo(runnable, what);
                break;

            case REGISTER_THREAD:
                wt_register.postFifo(runnable, what);
                break;

            case NONE:
                runnable.run();
                break;
        }
    }

    /**
     * Clears work tagged with what from all four workers in turn: background, foreground, sync,
     * then register.
     */
    public void quitAllDownloadingBlock(int what) {
        clearThread(wt_bg, what);
        clearThread(wt_fg, what);
        clearThread(wt_sync, what);
        clearThread(wt_register, what);
    }

    private void clearThread(WorkerThread wt, int what) {
        // A worker that was never obtained is skipped instead of raising an error.
        if (wt != null) {
            wt.clear(what);
        }
    }

    /**
     * NONE means the work runs inline on the caller's thread; each other value names one of the
     * four workers.
     */
    public enum THREAD_TYPE {BACKGROUND_THREAD, FOREGROUND_THREAD, SYNC_THREAD, REGISTER_THREAD, NONE}
}
