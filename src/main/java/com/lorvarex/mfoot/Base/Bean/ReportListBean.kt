/*
 * Specializes BaseListRsp with ReportBeanListBean as its item type and adds no members.
 */
package com.lorvarex.mfoot.Base.Bean

class ReportListBean : BaseListRsp<ReportBeanListBean>()
