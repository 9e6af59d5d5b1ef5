/*
 * Binds the generic BaseListRsp to OrderBean for lists of orders.
 */
package com.lorvarex.mfoot.Base.Bean

class OderListBean : BaseListRsp<OrderBean>() {
}
