/*
 * Binds one history row whose number list is passed as a whole to a Pk10TextView, which alone
 * decides how the numbers appear. The row also has the shared number/time label and a date-info
 * view, each found by id.
 */
package com.talviren.ttzclib.module.lotteryhistory.adapter

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.talviren.commonlib.weight.recycler.adapter.ItemViewHolder
import com.talviren.commonlib.weight.lotteryhistory.Pk10TextView
import com.talviren.ttzclib.R
import com.talviren.ttzclib.entity.lotteryhistory.LotteryInfo

class Pk10ViewHolder(itemView: View) : ItemViewHolder<LotteryInfo>(itemView) {
    @SuppressLint("SetTextI18n")
    override fun bind(holder: RecyclerView.ViewHolder, t: LotteryInfo, position: Int) {
        // The newline stacks the number over the time in one view, and the annotation covers this
        // concatenated text.
        holder.itemView.findViewById<TextView>(R.id.tvTime).text = t.number+"\n"+t.time
        holder.itemView.findViewById<Pk10TextView>(R.id.pk10).setPkText(t.data)
        holder.itemView.findViewById<com.talviren.commonlib.weight.lotteryhistory.LotteryInfo>(R.id.tvInfo).setLotteryInfo(t.date_info)
    }
}
