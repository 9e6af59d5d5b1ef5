/*
 * Holds everything for the home screen, and each home list row reuses the same class. Nested DTOs
 * carry the banner and ad links, the scrolling messages, the activity and the foot-match list.
 */
package com.lorvarex.mfoot.Base.Bean

/**
 * 首页数据；首页列表的每一行也用它，viewType 区分行的类型
 */
class MainBean {
    var viewType: Int = 0
    /**
     * Starts at 1, while the other numbers start at 0.
     */
    var version_check: Int = 1
    var servet_hint: String? = null
    var message_count: Int = 0
    var banner: List<LinkDTO?>? = null
    var ads: List<LinkDTO?>? = null
    var message: List<MessageDTO?>? = null
    var activity: ActivityDTO? = null
    var fast_measure: String? = null
    var fate_list: FateDTO? = null
    var top_list: FootTopBean? = null
    /**
     * Mutable so that the list can be changed in place once it is set.
     */
    var top_list_new: MutableList<FootTopTitleBean>? = null

    /** 轮播图、广告 */
    class LinkDTO {
        var image: String? = null
        var name: String? = null
        var jump_url: String? = null
    }

    /** 滚动消息 */
    class MessageDTO {
        var title: String? = null
    }

    /** 活动 */
    class ActivityDTO {
        var image: String? = null
        var content: String? = null
    }

    /** 同脚缘 */
    class FateDTO {
        var fast_measure: String? = null
        var total: Int? = null
        var list: List<FootFateBean>? = null
    }
}
