/*
 * Binds each WithdrawBean to one item_withdraw row. The row shows the platform label, the time
 * formatted by Comutil.sbuTime, the amount with a leading minus sign, and a status text and
 * colour. Only status 3 fills in the reason view and passes true to setGone.
 */
package com.lorvarex.mfoot.Ui.Mine.WithDrawDetail

import com.frame.Util.HlUtils
import com.lorvarex.mfoot.Base.Bean.WithdrawBean
import com.lorvarex.mfoot.R
import com.lorvarex.mfoot.Tool.Util.Comutil
import com.lorvarex.mfoot.Tool.View.recyclerview.BaseGlideAdapter
import com.lorvarex.mfoot.Tool.View.recyclerview.GlideViewHolder

class WithdrawDetailAdapter : BaseGlideAdapter<WithdrawBean?> {
    constructor() : super(R.layout.item_withdraw) {}

    /**
     * Platform 1 shows the platform_wx label, 3 the bank label and any other value platform_ali. A
     * null item or platform throws at the !!.
     */
    override fun convert(helper: GlideViewHolder, item: WithdrawBean?) {
        helper.setText(R.id.tv_type,
            if (item?.platform!! == 1) mContext.getString(R.string.platform_wx) else if (item.platform == 3)
                mContext.getString(R.string.withdraw_bank) else mContext.getString(R.string.platform_ali)
        )
        // A null createtime throws at the !!.
        helper.setText(R.id.tv_createtime, Comutil.sbuTime(item?.createtime!!))
        // The minus sign is always added, so an amount of "12.5" shows as "-12.5" and an amount
        // that HlUtils.isNoEmpty rejects shows as "-0".
        helper.setText(R.id.tv_money, '-'.toString() + if (HlUtils.isNoEmpty(item?.amount)) item?.amount else "0")
        // Status 1 shows black "applying" text, status 2 orange "apply success" and status 3 red
        // "apply failed". Any other value falls through to the green branch at the end.
        if (item != null&&item?.status == 1) {
            helper.setText(R.id.tv_status, mContext.getString(R.string.withdraw_applying))
            helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.black))
            helper.setGone(R.id.tv_reason,false)
        } else if (item != null&&item?.status == 2) {
            helper.setText(R.id.tv_status, mContext.getString(R.string.withdraw_applysuccess))
            helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.orange))
            helper.setGone(R.id.tv_reason,false)
        }else if (item != null&&item?.status == 3) {
            helper.setText(R.id.tv_status, mContext.getString(R.string.withdraw_applyfailed))
            helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.red))
            // For a failed withdrawal, remark is shown as the reason, or "--" when it is empty.
            helper.setText(R.id.tv_reason,if (HlUtils.isNoEmpty(item?.remark)) item?.remark else "--")
            helper.setGone(R.id.tv_reason,true)
        }else {
            // This branch covers every status other than 1, 2 and 3, including 0 and negative
            // values.
            helper.setText(R.id.tv_status, mContext.getString(R.string.withdraw_applymoneysuccess))
            helper.setTextColor(R.id.tv_status, mContext.getResources().getColor(R.color.green))
            helper.setGone(R.id.tv_reason,false)
        }
    }

}
