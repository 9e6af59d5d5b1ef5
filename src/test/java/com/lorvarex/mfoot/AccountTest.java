/*
 * Drives the account screens end to end under Robolectric against a server reached through
 * NetworkFactory: registration, password and SMS login, password reset, binding a mobile, logout
 * and unregistering. Each test types into views and taps, then polls with await until the saved
 * SaveUtil values or the server's answers change, since requests finish on other threads. Users
 * are set up through the app's own LoginService, and SMS codes are read back with Servers.smsCode
 * by mobile and purpose.
 */
package com.lorvarex.mfoot;

import static com.lorvarex.mfoot.Servers.await;
import static com.lorvarex.mfoot.Servers.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.frame.Util.SaveUtil;
import com.lorvarex.mfoot.Base.Api.LoginService;
import com.lorvarex.mfoot.Base.Api.MineService;
import com.lorvarex.mfoot.Base.Common.MyApplication;
import com.lorvarex.mfoot.Ui.Login.FindPassword.FindpasswordActivity;
import com.lorvarex.mfoot.Ui.Login.Login.LoginActivity;
import com.lorvarex.mfoot.Ui.Login.Register.BindMobileActivity;
import com.lorvarex.mfoot.Ui.Login.Register.RegisterActivity;
import com.lorvarex.mfoot.Ui.MainActivity;
import com.lorvarex.mfoot.Ui.Mine.UserData.UserDataActivity;
import com.network.NetworkFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {


    private static SaveUtil saved() {
        // Every check reads the application-wide SaveUtil store.
        return SaveUtil.get(MyApplication.getApplication());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String startedClass(Activity a) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start,
        // and null once none is left.
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** A user with a password, made through the app's own service. */
    private void registered(String mobile, String password) {
        LoginService service = NetworkFactory.createService(LoginService.class);
        // The code is requested first so there is one to read back for the register call;
        // blockingFirst makes both calls finish before the test goes on.
        service.getSmsCode(mobile, "register").blockingFirst();
        service.register(mobile, password, Servers.smsCode(mobile, "register")).blockingFirst();
    }

    @Test
    public void registerFromTheStartLogsTheNewUserIn() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clearing the token and login flag makes the mine tab send the user to registration.
        saved().putString("TOKEN", "");
        saved().putString("LOGIN", "");
        tap(home.findViewById(R.id.ll_mine));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());

        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        String code = smsCode(a, "13900000001", "register");
        type(a, R.id.et_code, code);
        type(a, R.id.et_pwd, "secret1");
        // Ticks the agreement; the next test shows that without it the screen only shows a toast.
        tap(a.findViewById(R.id.iv_select));
        tap(a.findViewById(R.id.tv_ensure));
        // Registration finishes on another thread, so the test waits for the stored mobile before
        // checking the login flag and the next screen.
        await(() -> "13900000001".equals(saved().getString("MOBILE")));
        assertEquals("TRUE", saved().getString("LOGIN"));
        assertEquals(MainActivity.class.getName(), startedClass(a));
    }

    @Test
    public void registerWithoutTheAgreementSaysSoAndSendsNothing() throws Exception {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.et_phone, "13900000009");
        type(a, R.id.et_code, "1234");
        type(a, R.id.et_pwd, "secret");
        tap(a.findViewById(R.id.tv_ensure));
        assertEquals(a.getString(R.string.register_agreement), ShadowToast.getTextOfLatestToast());
        // Waits briefly and runs the main looper so any late request or navigation would show
        // before asserting that none happened.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(startedClass(a));
        assertTrue(saved().getString("MOBILE").isEmpty());
    }

    @Test
    public void loginByPasswordAndBySmsCode() throws Exception {
        registered("13900000002", "pw2");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(a.findViewById(R.id.tv_registernow));
        // This check consumes the register intent, so the later startedClass sees the main screen.
        assertEquals(RegisterActivity.class.getName(), startedClass(a));
        type(a, R.id.et_phone, "13900000002");
        type(a, R.id.et_pwd, "pw2");
        tap(a.findViewById(R.id.tv_login));
        await(() -> "13900000002".equals(saved().getString("MOBILE")));
        assertEquals(MainActivity.class.getName(), startedClass(a));

        // Clearing the saved mobile lets the second await prove the SMS login stored it again.
        saved().putString("MOBILE", "");
        androidx.viewpager.widget.ViewPager pager = a.findViewById(R.id.viewpager);
        pager.setCurrentItem(1, false);
        // Idling the main looper lets the pager create the second page's fragment view before it
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.view.View page = ((androidx.fragment.app.FragmentActivity) a).getSupportFragmentManager()
                .getFragments().get(1).requireView();
        ((EditText) page.findViewById(R.id.et_phone)).setText("13900000002");
        tap(page.findViewById(R.id.bt_time));
        // Tapping bt_time asks the server for a code; the test polls until one exists for this
        // mobile and purpose.
        await(() -> Servers.smsCode("13900000002", "mobilelogin") != null);
        ((EditText) page.findViewById(R.id.et_code)).setText(Servers.smsCode("13900000002", "mobilelogin"));
        tap(page.findViewById(R.id.tv_login));
        await(() -> "13900000002".equals(saved().getString("MOBILE")));
    }

    @Test
    public void resetPasswordClosesOnlyWhenTheResetSucceeded() throws Exception {
        registered("13900000003", "old");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.tv_pwdfind));
        FindpasswordActivity a = next(login, FindpasswordActivity.class);
        String code = smsCode(a, "13900000003", "resetpwd");
        type(a, R.id.et_pwd, "new");
        type(a, R.id.et_pwdensure, "new");
        // Picks a code sure to differ from the real one, so the reset must fail with the error
        // toast and leave the screen open.
        type(a, R.id.et_code, code.equals("0000") ? "0001" : "0000");
        tap(a.findViewById(R.id.tv_ensure));
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());

        String second = smsCode(a, "13900000003", "resetpwd");
        type(a, R.id.et_code, second);
        tap(a.findViewById(R.id.tv_ensure));
        await(a::isFinishing);
        // Logging in with the new password must succeed; an error would surface from blockingFirst
        // and fail the test.
        NetworkFactory.createService(LoginService.class).loginViaPwd("13900000003", "new").blockingFirst();
    }

    @Test
    public void bindMobileStoresItAndReturnsOk() throws Exception {
        BindMobileActivity a = Robolectric.buildActivity(BindMobileActivity.class).setup().get();
        String code = smsCode(a, "13900000004", "register");
        type(a, R.id.et_code, code);
        type(a, R.id.et_pwd, "pw4");
        tap(a.findViewById(R.id.tv_ensure));
        await(a::isFinishing);
        // The screen closes itself, so its result code is read after await sees it finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("13900000004", saved().getString("MOBILE"));
    }

    @Test
    public void logoutEndsTheSessionOnTheServer() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("FLAG_1", "mine");
        // The profile screen is started with a bundle under TAG_BUNDLE whose FLAG_1 is mine.
        Intent intent = new Intent().putExtra("TAG_BUNDLE", bundle);
        UserDataActivity a = Robolectric.buildActivity(UserDataActivity.class, intent).setup().get();
        tap(a.findViewById(R.id.tv_logout));
        assertEquals(LoginActivity.class.getName(), startedClass(a));
        MineService mine = NetworkFactory.createService(MineService.class);
        // Polls until the server answers the profile request with 401, showing the old session no
        // longer works.
        await(() -> mine.getUserInfo().blockingFirst().getCode() == 401);
    }

    @Test
    public void unregisterFromTheProfileLogsOut() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("FLAG_1", "mine");
        Intent intent = new Intent().putExtra("TAG_BUNDLE", bundle);
        UserDataActivity a = Robolectric.buildActivity(UserDataActivity.class, intent).setup().get();
        tap(a.findViewById(R.id.tv_unregister));
        // Unregistering asks for confirmation in a dialog; its ensure button sends the request.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txt_ensure));
        await(() -> saved().getString("TOKEN").isEmpty());
        assertEquals("FALSE", saved().getString("LOGIN"));
        assertEquals(LoginActivity.class.getName(), startedClass(a));
    }
}
