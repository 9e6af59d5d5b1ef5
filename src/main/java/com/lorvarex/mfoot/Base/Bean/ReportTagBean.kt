/*
 * Holds one report tag record: title, type, status, remark and creation time.
 */
package com.lorvarex.mfoot.Base.Bean

data class ReportTagBean (
    var createtime:String,
    var id:Int,
    var remark:String,
    var status:String,
    var title:String,
    var type:Int
)
