package com.lorvarex.mfoot.Base.Bean

/**
 * @description:    周期bean
 */
class FootFateListBean : BaseListRsp<FootFateBean>()
