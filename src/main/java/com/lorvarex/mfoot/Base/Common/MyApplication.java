/*
 * Application subclass that sets up the whole app at process start and holds state that other code
 * reads through static fields and getApplication. onCreate first publishes the instance. It then
 * resets the stored measure id and counts started activities to tell foreground from background.
 * It also sets default pull-to-refresh views, installs MultiDex and sets network options. After
 * that it reads the camera hardware level, registers the crash handler, requests main data once
 * and logs in anonymously. The main data result is shared through _mainBean and a single pending
 * _callback, so whichever comes first, the fetch or setMainDataCallback, decides when a caller is
 * served. exitToLogin clears the stored token and opens the login screen in a new task.
 */
package com.lorvarex.mfoot.Base.Common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.callback.CallbackData;
import com.callback.OnChangeCallback;
import com.frame.Common.BaseApplication;
import com.frame.Util.SaveUtil;
import com.lorvarex.mfoot.Base.Bean.MainBean;
import com.lorvarex.mfoot.Base.Core.NetworkInit;
import com.lorvarex.mfoot.Base.Cosntant.Constant;
import com.lorvarex.mfoot.Exception.CrashHandler;
import com.lorvarex.mfoot.R;
import com.lorvarex.mfoot.Tool.Util.LoginUtil;
import com.lorvarex.mfoot.Ui.Login.Login.LoginActivity;
import com.lorvarex.mfoot.Ui.Main.Main.MainViewModle;
import com.lorvarex.mfoot.sdk.SDKManager;
import com.lorvarex.mfoot.sdk.api.ApiManager;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;

public class MyApplication extends BaseApplication {

    /**
     * Set from the system camera service in doOnCreate; null until onCreate has run.
     */
    public static CameraManager cameraManager;
    /**
     * Hardware level of camera "0", or -1 when none is reported; it stays 0 if the lookup throws.
     */
    public static int cameraLevel;
    /**
     * Assigned in onCreate before any other setup, so getApplication returns null only before that
     * point.
     */
    public static MyApplication myApplication;
    public static boolean isDebug = true;
    public static int version_check = 1;
    // number of started activities; zero or less means the app is in the background
    private int count = 0;

    String measure_id = "";

    private OnChangeCallback<MainBean> _callback = null;
    private MainBean _mainBean = null;

    /**
     * Stays true until the first call to setMainDataCallback, whether or not that call's callback
     * is kept.
     */
    private boolean _isFirstGetMainData = true;

    public static MyApplication getApplication() {
        return myApplication;
    }

    /**
     * Reads the value from SaveUtil storage under the measure id key; the measure_id field is not
     * used here.
     */
    public String getMeasure_id() {
        return SaveUtil.get(this).getString(Constant.Companion.getFLAG_MEASUREID());
    }

    public void setMeasure_id(String measure_id) {
        SaveUtil.get(this).putString(Constant.Companion.getFLAG_MEASUREID(), measure_id);
    }

    @Override
    public void onCreate() {
        super.onCreate();




        // Published first so that getApplication already returns this instance while the setup
        // calls below run.
        myApplication = this;

        // Clears the stored measure id on every process start, so getMeasure_id returns the empty
        // string until something sets it again.
        setMeasure_id("");
        initBackgroud();
        initSmartRefresh();
        initMult();
        // Network options are set before initMainData and the anonymous login, which both run
        // later in this method.
        NetworkInit.init();

        doOnCreate(this.getApplicationContext());








        initCrash();


        initMainData();

        LoginUtil.Companion.loginByAnonymous();

    }


    /**
     * each result is cached in _mainBean and also sent to a waiting callback, which is then
     * dropped, as setMainDataCallback drops one it serves from the cache
     */
    private void initMainData() {
        CallbackData<MainBean> callbackData = new CallbackData<>();
        callbackData.setCallback(new OnChangeCallback<MainBean>() {
            @Override
            public void onChange(MainBean result) {
                if (_callback != null) {
                    _callback.onChange(result);
                    _callback = null;
                }
                _mainBean = result;
            }
        });
        MainViewModle.Companion.getMainData(getApplicationContext(), callbackData);
    }

    public boolean isFirstGetMainData() {
        return _isFirstGetMainData;
    }

    /**
     * Returns null until the first main data result has arrived in initMainData.
     */
    public MainBean getMainData() {
        return _mainBean;
    }

    /**
     * hands main data to one callback: if data is already cached it is delivered at once and the
     * callback dropped, otherwise the callback is held until initMainData delivers and drops it;
     * while one is held, later callbacks are ignored
     */
    public void setMainDataCallback(OnChangeCallback<MainBean> callback) {
        // Cleared on every call, even when a callback is already pending and the new one is
        // ignored.
        _isFirstGetMainData = false;
        if (_callback == null) {
            _callback = callback;
            if (_mainBean != null) {
                _callback.onChange(_mainBean);
                _callback = null;
            }
        }
    }

    private void initCrash() {
        CrashHandler handler = CrashHandler.getInstance();
        handler.init(getApplicationContext());
    }

    public void doOnCreate(final Context context) {
        cameraManager = (CameraManager) context.getSystemService(CAMERA_SERVICE);
        try {
            // Only the camera with id "0" is checked. A non-null hardware level is stored as it
            // is, and a missing one gives -1 and a toast.
            cameraLevel = isHardwareSupported(cameraManager.getCameraCharacteristics(Integer.toString(0)));
            if (cameraLevel == -1) {
                Toast.makeText(context, R.string.camera_unsupport_hint, Toast.LENGTH_LONG).show();
            }
        } catch (CameraAccessException | IllegalArgumentException ce) {
            ce.printStackTrace();
            Toast.makeText(context, R.string.camera_unsupport_hint, Toast.LENGTH_LONG).show();
        }


        // Runs whether or not the camera lookup succeeded.
        ApiManager.init(context);
    }


    private void initMult() {
        MultiDex.install(this);
    }

    private void initBackgroud() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Incremented for each started activity; paired with the decrement in
                // onActivityStopped.
                count++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The guard keeps count from going below zero, so isBackground never sees a
                // negative count from extra stop events.
                if (count > 0) {
                    count--;
                }

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    private void initSmartRefresh() {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {

            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // Each new default header also sets the layout's primary colors, white with black
                // as the accent.
                layout.setPrimaryColorsId(R.color.white, android.R.color.black);
                return new ClassicsHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }

    private void initPhoto() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the app's ApplicationInfo and returns false if reading it
     * throws.
     */
    public static boolean isApkDebugable(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * True when no activity is started, which includes the time before the first activity starts.
     */
    public boolean isBackground() {
        return count <= 0;
    }

    // returns the camera hardware level, or -1 when it is not reported
    private int isHardwareSupported(CameraCharacteristics characteristics) {
        // Returns the raw INFO_SUPPORTED_HARDWARE_LEVEL constant unchanged, so callers compare
        // against the CameraCharacteristics values.
        Integer deviceLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);

        if (deviceLevel == null) {
            return -1;
        }

        return deviceLevel;

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        SDKManager.Terminate();
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the Application
     * context rather than from an activity. The token is blanked before the login screen starts.
     * Any exception is printed and swallowed, so callers get no failure signal.
     */
    public void exitToLogin() {
        try {
            clear(true);
            Intent intent = new Intent(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SaveUtil.get(this).putString(Constant.Companion.getTOKEN(), "");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
