package com.lorvarex.mfoot;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import java.util.Map;

import server.ApiServer;
import server.MeasuringServer;

/** The server stand-ins for the tests, started once per JVM, and a wait for the app's asynchronous answers. */
public final class Servers {

    private static final String KEY = "mfoot.apiServer";

    private Servers() {
    }

    /**
     * Starts the API and measuring stand-ins once per JVM. Robolectric loads test classes anew for each sandbox, so
     * the running servers are kept in the system properties and reached from any sandbox.
     */
    public static void api() throws Exception {
        synchronized (System.class) {
            if (System.getProperties().get(KEY) == null) {
                System.getProperties().put(KEY, ApiServer.start());
                System.getProperties().put(KEY + ".measuring", MeasuringServer.start());
            }
        }
    }

    /** The SMS code the stand-in's gateway kept for a mobile and event. */
    @SuppressWarnings("unchecked")
    public static String smsCode(String mobile, String event) {
        Object server = System.getProperties().get(KEY);
        try {
            Map<String, String> codes = (Map<String, String>) server.getClass().getField("smsCodes").get(server);
            return codes.get(mobile + "|" + event);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Billing, set to paid by the tests alone: the API stand-in hears that the order was paid, as the payment
     * provider would tell the real server.
     */
    public static void paid(String orderSn) {
        try {
            Object server = System.getProperties().get(KEY);
            java.lang.reflect.Field measurements = server.getClass().getDeclaredField("measurements");
            measurements.setAccessible(true);
            Object store = measurements.get(server);
            java.lang.reflect.Field orders = store.getClass().getDeclaredField("orders");
            orders.setAccessible(true);
            for (Object order : (Iterable<?>) orders.get(store)) {
                if (order.toString().contains("\"order_sn\":\"" + orderSn + "\"")) {
                    order.getClass().getMethod("addProperty", String.class, String.class).invoke(order, "status", "1");
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Taps a view as a user would: scrolled into view, it lies on the screen and shows a word (its text or hint), an
     * image or a background; the app drops taps that come within 500 ms of the last one.
     */
    public static void tap(View view) throws InterruptedException {
        Rect shown = new Rect(0, 0, view.getWidth(), view.getHeight());
        view.requestRectangleOnScreen(shown, true);
        shadowOf(Looper.getMainLooper()).idle();
        DisplayMetrics screen = view.getResources().getDisplayMetrics();
        boolean onScreen = view.isShown() && view.getGlobalVisibleRect(shown)
                && shown.intersect(0, 0, screen.widthPixels, screen.heightPixels);
        if (!onScreen || !showsSomething(view)) {
            String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
            throw new AssertionError(name + (onScreen ? " shows nothing" : " is not on the screen"));
        }
        Thread.sleep(510);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean showsSomething(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.getBackground() != null || view instanceof ImageView && ((ImageView) view).getDrawable() != null
                || view instanceof TextView && (((TextView) view).getText().length() > 0
                || ((TextView) view).getHint() != null && ((TextView) view).getHint().length() > 0)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsSomething(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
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
