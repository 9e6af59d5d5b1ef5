package com.lorvarex.mfoot.Base.Bean

/**
 * 提现记录列表
 * id : 2
 * platform : 2
 * createtime : 2019-04-26 01:22:59
 * remark : 审核中(提现金额固定为10.00元)
 * amount : 10.00
 * status : 1
 */
data class WithdrawBean(
    var amount: String,
    var createtime: String,
    var id: Int,
    var platform: Int,
    var remark: String,
    var status: Int
)
