/*
 * Binds the generic list base to RewardBean items and adds no members.
 */
package com.lorvarex.mfoot.Base.Bean

class RewardListBean :BaseListRsp<RewardBean>(){

}
