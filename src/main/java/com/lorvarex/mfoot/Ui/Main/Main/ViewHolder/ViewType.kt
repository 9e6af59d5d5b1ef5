/*
 * Integer type codes kept in a companion object. EMPTY is -1, and the others run from 1 to 6.
 */
package com.lorvarex.mfoot.Ui.Main.Main.ViewHolder

// 注意枚举之间不要随意变更
class ViewType {
    companion object {
        var EMPTY = -1
        var BANNER = 1
        var MESSAGE = 2
        var ACTIVITY = 3
        var FATELIST = 4
        var TOPLIST = 5
        var ADS = 6 //广告
    }

}
