/*
 * Classifies the device's active network as WIFI, CELLULAR, ETHERNET or NOCONNECT, using
 * NetworkCapabilities on API 23 and above and the older NetworkInfo below that.
 */
package com.frame.Util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

class NetUtil {

    companion object {
        /**
         * These codes are mutable vars, so any caller can change the values ConnectStatus returns.
         */
        var WIFI = 1
        var CELLULAR = 2
        var ETHERNET = 3
        var NOCONNECT = -1

        //获取当前网络状态
        fun ConnectStatus(context: Context?):Int {

            //获取手机所有连接管理对象
            val manager = context!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            if(manager != null){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //  API版本在23  6.0以上
                    val network = manager.getActiveNetwork()
                    //获取NetworkCapabilities对象
                    val networkCapabilities = manager.getNetworkCapabilities(network)
                    // When the capabilities are null, the let block is skipped and control falls
                    // through to NOCONNECT at the end.
                    networkCapabilities?.let {
                            //判断网络类型
                            return if (it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                                WIFI
                            }else  if (it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                                CELLULAR
                            }else if (it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                                ETHERNET
                            }else{
                                NOCONNECT
                            }
                    }
                }else{
                    val activeNetwork = manager.activeNetworkInfo
                    // Only a connected network counts; types other than Wi-Fi and mobile, such as
                    // ethernet, fall through to NOCONNECT on this path.
                    if(activeNetwork != null && activeNetwork.isConnected){
                        if(activeNetwork!!.type == ConnectivityManager.TYPE_WIFI){
                         return WIFI
                        }else if (activeNetwork!!.type == ConnectivityManager.TYPE_MOBILE){
                        return CELLULAR
                        }
                    }
                }
            }
            return NOCONNECT
        }


    }



}
