/*
 * Holds one report's values in a mutable data class with no logic of its own: left and right foot
 * length and width, per-foot image fields, status and time strings, tag and size lists, and a
 * nested recommendation object. Lengths, widths and ratios are strings, so callers must parse them
 * before any arithmetic.
 */
package com.lorvarex.mfoot.Base.Bean

/**
 * Only left_ok, right_ok and test_num are non-null with no default, so every construction must
 * supply them. left_foot_check and right_foot_check default to 0 but sit mid-list, so leaving them
 * out means every later argument must be passed by name. Every property is a var, so equals and
 * hashCode follow the current contents, and changing an instance used as a hash key breaks lookup.
 */
data class ReportBean(
        var id: String?,
        var order_sn: String?,
        var foot_length_left: String?,
        var foot_width_left: String?,
        var foot_length_right: String?,
        var foot_width_right: String?,
        var type: String?,
        var create_time: String?,
        var front_image_left: String?,
        var lateral_image_left: String?,
        var report_status: String?,
        var front_image_right: String?,
        var lateral_image_right: String?,
        var report_time: String?,
        var tag: ArrayList<ReportTagBean>?,
        var brand_recommend: ReportBrandCommentBean?,
        var size_list: List<ReportBrandCommentSizeListBean>?,
        var size_brand: List<ReportFootSizeBean>?,
        var size_normal: List<ReportFootSizeBean>?,
        var footcode_left: String?,
        var footcode_right: String?,
        var type_title: String?,
        var report_error_msg: String?,
        var report_error_image: String?,
        var user_id: String?,
        var price: String?,
        var is_comment: String?,
        var avatar: String?,
        var nickname: String?,
        var show: String?,
        var big_feet: String?,
        var thin_feet: String?,
        var left_ok: Int,
        var right_ok: Int,
        var test_num: String,
        var left_foot_check: Int? = 0,
        var right_foot_check: Int? = 0,

        var title: String?,
        var content: String?,
        var relationExclusiveReport: String?,


        var gender: String?,
        var age_range: String?,
        var measure_desc: String?,
        var foot_length_ratio: String?,
        var foot_left_ratio: String?,
        var foot_right_ratio: String?,
        var foot_type_desc: String?,
        var foot_type_title: String?,
        var foot_left_width_ratio: String?,
        var foot_right_width_ratio: String?
)
