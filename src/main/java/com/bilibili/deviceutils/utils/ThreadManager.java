package com.bilibili.deviceutils.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The worker that device lookups run on, one after another.
 */
public class ThreadManager {

    private static final ThreadManager instance = new ThreadManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ThreadManager getInstance() {
        return instance;
    }

    public ExecutorService startThread() {
        return executor;
    }
}
