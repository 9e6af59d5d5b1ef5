package com.lorvarex.mfoot.Base.Core

/**
 * 接口返回：code（见 NetworkCode）、msg 与数据
 */
class BaseRsp<out T>(val code: Int, val msg: String?, val data: T?)
