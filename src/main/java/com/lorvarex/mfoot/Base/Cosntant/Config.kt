/*
 * Holds the WeChat app id and app secret as companion values.
 */
package com.lorvarex.mfoot.Base.Cosntant

class Config {
    companion object {

        val WEI_XIN_APP_ID: String = "YOUR_WEIXIN_APP_ID"
        val WEI_XIN_APP_SECRET: String = "YOUR_WEIXIN_APP_SECRET"



    }
}
