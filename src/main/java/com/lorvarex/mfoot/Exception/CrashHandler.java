/*
 * Installs itself as the process-wide handler for uncaught exceptions. On a crash it writes the
 * stack trace to a string, starts ExceptionActivity in a fresh task with that text under
 * "content", and kills the process. restartApp uses the same new-task, kill-process pattern to
 * reopen MainActivity.
 */
package com.lorvarex.mfoot.Exception;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.hl.mushroomcredit.Exception.ExceptionActivity;
import com.lorvarex.mfoot.Ui.MainActivity;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Catches uncaught exceptions and opens the crash screen with the stack trace as its "content".
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * The single instance, created when the class loads.
     */
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Context context;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps the application context, which stays valid after any activity is gone.
        this.context = context.getApplicationContext();
        // Replaces the default handler, so init must run before any crash it is meant to catch.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        Intent intent = new Intent(context, ExceptionActivity.class);
        intent.putExtra("content", trace.toString());
        // FLAG_ACTIVITY_NEW_TASK is required when starting from a non-activity context. CLEAR_TASK
        // drops the old activities.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        // Ends the crashed process right after launching the crash screen, so the system never
        // runs its own crash handling.
        Process.killProcess(Process.myPid());
    }

    /**
     * Starts the app again from its home screen in a new task and ends this process.
     */
    public static void restartApp(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.getApplicationContext().startActivity(intent);
        Process.killProcess(Process.myPid());
    }
}
