/*
 * Lists withdrawal cards with bank name, masked number and holder, and marks the selected card
 * with a tick image.
 */
package com.talviren.ssczlib.module.tikuan.adapter

import android.content.Context
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.talviren.ssczlib.R
import com.talviren.ssczlib.model.BankCardList

/**
 * 提款银行卡
 */
class BankCardAdapter(list: List<BankCardList.BankCard>, context: Context) :
    BaseQuickAdapter<BankCardList.BankCard, BaseViewHolder>(R.layout.s_item_bank_card, list) {

    /** Data index of the chosen card; the first card is chosen until another is tapped. */
    private var selectedPosition = 0

    override fun convert(helper: BaseViewHolder?, item: BankCardList.BankCard?) {
        helper!!.setText(R.id.tvBankName, item!!.bankName)
        // Masks all but the last four digits; for example, "6222000012345678" shows "**** 5678",
        // and a shorter number shows whole.
        helper.setText(R.id.tvCardNo, "**** " + item.bankCardno.takeLast(4))
        helper.setText(R.id.tvHolder, item.bankAccount)
        val ivXuanZhong = helper.getView<ImageView>(R.id.ivXuanZhong)
        // The holder position counts the one header row.
        if (selectedPosition == helper.position - 1) {
            ivXuanZhong.setImageResource(R.drawable.s_cz_tongdao_xz)
        } else {
            ivXuanZhong.setImageResource(R.drawable.s_cz_tongdao_wxz)
        }
    }

    fun setSelectedPosition(position: Int) {
        // Choosing the same position again is ignored, which avoids a full rebind.
        if (position != selectedPosition) {
            selectedPosition = position
            // A full refresh, so both the old row and the new row redraw.
            notifyDataSetChanged()
        }
    }
}
