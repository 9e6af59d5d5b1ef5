package com.lorvarex.mfoot;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import server.ApiServer;

/** The server stand-ins for the tests, started once per JVM, and a wait for the app's asynchronous answers. */
public final class Servers {

    private static ApiServer api;

    private Servers() {
    }

    public static synchronized ApiServer api() throws Exception {
        if (api == null) {
            api = ApiServer.start();
        }
        return api;
    }

    /** Taps a view as a user would: the app drops taps that come within 500 ms of the last one. */
    public static void tap(android.view.View view) throws InterruptedException {
        Thread.sleep(510);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in 10 s");
    }
}
