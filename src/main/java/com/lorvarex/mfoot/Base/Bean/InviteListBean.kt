/*
 * Binds the generic BaseListRsp to InviteBean for lists of invites.
 */
package com.lorvarex.mfoot.Base.Bean

class InviteListBean : BaseListRsp<InviteBean>() {
}
