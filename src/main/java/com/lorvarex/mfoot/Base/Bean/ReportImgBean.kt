package com.lorvarex.mfoot.Base.Bean

/**
 * 报告照片：标题与地址
 */
class ReportImgBean(var title: String, var url: String?)
