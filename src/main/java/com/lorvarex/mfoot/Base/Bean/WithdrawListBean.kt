/*
 * List response type whose items are WithdrawBean withdrawal records.
 */
package com.lorvarex.mfoot.Base.Bean

class WithdrawListBean : BaseListRsp<WithdrawBean>()
