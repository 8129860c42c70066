package com.sonyericsson.insiderapp;

import android.os.AsyncTask;
import android.os.Build;

/**
 * AsyncTask that is started with execute2, so that tasks run in parallel on every Android
 * version. Since Honeycomb, execute runs all tasks one after another on a single thread; one slow
 * network task would then hold back every other task of the app.
 */
public abstract class MyAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * Starts the task on the shared thread pool. Before Honeycomb execute already used a pool, so
     * it is called there. Like execute, this must be called at most once per task.
     */
    @SafeVarargs
    public final void execute2(Params... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            execute(params);
        }
    }
}
