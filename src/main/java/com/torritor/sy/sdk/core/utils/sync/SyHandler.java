/*
 * Lazily creates two shared Handlers: one on a started background HandlerThread named sy-worker,
 * and one on the main Looper. Both getters are synchronized, so concurrent first calls build only
 * one of each.
 */
package com.torritor.sy.sdk.core.utils.sync;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Handlers of the SDK: its own worker thread, and the main thread.
 */
public class SyHandler {

    private static Handler worker;
    private static Handler ui;

    public static synchronized Handler get() {
        if (worker == null) {
            HandlerThread thread = new HandlerThread("sy-worker");
            thread.start();
            worker = new Handler(thread.getLooper());
        }
        return worker;
    }

    public static synchronized Handler getUi() {
        if (ui == null) ui = new Handler(Looper.getMainLooper());
        return ui;
    }
}
