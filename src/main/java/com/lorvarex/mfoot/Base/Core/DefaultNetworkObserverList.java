/*
 * Abstract observer for list replies, BaseListRespose<T>, following the same flow as the
 * single-object observer. A loading dialog is created and shown when showMsg is true. onNext
 * dismisses it and calls the onComplete hook. It then routes by code: not logged in exits to
 * login, success hands the list to onResponse, and other codes go to onError. Here showMsg is also
 * kept in mShowMsg and gates the toasts sent through showMessage. The fixed login and data-failure
 * toasts in onError still show when showMsg is false.
 */
package com.lorvarex.mfoot.Base.Core;

import android.content.Context;

import com.frame.Util.HlUtils;
import com.frame.Util.MyToast;
import com.lorvarex.mfoot.Base.Common.MyApplication;
import com.lorvarex.mfoot.Tool.Dialog.RequestLoadingDialog;
import com.network.NetworkObserver;

import java.util.List;

import retrofit2.HttpException;

public abstract class DefaultNetworkObserverList<T> extends NetworkObserver<BaseListRespose<T>> {

    RequestLoadingDialog dialog;
    /**
     * Copy of the constructor's showMsg flag, read by showMessage to decide whether a toast
     * appears.
     */
    private boolean mShowMsg;

    public DefaultNetworkObserverList(Context context) {
        this(true, context);
    }

    public DefaultNetworkObserverList(boolean showMsg, Context context) {
        this(showMsg, null, context);
    }

    public DefaultNetworkObserverList(boolean showMsg, String msg, Context context) {
        mShowMsg = showMsg;
        dialog = new RequestLoadingDialog(context);
        if (HlUtils.Companion.isNoEmpty(msg)) {
            dialog.setMsg(msg);
        }

        if (showMsg) {
            dialog.show();
        }
    }

    @Override
    public void onNext(BaseListRespose<T> tBaseListRespose) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        // Called before the null check, so an override may be given null.
        onComplete(tBaseListRespose);
        if (tBaseListRespose == null) {
            onError(new Throwable("网络异常"));
            return;
        }

        int code = tBaseListRespose.getCode();

        // Not-logged-in is tested before success; other codes reach onError with the server
        // message.
        if (code == NetworkCode.NO_LOGIN.getCode()) {
            showMessage(tBaseListRespose.getMsg());
            MyApplication.getApplication().exitToLogin();
        } else if (code == NetworkCode.SUCCESS.getCode()) {
            onResponse(tBaseListRespose.getData());
        } else {
            onError(new Throwable(tBaseListRespose.getMsg()));
        }
    }

    @Override
    public void onError(Throwable e) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        // These two branches call MyToast directly, so they show a toast even when mShowMsg is
        // false.
        if (e instanceof HttpException && ((HttpException) e).code() == NetworkCode.NO_LOGIN.getCode()) {
            MyToast.show("请注册登录");
            MyApplication.getApplication().exitToLogin();
        } else if (e.getMessage() != null && e.getMessage().contains("TokenParamsInterceptor")) {
            MyToast.show("数据获取失败");
        } else {
            showMessage(e.getMessage());
        }
    }

    /**
     * With mShowMsg false the server message and the network-error message are dropped silently.
     */
    private void showMessage(String message) {
        if (mShowMsg)
            MyToast.show(message);
    }

    public void onComplete(BaseListRespose<T> tBaseListRespose) {

    }

    /**
     * Receives the list from getData of a successful reply.
     */
    public abstract void onResponse(List<T> result);
}
