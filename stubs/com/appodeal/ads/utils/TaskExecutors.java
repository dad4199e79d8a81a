// Stand-in for Appodeal SDK: the executor its background work runs on.
package com.appodeal.ads.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class TaskExecutors {
    public static final Executor executor = Executors.newCachedThreadPool();

    private TaskExecutors() {
    }
}
