/*
 * Installs a singleton as the process-wide default uncaught exception handler and chains it to the
 * handler it replaced. init stores the callback and remembers the earlier handler. On a crash, the
 * callback runs first, then the exception is logged and passed on to that earlier handler.
 */
package com.valnetix.gukedayisheng.util;

import android.content.Context;
import android.util.Log;

/**
 * 全局未捕获异常处理：先让应用保存数据，记录异常，再交给原来的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /** 异常发生时、交给系统处理之前要做的工作 */
    public interface IUncaughtExceptionWork {
        void doBeforeExceptionComplete();
    }

    private static final String TAG = "CrashHandler";
    private static CrashHandler instance;

    private Context context;
    private IUncaughtExceptionWork work;
    private Thread.UncaughtExceptionHandler previous;

    private CrashHandler() {
    }

    /**
     * Synchronized, so concurrent first calls still create one instance.
     */
    public static synchronized CrashHandler getInstance() {
        if (instance == null) instance = new CrashHandler();
        return instance;
    }

    public void init(Context context, IUncaughtExceptionWork work) {
        this.context = context;
        this.work = work;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init keeps the handler found the first time instead of chaining to itself.
        if (current != this) {
            previous = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A failing callback is only logged, so the crash still reaches the earlier handler.
        try {
            if (work != null) work.doBeforeExceptionComplete();
        } catch (Throwable t) {
            Log.e(TAG, "doBeforeExceptionComplete failed", t);
        }
        Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
        // If there was no earlier handler, the exception is only logged, and nothing here ends the
        // process.
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
