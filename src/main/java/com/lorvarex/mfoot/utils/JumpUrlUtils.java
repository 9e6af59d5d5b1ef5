/*
 * Sends links either to an in-app web page or to the Taobao app. parseUrl sorts a URL by its host
 * into a UrlType. jumpUrl opens taobao links in the Taobao detail activity through an explicit
 * intent, falls back to WebActivity if that launch throws, and opens every other link in
 * WebActivity. The agreement and privacy helpers choose one of two fixed pages by the app name
 * resource.
 */
package com.lorvarex.mfoot.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorvarex.mfoot.R;
import com.lorvarex.mfoot.Ui.Web.WebActivity;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class JumpUrlUtils {

    public static boolean isExist(String pkgName){
        // True only when a path /data/data/<pkgName> exists on the device; the package name is not
        // otherwise checked.
        File file = new File("/data/data/" + pkgName);
        return file.exists();
    }


    public enum UrlType{
        taobao,
        jd,
        other
    }

    /**
     * Matching is by substring on the host, so "item.taobao.com" and "detail.tmall.com" give
     * taobao and "item.jd.com" gives jd; a malformed URL only prints its stack trace and yields
     * other.
     */
    public static UrlType parseUrl(String url){
        UrlType result = UrlType.other;
        URL urlx;
        try{
            urlx = new URL(url);
            String host = urlx.getHost();
            if(host.indexOf("taobao.com") >= 0 || host.indexOf("tmall.com") >= 0){
                result = UrlType.taobao;
            }
            else if(host.indexOf("jd.com") >= 0){
                result = UrlType.jd;
            }
        }
        catch (MalformedURLException e){
            e.printStackTrace();
        }

        return result;
    }

    public static void jumpToUserAgreement(Context context) {
        if(context.getString(R.string.app_name).equals("量脚码")) {
            jumpUrl(context, "", "http://app.example/static/cn/user-agreement.html", false);
        }
        else {
            jumpUrl(context, "", "http://app.example/static/cn/user-agreement-vivo.html", false);
        }
    }

    public static void jumpToPrivacy(Context context) {
        if(context.getString(R.string.app_name).equals("量脚码")) {
            jumpUrl(context, "", "http://app.example/static/cn/privacy-hw.htm", false);
        }
        else {
            jumpUrl(context, "", "http://app.example/static/cn/privacy-vivo.htm", false);
        }
    }

    public static void jumpUrl(Context context, String title, String urlString) {
        jumpUrl(context, title, urlString, true);
    }

    public static void jumpUrl(Context context, String title, String urlString, boolean injectEnable) {
        // If the Taobao launch throws, for example because no activity can handle the intent, the
        // fallback uses the three-argument WebActivity start, so injectEnable is not passed on.
        UrlType ut = parseUrl(urlString);
        if(ut == UrlType.taobao){
            try{
                jumpUrl(context, title, urlString,
                        "com.taobao.taobao",
                        "com.taobao.tao.detail.activity.DetailActivity");
            }
            catch (Exception e){
                WebActivity.Companion.start(context,  title, urlString );
            }
        }
        else{
            WebActivity.Companion.start(context,
                    title,
                    urlString,
                    injectEnable
            );
        }


    }

    // Always opens the Taobao detail activity, whatever package and activity are passed in
    public static void jumpUrl(Context context, String title, String urlString, String packname, String activityName)
    {
        Intent intent = new Intent();
        intent.setAction("Android.intent.action.VIEW");
        Uri content_url = Uri.parse(urlString);
        intent.setData(content_url);
        intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
        // The context may not be an Activity, and starting an activity from such a context without
        // this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
