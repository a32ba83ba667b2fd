/*
 * Binds one history row by passing the number list unchanged to a SievesView. The row also has a
 * two-line number/time label and a date-info view fed from date_info. The views are looked up by
 * id again on each bind.
 */
package com.talviren.ttzclib.module.lotteryhistory.adapter

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.talviren.commonlib.weight.recycler.adapter.ItemViewHolder
import com.talviren.commonlib.weight.lotteryhistory.SievesView
import com.talviren.ttzclib.R
import com.talviren.ttzclib.entity.lotteryhistory.LotteryInfo

class SievesViewHolder(itemView: View) : ItemViewHolder<LotteryInfo>(itemView) {
    @SuppressLint("SetTextI18n")
    override fun bind(holder: RecyclerView.ViewHolder, t: LotteryInfo, position: Int) {
        // Number above time in a single TextView; the lint suppression on bind is there for this
        // concatenated setText.
        holder.itemView.findViewById<TextView>(R.id.tvTime).text = t.number+"\n"+t.time
        holder.itemView.findViewById<SievesView>(R.id.sievesView).setSievesNum(t.data)
        holder.itemView.findViewById<com.talviren.commonlib.weight.lotteryhistory.LotteryInfo>(R.id.tvInfo).setLotteryInfo(t.date_info)
    }
}
