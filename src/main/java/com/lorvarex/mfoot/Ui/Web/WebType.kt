/*
 * Holds the integer codes that WebActivity reads from its type extra to pick a page. Each code has
 * a private setter, so it can only change inside this companion's init. After init the values run
 * from 1 to 10 plus 20 and 21, and none is 0, which WebActivity keeps for loading a plain title
 * and URL. Codes that WebActivity does not handle on its own are sent as the index to
 * WebViewModle.examples.
 */
package com.lorvarex.mfoot.Ui.Web

class WebType {
    companion object {
        /**
         * 举例
         */
        var Example_Front: Int = 0
            private set
        var Example_Corret: Int = 0
            private set
        var Example_Side: Int = 0
            private set
        var Example_Front_Part: Int = 0
            private set
        var Example_Side_Part: Int = 0
            private set
        var Example_Measure: Int = 0
            private set
        var Example_PaySuccess: Int = 0
            private set
        var Example_MakeSuccess: Int = 0
            private set
        var AgreeeMent: Int = 0
            private set
        var AboutApp: Int = 0
            private set
        var Report_H5: Int = 0
            private set
        var Example_Remark:Int=0
            private set

        /**
         * Several codes are assigned twice here, with the same number each time, so the final
         * values match the second block: for example Example_Front is 1 and Report_H5 is 21.
         */
        init {
            AboutApp = 20
            AgreeeMent = 10

            Example_Corret = 2
            Example_Front = 1
            Example_Front_Part = 5
            Example_MakeSuccess = 9
            Example_Measure = 7
            Example_PaySuccess = 8
            Example_Side = 4
            Example_Side_Part = 6
            Example_Remark=3

            Report_H5 = 21
            AboutApp = 20
            Report_H5 = 21

            Example_Front = 1
            Example_Corret = 2
            Example_Remark=3
            Example_Side = 4
            Example_Front_Part = 5
            Example_Side_Part = 6
            Example_Measure = 7

            Example_PaySuccess = 8
            Example_MakeSuccess = 9
            AgreeeMent = 10
        }
    }
}
