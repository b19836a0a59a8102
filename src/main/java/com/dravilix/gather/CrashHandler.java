/*
 * Installs itself as the process-wide default uncaught-exception handler and chains to whichever
 * handler was installed before. init stores the context that the later save uses. After the first
 * call it does nothing more, because the installed handler is already this one. uncaughtException
 * writes the trace first and delegates afterwards, so the previous handler's usual crash handling
 * still runs.
 */
package com.dravilix.gather;

import android.content.Context;

import com.dravilix.utils.SPUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Keeps the stack trace of an uncaught exception under SP "CRASH_LOG" (uploaded on the next
 * start by ConnectSDK.reportError), then passes the crash on to the previous handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        // Without this check, a second init would record this object as its own previous handler,
        // and a crash would call back into itself.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            return;
        }
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any failure while saving is caught here, so the exception still reaches the previous
        // handler below.
        try {
            StringWriter writer = new StringWriter();
            ex.printStackTrace(new PrintWriter(writer));
            SPUtils.put(mContext, "CRASH_LOG", writer.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no previous handler, handling ends here and the thread terminates without any
        // further crash handling.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
