package com.lorvarex.mfoot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.frame.Util.SaveUtil;
import com.google.gson.JsonParser;
import com.lorvarex.mfoot.Base.Api.LoginService;
import com.lorvarex.mfoot.Base.Api.MeasureService;
import com.lorvarex.mfoot.Base.Common.MyApplication;
import com.lorvarex.mfoot.Tool.Util.LoginUtil;
import com.lorvarex.mfoot.Ui.Main.Report.ReportDetailActivity;
import com.lorvarex.mfoot.Ui.MainActivity;
import com.lorvarex.mfoot.sdk.api.ApiManager;
import com.lorvarex.mfoot.sdk.widget.IndicatorFourPoint;
import com.network.NetworkFactory;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * The app as its tests start it: the server stand-ins run, the start's anonymous login has finished and, as in a
 * new process, no photo measurement is under way.
 */
public abstract class AppTest {

    @BeforeClass
    public static void servers() throws Exception {
        Servers.api();
    }

    @Before
    public void anonymousStart() throws Exception {
        Servers.await(() -> LoginUtil.Companion.isLogin());
        ReflectionHelpers.setStaticField(ApiManager.class, "_measureSession", null);
    }

    /** Asks the SMS stand-in for a code through the screen's button and returns the new code it kept. */
    protected static String smsCode(Activity a, String mobile, String event) throws Exception {
        String before = Servers.smsCode(mobile, event);
        ((EditText) a.findViewById(R.id.et_phone)).setText(mobile);
        Servers.tap(a.findViewById(R.id.bt_time));
        Servers.await(() -> Servers.smsCode(mobile, event) != null && !Servers.smsCode(mobile, event).equals(before));
        return Servers.smsCode(mobile, event);
    }

    /** A measurement of the left foot of the given type, ended as the measuring screens end it; it becomes current. */
    protected static String measured(int type, float footLength) {
        MeasureService service = NetworkFactory.createService(MeasureService.class);
        String id = service.startMeasure2(type, 0, "").blockingFirst().getData().getMeasure_id();
        service.endMeasure_simple(1, id, "", "{\"footLength\":" + footLength + "}", 1, "", "1", "3").blockingFirst();
        MyApplication.getApplication().setMeasure_id(id);
        return id;
    }

    /** Runs a job as another user, whose token the app's services then send; the app's own session then goes on. */
    protected static void asUser(String token, Runnable job) {
        SaveUtil saved = SaveUtil.get(MyApplication.getApplication());
        String own = saved.getString("TOKEN");
        String current = MyApplication.getApplication().getMeasure_id();
        saved.putString("TOKEN", token);
        job.run();
        saved.putString("TOKEN", own);
        MyApplication.getApplication().setMeasure_id(current);
    }

    /** A measurement ended by another user, signed in anonymously for it. */
    protected static void measuredByAnotherUser(int type, float footLength) {
        asUser(NetworkFactory.createService(LoginService.class).registerByAnonymous("another").blockingFirst()
                .getData().getUserinfo().getToken(), () -> measured(type, footLength));
    }

    /**
     * A friend registers from a page this user shared (the page sends the inviter, outside the app) and buys a
     * measurement of the type (11 simple, 12 exclusive), which billing, set to paid by the test, pays.
     */
    protected static void invitedFriendPaid(String mobile, int type) throws Exception {
        NetworkFactory.createService(LoginService.class).getSmsCode(mobile, "register").blockingFirst();
        HttpURLConnection page = (HttpURLConnection) new URL("http://api-server.example:39831/api/user/register").openConnection();
        page.setDoOutput(true);
        page.getOutputStream().write(("mobile=" + mobile + "&password=pw&code=" + Servers.smsCode(mobile, "register")
                + "&inviter=" + LoginUtil.Companion.getUserId()).getBytes(StandardCharsets.UTF_8));
        String token = JsonParser.parseString(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data").getAsJsonObject("userinfo").get("token").getAsString();
        asUser(token, () -> Servers.paid(NetworkFactory.createService(MeasureService.class).startMeasure2(type, 0, "")
                .blockingFirst().getData().getPayment_info().getOrder_sn()));
    }

    /** Lays a view out at the screen's size, so its list rows exist. */
    protected static void layout(View view) {
        DisplayMetrics screen = view.getResources().getDisplayMetrics();
        view.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, screen.widthPixels, screen.heightPixels);
    }

    /** The screen the given one started last, created as the system would create it. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** The screen the given one starts, once it has started one. */
    protected static <T extends Activity> T nextWhenStarted(Activity from, Class<T> expected) throws InterruptedException {
        Servers.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, expected);
    }

    /** The current measurement's report detail, opened as the app opens it, once it shows the given part. */
    protected static ReportDetailActivity reportDetailShowing(int part) throws InterruptedException {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReportDetailActivity.Companion.start(home, true, false, false);
        ReportDetailActivity detail = next(home, ReportDetailActivity.class);
        Servers.await(() -> detail.findViewById(part).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** A finger's tap on a view at (x, y), then the wait that tells a tap from a double tap. */
    protected static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * Zooms to each corner of the card and back, touched where the screen shows it, as the card locating screen asks
     * before it goes on, and goes on.
     */
    protected static void cornersChecked(Activity card) throws InterruptedException {
        Servers.await(() -> card.findViewById(R.id.lcView).findViewWithTag("initIndicatorFourPoint") != null);
        IndicatorFourPoint indicator = card.findViewById(R.id.lcView).findViewWithTag("initIndicatorFourPoint");
        View screen = card.getWindow().getDecorView();
        int[] at = new int[2];
        indicator.getLocationInWindow(at);
        for (int i = 0; i < 4; i++) {
            touch(screen, at[0] + indicator.getPoints().get(i).x, at[1] + indicator.getPoints().get(i).y);
            touch(screen, at[0] + indicator.getPoints().get(i).x, at[1] + indicator.getPoints().get(i).y);
        }
        Servers.tap(card.findViewById(R.id.tv_next));
    }

    /** Zooms to the heel and toe pins and back, as the foot locating screen asks, and goes on. */
    protected static void pinsChecked(Activity foot) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        for (int id : new int[]{R.id.pin_0, R.id.pin_1}) {
            touch(foot.findViewById(id), 1, 1);
            touch(foot.findViewById(id), 1, 1);
        }
        Servers.tap(foot.findViewById(R.id.tv_next));
    }
}
