/*
 * Upload response: a code that defaults to 0, a message that defaults to empty, and the image
 * data.
 */
package com.lorvarex.mfoot.Base.Bean

/**
 * 上传图片的返回
 */
class UploadImgBean {
    var code: Int = 0
    var msg: String = ""
    var data: DataDTO? = null

    /** 上传后的图片地址 */
    class DataDTO : ImageRsp()
}
