package com.lorvarex.mfoot.Base.Bean

import java.util.ArrayList

// 报告列表实体类
data class ReportBeanListBean(
    var id: String,
    var order_sn: String,
    var foot_length_left: String,
    var foot_width_left: String,
    var foot_length_right: String,
    var foot_width_right: String,
    var type: String,
    var create_time: String,
    var report_status: String,
    var report_time: String,
    var tag: ArrayList<String>,
    var footcode_left: String,
    var footcode_right: String,
    var type_title: String,
    var tags: List<String>,
    var report_error_msg: String,
    var price: String,
    var is_comment: String
)
