/*
 * Binds the generic BaseListRsp to MessageBean for lists of messages.
 */
package com.lorvarex.mfoot.Base.Bean

class MessageListBean : BaseListRsp<MessageBean>() {
}
