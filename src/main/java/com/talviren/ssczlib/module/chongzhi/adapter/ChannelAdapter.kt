/*
 * Renders pay-channel rows with a name, a remark and a selected or unselected icon. A single
 * selectedPosition, starting at the first row, decides which icon each row gets, and
 * setSelectedPosition redraws every row when it changes.
 */
package com.talviren.ssczlib.module.chongzhi.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talviren.ssczlib.R
import com.talviren.ssczlib.model.PayChannel

/**
 * 支付渠道
 */
class ChannelAdapter(list: List<PayChannel.Channel.Item>) : BaseQuickAdapter<PayChannel.Channel.Item, BaseViewHolder>(
        R.layout.s_item_cz_tongdao, list) {

    private var selectedPosition: Int = 0

    override fun convert(helper: BaseViewHolder?, item: PayChannel.Channel.Item?) {
        helper!!.setText(R.id.tvName, item!!.name)
        helper.setText(R.id.tvRemark, item.remark)
        val ivXuanZhong = helper.getView<ImageView>(R.id.ivXuanZhong)
        // helper.position also counts the header row that ChongZhiActivity adds, so subtracting
        // one gives the data index: data row 0 sits at position 1.
        if (selectedPosition == helper.position - 1) {
            ivXuanZhong.setImageResource(R.drawable.s_cz_tongdao_xz)
        } else {
            ivXuanZhong.setImageResource(R.drawable.s_cz_tongdao_wxz)
        }
    }

    fun setSelectedPosition(position: Int) {
        if(position!=this.selectedPosition){
            this.selectedPosition = position
            notifyDataSetChanged()
        }

    }

}
