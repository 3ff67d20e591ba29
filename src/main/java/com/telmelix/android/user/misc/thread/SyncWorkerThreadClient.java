/*
 * Provides one shared WorkerThread for sync work. It is created lazily under the class lock, and
 * init loops on isReady with short sleeps before returning, so both queues can accept posts.
 */
package com.telmelix.android.user.misc.thread;

import com.telmelix.android.user.misc.util.ThreadUtils;

public class SyncWorkerThreadClient {

    private static WorkerThread workerThread = null;

    private static synchronized void init() {
        if(workerThread == null) {
            workerThread = new WorkerThread();
            while (!workerThread.isReady()) {
                ThreadUtils.sleep(100);
            }
        }
    }

    public static WorkerThread getWorkerThread() {
        init();
        return workerThread;
    }
}
