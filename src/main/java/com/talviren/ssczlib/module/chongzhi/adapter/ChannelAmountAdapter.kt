/*
 * Renders amount tiles as "<n>元" and highlights each tile whose value equals selectedAmount.
 * Matching is by value rather than position, so an amount missing from the list highlights
 * nothing, and duplicate values are highlighted together.
 */
package com.talviren.ssczlib.module.chongzhi.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talviren.ssczlib.R

/**
 * 支付金额
 */
class ChannelAmountAdapter(list: List<Int>, private var selectedAmount: Int) : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.s_item_cz_jine, list) {

    override fun convert(helper: BaseViewHolder?, item: Int?) {
        val tvJinE = helper!!.getView<TextView>(R.id.tvJinE)
        val ivXuanZhong = helper.getView<ImageView>(R.id.ivXuanZhong)
        val rlItem = helper.getView<RelativeLayout>(R.id.rlItem)

        tvJinE.text = "${item}元"

        // item is nullable; a null item never equals selectedAmount and gets the normal style.
        if (item == selectedAmount) {
            applySelectedStyle(tvJinE, ivXuanZhong, rlItem)
        } else {
            applyNormalStyle(tvJinE, ivXuanZhong, rlItem)
        }
    }

    fun setSelectedAmount(amount: Int) {
        // The same amount skips the redraw, while a new one redraws every tile.
        if (selectedAmount != amount) {
            selectedAmount = amount
            notifyDataSetChanged()
        }
    }

    /**
     * Sets red text, a visible check icon and a red border; applyNormalStyle resets all three, so
     * each bind sets every property and recycled views keep no stale look.
     */
    fun applySelectedStyle(tvJinE: TextView, ivXuanZhong: ImageView, rlItem: RelativeLayout) {
        tvJinE.setTextColor(mContext.resources.getColor(R.color.s_red_hinghnight))
        ivXuanZhong.visibility = View.VISIBLE
        rlItem.setBackgroundResource(R.drawable.s_jine_bg_stroke_red)
    }

    fun applyNormalStyle(tvJinE: TextView, ivXuanZhong: ImageView, rlItem: RelativeLayout) {
        tvJinE.setTextColor(mContext.resources.getColor(R.color.s_text_383838))
        ivXuanZhong.visibility = View.GONE
        rlItem.setBackgroundResource(R.drawable.s_jine_bg_stroke_greay)
    }

}
