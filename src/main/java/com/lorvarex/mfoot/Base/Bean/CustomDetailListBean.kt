/*
 * Specializes BaseListRsp with CustomDetailBean as the element type and adds no members.
 */
package com.lorvarex.mfoot.Base.Bean

class CustomDetailListBean : BaseListRsp<CustomDetailBean>()
