package com.app.tools;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A task run off the main thread, in the manner of AsyncTask: onPreExecute runs on the calling
 * thread, doInBackground on a worker thread, and onProgressUpdate, onPostExecute or (once
 * cancelled) onCancelled on the main thread. A task runs once.
 */
public abstract class BackgroundTask<Params, Progress, Result> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "BackgroundTask");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicBoolean started = new AtomicBoolean();
    private final AtomicBoolean cancelled = new AtomicBoolean();
    private volatile Thread worker;

    protected abstract Result doInBackground(Params... params) throws InterruptedException;

    protected void onPreExecute() {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    public BackgroundTask<Params, Progress, Result> execute(final Params... params) {
        if (!started.compareAndSet(false, true)) {
            throw new IllegalStateException("The task has already been executed");
        }
        onPreExecute();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                worker = Thread.currentThread();
                Result result = null;
                try {
                    if (!isCancelled()) {
                        result = doInBackground(params);
                    }
                } catch (InterruptedException e) {
                    cancelled.set(true);
                } finally {
                    worker = null;
                    Thread.interrupted();
                }
                final Result done = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isCancelled()) {
                            onCancelled();
                        } else {
                            onPostExecute(done);
                        }
                    }
                });
            }
        });
        return this;
    }

    /**
     * Hands values to onProgressUpdate on the main thread, unless the task is cancelled.
     */
    protected void publishProgress(final Progress... values) {
        if (isCancelled()) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onProgressUpdate(values);
            }
        });
    }

    /**
     * Marks the task cancelled and, when asked, interrupts its worker thread. Returns false when it
     * was cancelled already.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        boolean first = cancelled.compareAndSet(false, true);
        Thread running = worker;
        if (mayInterruptIfRunning && running != null) {
            running.interrupt();
        }
        return first;
    }

    public boolean isCancelled() {
        return cancelled.get();
    }
}
