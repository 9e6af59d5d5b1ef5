/*
 * Abstract RxJava-style observer for single-object BaseRsp<T> replies that adds a loading dialog
 * and common error handling. The constructor always creates the dialog and shows it when showMsg
 * is true. onNext dismisses it, calls the onComplete hook, then sorts the reply by code: not
 * logged in sends the user to the login screen, success passes the data to onResponse, and other
 * codes go to onError with the server message. onError dismisses the dialog and shows a toast,
 * with a login redirect for an HTTP error carrying the not-logged-in code.
 */
package com.lorvarex.mfoot.Base.Core;

import android.content.Context;

import com.frame.Util.HlUtils;
import com.frame.Util.MyToast;
import com.lorvarex.mfoot.Base.Common.MyApplication;
import com.lorvarex.mfoot.Tool.Dialog.RequestLoadingDialog;
import com.network.NetworkObserver;

import retrofit2.HttpException;

public abstract class DefaultNetworkObserver<T> extends NetworkObserver<BaseRsp<T>> {

    RequestLoadingDialog dialog;

    /**
     * Defaults to showing the loading dialog.
     */
    public DefaultNetworkObserver(Context context) {
        this(true, context);
    }

    public DefaultNetworkObserver(boolean showMsg, Context context) {
        this(showMsg, null, context);
    }

    public DefaultNetworkObserver(String msg, Context context) {
        this(true, msg, context);
    }

    /**
     * The dialog is created in every constructor even when it is not shown, so onNext and onError
     * can call isShowing without a null check.
     */
    public DefaultNetworkObserver(boolean showMsg, String msg, Context context) {
        dialog = new RequestLoadingDialog(context);
        if (HlUtils.Companion.isNoEmpty(msg)) {
            dialog.setMsg(msg);
        }

        if (showMsg) {
            dialog.show();
        }
    }

    @Override
    public void onNext(BaseRsp<T> tBaseRsp) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // onComplete runs before the null check, so overrides can receive a null response.
        onComplete(tBaseRsp);
        if (tBaseRsp == null) {
            onError(new Throwable("网络异常"));
            return;
        }

        int code = tBaseRsp.getCode();

        // Not-logged-in is checked before success; any code other than these two ends in onError,
        // which shows the server's msg as a toast.
        if (code == NetworkCode.NO_LOGIN.getCode()) {
            showMessage(tBaseRsp.getMsg());
            MyApplication.getApplication().exitToLogin();
        } else if (code == NetworkCode.SUCCESS.getCode()) {
            onResponse(tBaseRsp.getData());
        } else {
            onError(new Throwable(tBaseRsp.getMsg()));
        }
    }

    @Override
    public void onError(Throwable e) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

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
     * Always shows the toast; showMsg here only decides whether the dialog is shown.
     */
    private void showMessage(String message) {
        MyToast.show(message);
    }

    /**
     * Empty hook run on every onNext before the code is inspected; subclasses override it as
     * needed.
     */
    public void onComplete(BaseRsp<T> tBaseRsp) {

    }

    public abstract void onResponse(T result);
}
