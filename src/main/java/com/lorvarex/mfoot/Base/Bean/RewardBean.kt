/*
 * Holds one reward entry with its amount, time, remark and id.
 */
package com.lorvarex.mfoot.Base.Bean

data class RewardBean(
        var amount:String,          //奖励金额
        var createtime:String,      //奖励时间
        var id:Int,
        var remark:String           //奖励备注

)
