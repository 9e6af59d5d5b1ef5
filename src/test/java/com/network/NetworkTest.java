/*
 * Checks how the three outcomes of an API call reach the app. Each test builds a service through
 * NetworkFactory, applies NetworkObservableTransformer and subscribes one of the app's observers.
 * The tests then poll with Servers.await until a visible effect appears. On success the list
 * reaches onResponse. With a token the server refuses, the stored token is cleared and the login
 * screen is started from the application. A wrong password shows the server's message as a toast.
 * Every observer overrides onSubscribe with an empty body, so no Disposable is kept.
 */
package com.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.frame.Util.SaveUtil;
import com.lorvarex.mfoot.Base.Api.LoginService;
import com.lorvarex.mfoot.Base.Api.MineService;
import com.lorvarex.mfoot.Base.Api.ProblemService;
import com.lorvarex.mfoot.Base.Bean.LoginRsp;
import com.lorvarex.mfoot.Base.Bean.ProblemBean;
import com.lorvarex.mfoot.Base.Bean.UserInfo;
import com.lorvarex.mfoot.Base.Common.MyApplication;
import com.lorvarex.mfoot.Base.Core.DefaultNetworkObserver;
import com.lorvarex.mfoot.Base.Core.DefaultNetworkObserverList;
import com.lorvarex.mfoot.Servers;
import com.lorvarex.mfoot.Ui.Login.Login.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Service calls built by NetworkFactory reach the API stand-in by name and are routed by the app's observers. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /**
     * Starts the API servers once, before any test in the class runs.
     */
    @BeforeClass
    public static void servers() throws Exception {
        Servers.api();
    }

    /**
     * The app's singleton application, used as the observers' context and as the store SaveUtil
     * reads.
     */
    private static MyApplication app() {
        return MyApplication.getApplication();
    }

    @Test
    public void successHandsTheDataToOnResponse() throws Exception {
        // Filled on whichever thread onResponse runs on, so the test polls it instead of reading
        // it at once.
        List<ProblemBean> answer = new ArrayList<>();
        NetworkFactory.createService(ProblemService.class).normalProblem()
                .compose(new NetworkObservableTransformer<>())
                .subscribe(new DefaultNetworkObserverList<ProblemBean>(false, app()) {
                    @Override
                    public void onResponse(List<ProblemBean> result) {
                        answer.addAll(result);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
        // Waits until at least one problem has arrived before indexing into the list.
        Servers.await(() -> !answer.isEmpty());
        assertEquals("怎样测量最准确？", answer.get(0).getName());
    }

    @Test
    public void noLoginClearsTheTokenAndOpensLogin() throws Exception {
        // Waits until a login has stored a token first; otherwise the later wait for an empty
        // token could pass without the call clearing anything.
        Servers.await(() -> !SaveUtil.get(app()).getString("TOKEN").isEmpty());
        // The token is replaced with a value the test expects the server to reject as not logged
        // in.
        SaveUtil.get(app()).putString("TOKEN", "expired");
        NetworkFactory.createService(MineService.class).getUserInfo()
                .compose(new NetworkObservableTransformer<>())
                .subscribe(new DefaultNetworkObserver<UserInfo>(false, app()) {
                    @Override
                    public void onResponse(UserInfo result) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
        // The token counts as cleared once SaveUtil reads it back empty.
        Servers.await(() -> SaveUtil.get(app()).getString("TOKEN").isEmpty());
        // The login screen is looked for among the activities started from the application
        // context.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void errorShowsTheServerMessage() throws Exception {
        // A wrong password for this number should bring back an error carrying the server's
        // message.
        NetworkFactory.createService(LoginService.class).loginViaPwd("13800000000", "wrong")
                .compose(new NetworkObservableTransformer<>())
                .subscribe(new DefaultNetworkObserver<LoginRsp>(false, app()) {
                    @Override
                    public void onResponse(LoginRsp result) {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
        // Waits for any toast, then checks that its text is the server's message.
        Servers.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
    }
}
