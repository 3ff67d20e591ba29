/*
 * Runs two looper threads, each with its own Handler. The command queue puts each new post at the
 * front and drops pending messages with the same what when one is dispatched. The task queue runs
 * posts in the order they arrive. The constructor blocks only until the task handler exists, so
 * callers also check isReady.
 */
package com.telmelix.android.user.misc.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.Semaphore;

public class WorkerThread {

    private Thread m_commandThread;
    private Thread m_taskThread;
    private Handler m_commandHandlerThread;
    private Handler m_taskHandlerThread;
    /**
     * The constructor takes the single permit first, so its later acquire blocks until the task
     * thread releases the permit after creating its handler.
     */
    private Semaphore mQueueLock  = new Semaphore(1);
    private boolean mThreadsCreated  = false;

    public WorkerThread() {
        try {
            mQueueLock.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // first thread runs commands in lifo order
        m_commandThread = new Thread() {
            public void run() {
                try {
                    Looper.prepare();
                    m_commandHandlerThread = new Handler() {
                        @Override
                        public void dispatchMessage(Message msg) {
                            // Dispatching one message removes every other queued message with the
                            // same what. If B is posted after A, both with what 5, B runs first
                            // and A is discarded.
                            removeMessages(msg.what);
                            super.dispatchMessage(msg);
                        }
                    };
                    Looper.loop();
                } catch (Throwable t) {
                    Log.e("", "halted due to an error", t);
                }
            }
        };
        m_commandThread.start();

        // second thread runs tasks in fifo order
        m_taskThread = new Thread() {
            public void run() {
                try {
                    Looper.prepare();
                    m_taskHandlerThread = new Handler() {};
                    mThreadsCreated  = true;
                    mQueueLock.release();
                    Looper.loop();
                } catch (Throwable t) {
                    Log.e("", "halted due to an error", t);
                }
            }
        };
        m_taskThread.start();

        try {
            // After acquiring, the permit is released again so the semaphore returns to one. The
            // command handler may still be null at this point.
            mQueueLock.acquire();
            mQueueLock.release();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public boolean isReady() {
        return (m_commandHandlerThread != null && m_taskHandlerThread != null);
    }

    public void postLifo(Runnable block, int what) {
        if(block != null) {
            // Message.obtain with a Runnable sets it as the callback, which dispatchMessage runs
            // on the looper thread. A null block is ignored.
            Message msg = Message.obtain(m_commandHandlerThread, block);
            msg.what = what;
            m_commandHandlerThread.sendMessageAtFrontOfQueue(msg);
        }
    }

    public void postFifo(Runnable block, int what) {
        if(block != null) {
            Message msg = Message.obtain(m_taskHandlerThread, block);
            msg.what = what;
            // A delay of 0 appends the message after those already queued, which keeps them in
            // order.
            m_taskHandlerThread.sendMessageDelayed(msg, 0);
        }
    }

    public void clear(int what) {
        m_taskHandlerThread.removeMessages(what);
        m_commandHandlerThread.removeMessages(what);
    }
}
