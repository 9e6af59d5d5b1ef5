/*
 * Reads resultStatus, result and memo from the raw map once, when the object is built. A null map
 * or a missing key leaves that field null. toString prints all three inside braces.
 */
package com.lorvarex.mfoot.Base.Bean

/**
 * 支付宝支付结果：resultStatus 为 "9000" 时支付成功
 */
class PayResult(rawResult: Map<String?, String?>?) {
    private val resultStatus: String? = rawResult?.get("resultStatus")
    private val result: String? = rawResult?.get("result")
    private val memo: String? = rawResult?.get("memo")

    fun getResultStatus(): String? = resultStatus

    override fun toString(): String = "resultStatus={$resultStatus};memo={$memo};result={$result}"
}
