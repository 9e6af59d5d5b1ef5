package com.lorvarex.mfoot.Base.Bean

/**
 * 评价列表（分页）
 */
class CommentListBean : BaseListRsp<CommentBean>()
